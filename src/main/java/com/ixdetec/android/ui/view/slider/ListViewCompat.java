package com.ixdetec.android.ui.view.slider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose rows can slide open. On a press it looks up the row's entity; when that entity is
 * a BaseSlideEntity whose slideView is the row being touched, the whole gesture is also handed to
 * that SlideView. Once the row is dragged sideways the list itself gets a cancel, so the drag
 * neither scrolls the list nor ends as an item click.
 */
public class ListViewCompat extends ListView {

	/**
	 * 当前手势所在的可滑动行
	 */
	private SlideView mFocusedItemView;

	/**
	 * 当前手势是否已被行的横向滑动接管
	 */
	private boolean mSlideTookOver = false;

	public ListViewCompat(Context context) {
		super(context);
	}

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			mSlideTookOver = false;
			mFocusedItemView = findSlideView((int) event.getX(), (int) event.getY());
		}

		if (mFocusedItemView != null) {
			// The row gets the event in its own coordinates; only the x distance matters to it.
			MotionEvent rowEvent = MotionEvent.obtain(event);
			rowEvent.offsetLocation(-mFocusedItemView.getLeft(), -mFocusedItemView.getTop());
			boolean sliding = mFocusedItemView.onRequireTouchEvent(rowEvent);
			rowEvent.recycle();

			if (sliding && !mSlideTookOver) {
				mSlideTookOver = true;
				// Tell the list and the row's children that the gesture is over for them.
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
		}

		if (mSlideTookOver) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mSlideTookOver = false;
				mFocusedItemView = null;
			}
			return true;
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mFocusedItemView = null;
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * The SlideView of the row under (x, y), or null when that row's entity has none or holds a
	 * view now showing another row.
	 */
	private SlideView findSlideView(int x, int y) {
		int position = pointToPosition(x, y);
		if (position == INVALID_POSITION) {
			return null;
		}
		Object item = getItemAtPosition(position);
		if (!(item instanceof BaseSlideEntity)) {
			return null;
		}
		SlideView slideView = ((BaseSlideEntity) item).slideView;
		View child = getChildAt(position - getFirstVisiblePosition());
		if (slideView == null || slideView != child) {
			return null;
		}
		return slideView;
	}
}
