package com.syderix;

import android.graphics.Canvas;

/**
 * Draws beneath the fields of a {@link FieldLayout}.
 */
public interface Painter {

	void draw(FieldLayout layout, Canvas canvas);
}
