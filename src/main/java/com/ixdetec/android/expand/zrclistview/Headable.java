package com.ixdetec.android.expand.zrclistview;

import android.content.Context;
import android.graphics.Canvas;

public interface Headable {

	static final int STATE_REST = 0;
	static final int STATE_LOADING = 1;
	static final int STATE_SUCCESS = 2;
	static final int STATE_FAIL = 3;
	static final int STATE_PULL = 4;
	static final int STATE_RELEASE = 5;

	public int getState();

	/**
	 * called when listener state changed
	 * 
	 * @param state
	 *            is one of the STATE
	 * @param msg
	 */
	public void stateChange(int state, String msg);

	/**
	 * when refreshing finish,the header may toast some 'result information' in
	 * other way if you wish <br>
	 * 
	 * @param what
	 *            is one of the STATE
	 */
	public void toastResultInOtherWay(Context context, int what);

	public int getHeight();

	/**
	 * draws the header into the given area.
	 */
	boolean draw(Canvas canvas, int offsetX, int offsetY, int width, int height);

}
