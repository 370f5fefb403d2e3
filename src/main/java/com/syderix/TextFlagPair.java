/*
 * Immutable holder pairing a string with a boolean flag.
 */
package com.syderix;

public final class TextFlagPair {
	public final String text;
	public final boolean flag;
	
	public TextFlagPair(String text, boolean flag) {
		this.text = text;
		this.flag = flag;
	}
}
