package com.syderix;

import android.graphics.Canvas;

/**
 * Draws beneath the rows of a {@link FormTableLayout}.
 */
public interface FormDecorator {

	void decorate(FormTableLayout form, Canvas canvas);
}
