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

	public static final BarcodeFormat a = AZTEC;
	public static final BarcodeFormat b = CODABAR;
	public static final BarcodeFormat c = CODE_39;
	public static final BarcodeFormat d = CODE_93;
	public static final BarcodeFormat e = CODE_128;
	public static final BarcodeFormat f = DATA_MATRIX;
	public static final BarcodeFormat g = EAN_8;
	public static final BarcodeFormat h = EAN_13;
	public static final BarcodeFormat i = ITF;
	public static final BarcodeFormat j = MAXICODE;
	public static final BarcodeFormat k = PDF_417;
	public static final BarcodeFormat l = QR_CODE;
	public static final BarcodeFormat m = RSS_14;
	public static final BarcodeFormat n = RSS_EXPANDED;
	public static final BarcodeFormat o = UPC_A;
	public static final BarcodeFormat p = UPC_E;
	public static final BarcodeFormat q = UPC_EAN_EXTENSION;

	public final String getName() {
		return name();
	}
}
