package com.syderix;

/**
 * Keys of the metadata a reader can attach to a {@link Result}.
 */
public enum ResultMetadataType {

	/** The decoded byte segments, a Vector of byte[]. */
	BYTE_SEGMENTS,

	/** The error-correction level, as text. */
	ERROR_CORRECTION_LEVEL,

	/** The country an EAN/UPC product code was issued in. */
	POSSIBLE_COUNTRY,

	/** The digits of a UPC/EAN add-on. */
	UPC_EAN_EXTENSION,

	/** A periodical's issue number from a 2-digit add-on. */
	ISSUE_NUMBER,

	/** A suggested retail price from a 5-digit add-on. */
	SUGGESTED_PRICE
}
