package com.syderix;

import java.util.Hashtable;

/**
 * Reads a QR code: finds its three finder patterns, samples its module grid through a perspective
 * transform (refined by the bottom-right alignment pattern from version 2 on) and decodes the grid
 * with {@link MatrixDecoder}.
 */
public final class QrReader implements Reader {

	/** Offsets from the measured version, in the order they are tried. */
	private static final int[] VERSION_TRIES = { 0, 1, -1 };

	private final MatrixDecoder decoder = new MatrixDecoder();

	public QrReader() {
	}

	/**
	 * @throws NotFoundException if no QR code is found
	 * @throws FormatException if a QR code is found but its content cannot be read
	 * @throws ChecksumException if a QR code is found but has too many errors to correct
	 */
	@Override
	public final Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
		return decode(image, null);
	}

	@Override
	public final Result decode(BinaryBitmap image, Hashtable hints)
			throws NotFoundException, ChecksumException, FormatException {
		ResultPointCallback callback = hints == null ? null : (ResultPointCallback) hints.get(EncodingMode.FNC1);
		BitMatrix matrix = image.getBlackMatrix();
		// The version comes from measured sizes; when the grid it gives cannot be read, the
		// neighbouring versions are tried before giving up with the first failure.
		DetectorResult detectorResult = null;
		DecoderResult decoderResult = null;
		LightweightException firstFailure = null;
		for (int i = 0; i < VERSION_TRIES.length && decoderResult == null; i++) {
			try {
				detectorResult = detect(matrix, callback, VERSION_TRIES[i]);
				decoderResult = decoder.decode(detectorResult.getBits(), hints);
			} catch (FormatException fe) {
				firstFailure = firstFailure == null ? fe : firstFailure;
			} catch (ChecksumException ce) {
				firstFailure = firstFailure == null ? ce : firstFailure;
			} catch (NotFoundException nfe) {
				firstFailure = firstFailure == null ? nfe : firstFailure;
			}
		}
		if (decoderResult == null) {
			if (firstFailure instanceof FormatException) {
				throw (FormatException) firstFailure;
			}
			if (firstFailure instanceof ChecksumException) {
				throw (ChecksumException) firstFailure;
			}
			throw (NotFoundException) firstFailure;
		}
		Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), detectorResult.getPoints(),
				BarcodeFormat.QR_CODE);
		if (decoderResult.getByteSegments() != null) {
			result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, decoderResult.getByteSegments());
		}
		if (decoderResult.getEcLevel() != null) {
			result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getEcLevel().toString());
		}
		return result;
	}

	@Override
	public final void reset() {
		// nothing is kept between images
	}

	/**
	 * Locates the symbol and samples its modules.
	 *
	 * @param versionOffset added to the version the finder patterns' distances give
	 */
	static DetectorResult detect(BitMatrix image, ResultPointCallback callback, int versionOffset)
			throws NotFoundException {
		FinderPatternSet patterns = new CornerPatternFinder(image).find();
		FinderPattern bottomLeft = patterns.getFirstPattern();
		FinderPattern topLeft = patterns.getSecondPattern();
		FinderPattern topRight = patterns.getThirdPattern();
		if (callback != null) {
			callback.foundPossibleResultPoint(bottomLeft);
			callback.foundPossibleResultPoint(topLeft);
			callback.foundPossibleResultPoint(topRight);
		}

		// Module sizes measured along the symbol's own axes, which a turned picture does not skew
		float moduleSizeAcross = (moduleSizeAlong(image, topLeft, topRight) + moduleSizeAlong(image, topRight, topLeft)) / 2.0f;
		float moduleSizeDown = (moduleSizeAlong(image, topLeft, bottomLeft) + moduleSizeAlong(image, bottomLeft, topLeft)) / 2.0f;
		if (Float.isNaN(moduleSizeAcross) || Float.isNaN(moduleSizeDown)) {
			throw NotFoundException.getInstance();
		}
		float moduleSize = (moduleSizeAcross + moduleSizeDown) / 2.0f;
		// The finder centres are dimension - 7 modules apart.
		float modulesAcross = (PositionedPoint.distance(topLeft, topRight) / moduleSizeAcross
				+ PositionedPoint.distance(topLeft, bottomLeft) / moduleSizeDown) / 2.0f + 7.0f;
		int versionNumber = Math.round((modulesAcross - 17.0f) / 4.0f) + versionOffset;
		if (versionNumber < 1 || versionNumber > 40) {
			throw NotFoundException.getInstance();
		}
		Version version = Version.getVersionForNumber(versionNumber);
		int dimension = version.getDimension();

		// Where the bottom-right corner would be if the symbol were a parallelogram
		float bottomRightX = topRight.getX() - topLeft.getX() + bottomLeft.getX();
		float bottomRightY = topRight.getY() - topLeft.getY() + bottomLeft.getY();

		AlignmentPattern alignmentPattern = null;
		if (version.getAlignmentPatternCenters().length > 0) {
			// The bottom-right alignment centre is 3 modules nearer the top-left than the
			// finder centres' corner.
			float correction = 1.0f - 3.0f / (dimension - 7);
			// Rows cross a turned module on a longer path: 1.41 modules at 45 degrees.
			float across = PositionedPoint.distance(topLeft, topRight);
			float slant = Math.max(Math.abs(topRight.getX() - topLeft.getX()), Math.abs(topRight.getY() - topLeft.getY()));
			float rowModuleSize = moduleSize * across / slant;
			int estAlignmentX = (int) (topLeft.getX() + correction * (bottomRightX - topLeft.getX()));
			int estAlignmentY = (int) (topLeft.getY() + correction * (bottomRightY - topLeft.getY()));
			for (int allowance = 4; allowance <= 16 && alignmentPattern == null; allowance <<= 1) {
				alignmentPattern = findAlignmentInRegion(image, rowModuleSize, estAlignmentX, estAlignmentY, allowance,
						callback);
			}
		}

		float modulesEnd = dimension - 3.5f;
		PerspectiveTransform transform;
		PositionedPoint[] points;
		if (alignmentPattern != null) {
			float alignmentEnd = dimension - 6.5f;
			transform = PerspectiveTransform.create(3.5f, 3.5f, modulesEnd, 3.5f, alignmentEnd, alignmentEnd,
					3.5f, modulesEnd, topLeft.getX(), topLeft.getY(), topRight.getX(), topRight.getY(),
					alignmentPattern.getX(), alignmentPattern.getY(), bottomLeft.getX(), bottomLeft.getY());
			points = new PositionedPoint[] { bottomLeft, topLeft, topRight, alignmentPattern };
		} else {
			transform = PerspectiveTransform.create(3.5f, 3.5f, modulesEnd, 3.5f, modulesEnd, modulesEnd,
					3.5f, modulesEnd, topLeft.getX(), topLeft.getY(), topRight.getX(), topRight.getY(),
					bottomRightX, bottomRightY, bottomLeft.getX(), bottomLeft.getY());
			points = new PositionedPoint[] { bottomLeft, topLeft, topRight };
		}
		BitMatrix bits = ImageSampler.getInstance().sampleWithTransform(image, dimension, dimension, transform);
		return new DetectorResult(bits, points);
	}

	/**
	 * Measures a finder pattern along the line from its centre towards another pattern's centre.
	 * The middle of the outer black ring is 3 modules from the centre on each side; taking the
	 * middle keeps a threshold that thickens or thins black from biasing the size.
	 *
	 * @return the size of a module in pixels, or NaN if the line does not cross the pattern's rings
	 */
	private static float moduleSizeAlong(BitMatrix image, PositionedPoint from, PositionedPoint to) {
		float distance = PositionedPoint.distance(from, to);
		float dx = (to.getX() - from.getX()) / distance;
		float dy = (to.getY() - from.getY()) / distance;
		float forward = distanceToOuterRing(image, from, dx, dy);
		float backward = distanceToOuterRing(image, from, -dx, -dy);
		if (Float.isNaN(forward)) {
			return backward / 3.0f;
		}
		if (Float.isNaN(backward)) {
			return forward / 3.0f;
		}
		return (forward + backward) / 6.0f;
	}

	/**
	 * Walks from a finder pattern's centre in direction (dx, dy) across its black core, white ring
	 * and black ring.
	 *
	 * @return the distance to the middle of the black ring, or NaN if the image ends first
	 */
	private static float distanceToOuterRing(BitMatrix image, PositionedPoint center, float dx, float dy) {
		// 0: black core, 1: white ring, 2: black ring
		int state = 0;
		int ringStart = 0;
		for (int step = 0; ; step++) {
			int x = (int) (center.getX() + step * dx);
			int y = (int) (center.getY() + step * dy);
			if (x < 0 || y < 0 || x >= image.width || y >= image.height) {
				return Float.NaN;
			}
			boolean black = image.get(x, y);
			if (state == 1 ? black : !black) {
				state++;
				if (state == 2) {
					ringStart = step;
				} else if (state == 3) {
					// The ring's last black pixel is one step back.
					return (ringStart + step - 1) / 2.0f;
				}
			}
		}
	}

	/**
	 * Looks for an alignment pattern within allowance modules of the estimated centre.
	 *
	 * @return the pattern, or null if there is none there
	 */
	private static AlignmentPattern findAlignmentInRegion(BitMatrix image, float moduleSize, int estAlignmentX,
			int estAlignmentY, int allowance, ResultPointCallback callback) {
		int reach = (int) (allowance * moduleSize);
		int left = Math.max(0, estAlignmentX - reach);
		int right = Math.min(image.width - 1, estAlignmentX + reach);
		int top = Math.max(0, estAlignmentY - reach);
		int bottom = Math.min(image.height - 1, estAlignmentY + reach);
		if (right - left < moduleSize * 3 || bottom - top < moduleSize * 3) {
			return null;
		}
		try {
			return new AlignmentPatternFinder(image, left, top, right - left, bottom - top, moduleSize, callback).find();
		} catch (NotFoundException nfe) {
			return null;
		}
	}
}
