/*
 * STAND-IN, not the real library. The old Google AdMob SDK (package com.google.ads) is served by
 * no registry here. A request that records nothing: only the members AdLayoutContainer calls
 * (a = the emulator's test-device id, b = add a test device).
 */
package com.google.ads;

public class AdRequest {

	/** Stand-in for the emulator's test-device id. */
	public static final String a = "TEST_EMULATOR";

	/** Stand-in for adding a test device: records nothing. */
	public void b(String testDevice) {
	}
}
