package com.ixdetec.android.expand.zrclistview;

import android.graphics.Canvas;

public interface Footable {

	/**
	 * get the height of the footer.
	 */
	public int getHeight();

	/**
	 * draws the footer into the given area.
	 */
	boolean draw(Canvas canvas, int offsetX, int offsetY, int width, int height);

}
