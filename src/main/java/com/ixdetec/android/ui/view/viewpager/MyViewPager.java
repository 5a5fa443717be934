/*
 * Decides for each touch gesture whether the pager or its parent handles a drag, and lets callers
 * change how long page-change scrolls take. Each constructor runs postInitViewPager, which swaps
 * ViewPager's private scroller for a ScrollerCustomDuration built with ViewPager's own static
 * interpolator. The two duration setters then forward to that instance. onInterceptTouchEvent
 * remembers the down point and, on each move, compares the horizontal and vertical distance from
 * it to decide whether the parent may intercept.
 */
package com.ixdetec.android.ui.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

/**
 * 
 * <p>
 * 此控件主要用来达到如下两种目的：
 * 1：通过重载ViewPager的onInterceptTouchEvent，在onInterceptTouchEvent中通过对手指滑动的方向来判断当前事件是由ViewPager还是由其父容器来进行处理
 * 。 控件中的dispatchTouchEvent和onTouchEvent未做重载，策略如下：接近水平的滑动由ViewPager处理，其余方向的滑动允许父容器拦截
 * 2：通过反射替换ViewPager的mScroller，以便控制翻页的滑动速度
 * </p>
 * 
 */
public class MyViewPager extends ViewPager {

	private ScrollerCustomDuration mScroller = null;

	// 开始坐标记录
	private float mStartX = 0;
	private float mStartY = 0;

	// 定义判定滑动定义干预点角度（30度，弧度制）
	private static final double DRIFT_ANGLE = 0.5235987755982988;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		postInitViewPager();
	}

	public MyViewPager(Context context) {
		super(context);
		postInitViewPager();
	}

	/**
	 * 通过反射hack方式来设置ViewPager的mScroller进而来控制viewpager的滑动速度
	 */
	private void postInitViewPager() {
		try {
			Field mScrollerField = ViewPager.class
					.getDeclaredField("mScroller");
			mScrollerField.setAccessible(true);
			Field mInterpolatorField = ViewPager.class
					.getDeclaredField("sInterpolator");
			// sInterpolator is a static field, so get(null) reads it without an instance; any
			// exception in this block is swallowed, which leaves ViewPager's own scroller in
			// place.
			mInterpolatorField.setAccessible(true);
			mScroller = new ScrollerCustomDuration(getContext(),
					(Interpolator) mInterpolatorField.get(null));
			mScrollerField.set(this, mScroller);
		} catch (Exception e) {
		}
	}

	/**
	 * 设置滑动的持续时间系数
	 * 
	 * @param scrollFactor
	 */
	public void setScrollDurationFactor(double scrollFactor) {
		mScroller.setScrollDurationFactor(scrollFactor);
	}

	/**
	 * 设置滑动的持续时间
	 * 
	 * @param t
	 */
	public void setScrollDuration(int t) {
		mScroller.setScrollDuration(t);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 根据当前手指移动方向决定父容器是否可以拦截事件：
		// 滑动方向与水平方向夹角小于等于干预点角度时由ViewPager处理，关闭父容器的事件拦截
		// 其余方向的滑动，打开父容器的事件拦截
		getParent().requestDisallowInterceptTouchEvent(true);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Start point of the gesture; every move is measured from here, not from the previous
			// move.
			mStartX = ev.getX();
			mStartY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float xLength = Math.abs(ev.getX() - mStartX);
			float yLength = Math.abs(ev.getY() - mStartY);

			// tan(30°) ≈ 0.577. With dx=10 and dy=10 the ratio is 1, so the pager keeps the
			// gesture; with dx=5 and dy=10 it is 0.5, so the parent may intercept. A purely
			// sideways move has dy=0, and the float division gives Infinity, so the pager keeps
			// it.
			double count = Math.tan(DRIFT_ANGLE);
			if (count <= (xLength / yLength)) {
				getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
