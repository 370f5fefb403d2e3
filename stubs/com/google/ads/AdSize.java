/*
 * STAND-IN, not the real library. The old Google AdMob SDK (package com.google.ads) is served by
 * no registry here. Only the constant AdLayoutContainer names (a = the banner size) is given.
 */
package com.google.ads;

public final class AdSize {

	/** Stand-in for the banner size. */
	public static final AdSize a = new AdSize();

	private AdSize() {
	}
}
