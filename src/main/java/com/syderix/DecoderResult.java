package com.syderix;

import java.util.Vector;

/**
 * A decoder's output: the raw data bytes, the text, the byte segments (a Vector of byte[], or null)
 * and the error-correction level (or null).
 */
public final class DecoderResult {

	private final byte[] rawBytes;
	private final String text;
	private final Vector byteSegments;
	private final ErrorCorrectionLevel ecLevel;

	public DecoderResult(byte[] rawBytes, String text, Vector byteSegments, ErrorCorrectionLevel ecLevel) {
		this.rawBytes = rawBytes;
		this.text = text;
		this.byteSegments = byteSegments;
		this.ecLevel = ecLevel;
	}

	public final byte[] getRawBytes() {
		return rawBytes;
	}

	public final String getText() {
		return text;
	}

	public final Vector getByteSegments() {
		return byteSegments;
	}

	public final ErrorCorrectionLevel getEcLevel() {
		return ecLevel;
	}
}
