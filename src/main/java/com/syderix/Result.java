/*
 * Holds one decoded result: text or bytes, located points, format, and a metadata table created
 * only when the first entry arrives. Points and metadata can be added after construction, so a
 * decoder can merge a second decode, such as an add-on, into the main result.
 */
package com.syderix;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * What a reader found: the text, the raw bytes, the points it located and the format, plus
 * optional metadata.
 */
public final class Result {

	private final String text;
	private final byte[] rawBytes;
	private PositionedPoint[] resultPoints;
	private final BarcodeFormat format;
	private Hashtable resultMetadata;

	public Result(String text, byte[] rawBytes, PositionedPoint[] resultPoints, BarcodeFormat format) {
		// At least one of text and bytes must be present; toString relies on this to print the
		// byte count when text is null.
		if (text == null && rawBytes == null) {
			throw new IllegalArgumentException("Text and bytes are null");
		}
		this.text = text;
		this.rawBytes = rawBytes;
		this.resultPoints = resultPoints;
		this.format = format;
		this.resultMetadata = null;
	}

	public final String getText() {
		return text;
	}

	public final byte[] getRawBytes() {
		return rawBytes;
	}

	public final PositionedPoint[] getResultPoints() {
		return resultPoints;
	}

	public final BarcodeFormat getBarcodeFormat() {
		return format;
	}

	/**
	 * @return the metadata, keyed by {@link ResultMetadataType}, or null if there is none
	 */
	public final Hashtable getResultMetadata() {
		return resultMetadata;
	}

	public final void putMetadata(ResultMetadataType type, Object value) {
		if (resultMetadata == null) {
			// Created lazily, so getResultMetadata stays null until the first put; a repeated key
			// overwrites the earlier value.
			resultMetadata = new Hashtable(3);
		}
		resultMetadata.put(type, value);
	}

	public final void putAllMetadata(Hashtable metadata) {
		if (metadata == null) {
			return;
		}
		Enumeration keys = metadata.keys();
		while (keys.hasMoreElements()) {
			// Every key must be a ResultMetadataType, or the cast throws ClassCastException.
			ResultMetadataType key = (ResultMetadataType) keys.nextElement();
			putMetadata(key, metadata.get(key));
		}
	}

	public final void addResultPoints(PositionedPoint[] newPoints) {
		if (newPoints == null || newPoints.length == 0) {
			return;
		}
		if (resultPoints == null) {
			resultPoints = newPoints;
		} else {
			// Old points come first, then new ones: 2 old and 3 new give 5. With no old points,
			// the new array itself is kept.
			PositionedPoint[] allPoints = new PositionedPoint[resultPoints.length + newPoints.length];
			System.arraycopy(resultPoints, 0, allPoints, 0, resultPoints.length);
			System.arraycopy(newPoints, 0, allPoints, resultPoints.length, newPoints.length);
			resultPoints = allPoints;
		}
	}

	public final String toString() {
		return text == null ? "[" + rawBytes.length + " bytes]" : text;
	}
}
