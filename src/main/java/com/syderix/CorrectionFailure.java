package com.syderix;

/**
 * Thrown when Reed-Solomon correction could not repair the received codewords.
 */
public final class CorrectionFailure extends LightweightException {

	/**
	 * One shared instance; getInstance never creates a new exception.
	 */
	private static final CorrectionFailure INSTANCE = new CorrectionFailure();

	private CorrectionFailure() {
	}

	public static CorrectionFailure getInstance() {
		return INSTANCE;
	}
}
