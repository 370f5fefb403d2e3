package com.syderix;

/**
 * Shows each element as its plain string.
 */
final class PlainFormatter extends Formatter<Object> {
}
