package com.ixdetec.android.expand.zrclistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;

/**
 * Header of a {@link ZrcListView}: a ring and a line of text, centred in the band at its bottom.
 * While pulling the ring fills with the pull, when the pull is far enough it is whole, while
 * loading an arc of it turns, and the result is written when loading ends.
 */
public class SimpleHeader implements Headable {

	private static final int HEIGHT_DP = 50;

	private static final int TEXT_SIZE_SP = 14;

	/** degrees the loading arc turns per second */
	private static final float SPIN_SPEED = 360f;

	private final int mHeight;

	private final float mDensity;

	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final RectF mOval = new RectF();

	private int mState = STATE_REST;

	private String mMsg;

	private long mLoadingStart;

	public SimpleHeader(Context context) {
		mDensity = context.getResources().getDisplayMetrics().density;
		mHeight = (int) (HEIGHT_DP * mDensity + 0.5f);
		mTextPaint.setTextSize(TEXT_SIZE_SP * context.getResources().getDisplayMetrics().scaledDensity);
		mTextPaint.setColor(0xff333333);
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(2 * mDensity);
		mCirclePaint.setColor(0xff333333);
	}

	public void setTextColor(int color) {
		mTextPaint.setColor(color);
	}

	public void setCircleColor(int color) {
		mCirclePaint.setColor(color);
	}

	@Override
	public int getState() {
		return mState;
	}

	@Override
	public void stateChange(int state, String msg) {
		if (state == STATE_LOADING && mState != STATE_LOADING) {
			mLoadingStart = SystemClock.uptimeMillis();
		}
		mState = state;
		mMsg = msg;
	}

	/**
	 * The result is already written in the header itself, so nothing else is shown.
	 */
	@Override
	public void toastResultInOtherWay(Context context, int what) {
	}

	@Override
	public int getHeight() {
		return mHeight;
	}

	@Override
	public boolean draw(Canvas canvas, int offsetX, int offsetY, int width, int height) {
		if (mState == STATE_REST || height <= 0) {
			return false;
		}
		String text = mMsg != null ? mMsg : defaultText(mState);
		float radius = mHeight * 0.18f;
		float gap = 8 * mDensity;
		float textWidth = mTextPaint.measureText(text);
		float contentWidth = radius * 2 + gap + textWidth;
		float left = offsetX + (width - contentWidth) / 2;
		// the content comes in from the top as the band grows
		float centerY = offsetY + height - mHeight / 2f;

		mOval.set(left, centerY - radius, left + radius * 2, centerY + radius);
		boolean animating = false;
		switch (mState) {
		case STATE_PULL:
			canvas.drawArc(mOval, -90, 360f * Math.min(1f, height / (float) mHeight), false, mCirclePaint);
			break;
		case STATE_LOADING:
			float start = (SystemClock.uptimeMillis() - mLoadingStart) * SPIN_SPEED / 1000f;
			canvas.drawArc(mOval, start % 360, 270, false, mCirclePaint);
			animating = true;
			break;
		default:
			canvas.drawOval(mOval, mCirclePaint);
			break;
		}

		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		float baseline = centerY - (fm.ascent + fm.descent) / 2;
		canvas.drawText(text, left + radius * 2 + gap, baseline, mTextPaint);
		return animating;
	}

	private static String defaultText(int state) {
		switch (state) {
		case STATE_PULL:
			return "Pull to refresh";
		case STATE_RELEASE:
			return "Release to refresh";
		case STATE_LOADING:
			return "Loading...";
		case STATE_SUCCESS:
			return "Refreshed";
		case STATE_FAIL:
			return "Refresh failed";
		default:
			return "";
		}
	}
}
