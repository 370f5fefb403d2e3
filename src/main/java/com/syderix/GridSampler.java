package com.syderix;

public final class GridSampler extends ImageSampler {

	/**
	 * Samples an image for a rectangular matrix of bits of the given
	 * dimension. The sampling transformation is determined by the coordinates
	 * of 4 points, in the original and transformed image space.
	 * 
	 * @param image image to sample
	 * @param dimensionX width of {@link BitMatrix} to sample from image
	 * @param dimensionY height of {@link BitMatrix} to sample from image
	 * @param p1ToX point 1 preimage X
	 * @param p1ToY point 1 preimage Y
	 * @param p2ToX point 2 preimage X
	 * @param p2ToY point 2 preimage Y
	 * @param p3ToX point 3 preimage X
	 * @param p3ToY point 3 preimage Y
	 * @param p4ToX point 4 preimage X
	 * @param p4ToY point 4 preimage Y
	 * @param p1FromX point 1 image X
	 * @param p1FromY point 1 image Y
	 * @param p2FromX point 2 image X
	 * @param p2FromY point 2 image Y
	 * @param p3FromX point 3 image X
	 * @param p3FromY point 3 image Y
	 * @param p4FromX point 4 image X
	 * @param p4FromY point 4 image Y
	 * @return {@link BitMatrix} representing a grid of points sampled from the
	 *         image within a region defined by the "from" parameters
	 * @throws NotFoundException if a dimension is not positive or sampling
	 *             falls outside the image
	 */
	@Override
	public final BitMatrix sample(BitMatrix image, int dimensionX,
			int dimensionY, float p1ToX, float p1ToY, float p2ToX,
			float p2ToY, float p3ToX, float p3ToY, float p4ToX, float p4ToY,
			float p1FromX, float p1FromY, float p2FromX, float p2FromY,
			float p3FromX, float p3FromY, float p4FromX, float p4FromY)
			throws NotFoundException {

		// The transform maps grid coordinates into image coordinates, so each module can be looked
		// up in the image.
		PerspectiveTransform transform = PerspectiveTransform
				.create(p1ToX, p1ToY, p2ToX, p2ToY, p3ToX, p3ToY, p4ToX, p4ToY,
						p1FromX, p1FromY, p2FromX, p2FromY, p3FromX, p3FromY,
						p4FromX, p4FromY);

		return sampleWithTransform(image, dimensionX, dimensionY, transform);
	}

	/**
	 * @see #sample(BitMatrix, int, int, float, float, float, float, float, float,
	 *      float, float, float, float, float, float, float, float, float, float)
	 */
	@Override
	public final BitMatrix sampleWithTransform(BitMatrix image,
			int dimensionX, int dimensionY, PerspectiveTransform transform)
			throws NotFoundException {
		// Non-positive dimensions are reported as not found rather than producing an empty matrix.
		if (dimensionX <= 0 || dimensionY <= 0) {
			throw NotFoundException.getInstance();
		}
		BitMatrix bits = new BitMatrix(dimensionX, dimensionY);
		// Holds x,y pairs for one row. It is refilled for each row, so its size stays 2 *
		// dimensionX.
		float[] points = new float[2 * dimensionX];
		for (int y = 0; y < dimensionY; y++) {
			int max = points.length;
			float iValue = (float) y + 0.5f;
			for (int x = 0; x < max; x += 2) {
				// Samples at module centres, so module 3 is read at 3.5.
				points[x] = (float) (x >> 1) + 0.5f;
				points[x + 1] = iValue;
			}
			transform.transformPoints(points);
			// Check the transformed points against the image
			clampPoints(image, points);
			try {
				for (int x = 0; x < max; x += 2) {
					// The float-to-int cast truncates, choosing the pixel that contains the point.
					if (image.get((int) points[x], (int) points[x + 1])) {
						// Black(-ish) pixel
						bits.set(x >> 1, y);
					}
				}
			} catch (ArrayIndexOutOfBoundsException aioobe) {
				// A transformed point fell outside the image
				throw NotFoundException.getInstance();
			}
		}
		return bits;
	}
}
