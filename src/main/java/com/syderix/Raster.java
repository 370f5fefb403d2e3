package com.syderix;

/**
 * Base of the greyscale images an application supplies; a {@link LuminanceSource}.
 */
public abstract class Raster extends LuminanceSource {

	protected Raster(int width, int height) {
		super(width, height);
	}
}
