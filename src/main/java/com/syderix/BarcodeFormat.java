package com.syderix;

/**
 * The barcode formats. {@link #getName()} is the persisted name and {@link #valueOf(String)}
 * takes it back. The single letters are the same formats in alphabetical order of their names.
 */
public enum BarcodeFormat {

	AZTEC,
	CODABAR,
	CODE_39,
	CODE_93,
	CODE_128,
	DATA_MATRIX,
	EAN_8,
	EAN_13,
	ITF,
	MAXICODE,
	PDF_417,
	QR_CODE,
	RSS_14,
	RSS_EXPANDED,
	UPC_A,
	UPC_E,
	UPC_EAN_EXTENSION;

	public final String getName() {
		return name();
	}
}
