/*
 * Kinds of link a scanned code can open: an http web address or a market address.
 */
package com.pp040773.androidapps.qrviewer;

enum LinkType {
  MARKET,
  WEB
}
