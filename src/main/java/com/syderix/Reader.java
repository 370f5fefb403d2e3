package com.syderix;

import java.util.Hashtable;

/**
 * Decodes a barcode found in a binary image.
 */
public interface Reader {

	Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException;

	/**
	 * @param hints keyed by {@link EncodingMode}, may be null
	 */
	Result decode(BinaryBitmap image, Hashtable hints) throws NotFoundException, ChecksumException, FormatException;

	/**
	 * Forgets any state kept from the previous image.
	 */
	void reset();
}
