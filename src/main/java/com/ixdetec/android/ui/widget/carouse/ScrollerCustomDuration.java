package com.ixdetec.android.ui.widget.carouse;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller whose scroll duration can be fixed and scaled, so that MyViewPager can slow its page
 * changes down. A fixed duration (setScrollDuration) replaces the one the pager asks for; the
 * factor then multiplies whichever duration is used.
 */
public class ScrollerCustomDuration extends Scroller {

	/**
	 * 滑动时间的倍数，1 表示不变
	 */
	private double mScrollFactor = 1;

	/**
	 * 固定的滑动时间（毫秒），小于等于0时使用调用者给出的时间
	 */
	private int mScrollDuration = 0;

	public ScrollerCustomDuration(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	/**
	 * 设置滑动时间的倍数
	 */
	public void setScrollDurationFactor(double scrollFactor) {
		mScrollFactor = scrollFactor;
	}

	/**
	 * 设置固定的滑动时间（毫秒）
	 */
	public void setScrollDuration(int duration) {
		mScrollDuration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The four-argument startScroll of Scroller ends here too, with its default duration.
		int base = mScrollDuration > 0 ? mScrollDuration : duration;
		super.startScroll(startX, startY, dx, dy, (int) (base * mScrollFactor));
	}
}
