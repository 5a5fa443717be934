package com.ixdetec.android.expand.zrclistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;

/**
 * Footer of a {@link ZrcListView}: a turning arc of a ring, centred in the footer, drawn while more
 * items load.
 */
public class SimpleFooter implements Footable {

	private static final int HEIGHT_DP = 40;

	/** degrees the arc turns per second */
	private static final float SPIN_SPEED = 360f;

	private final int mHeight;

	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final RectF mOval = new RectF();

	public SimpleFooter(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		mHeight = (int) (HEIGHT_DP * density + 0.5f);
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(2 * density);
		mCirclePaint.setColor(0xff333333);
	}

	public void setCircleColor(int color) {
		mCirclePaint.setColor(color);
	}

	@Override
	public int getHeight() {
		return mHeight;
	}

	@Override
	public boolean draw(Canvas canvas, int offsetX, int offsetY, int width, int height) {
		float radius = Math.min(mHeight, height) * 0.25f;
		float cx = offsetX + width / 2f;
		float cy = offsetY + height / 2f;
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		float start = (float) ((SystemClock.uptimeMillis() * (double) SPIN_SPEED / 1000d) % 360);
		canvas.drawArc(mOval, start, 270, false, mCirclePaint);
		return true;
	}
}
