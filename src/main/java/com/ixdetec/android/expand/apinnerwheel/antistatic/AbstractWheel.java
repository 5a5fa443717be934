package com.ixdetec.android.expand.apinnerwheel.antistatic;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.ixdetec.android.expand.apinnerwheel.antistatic.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Base of the wheel pickers: a column of items (views from a {@link WheelViewAdapter}) that can
 * be dragged, flung or tapped; when it comes to rest, the item in the middle is the current item.
 * <p>
 * The items around the current one are kept in a LinearLayout that is not attached to the window
 * and drawn with the scrolling offset. Subclasses fix the direction: they make that layout,
 * measure and draw it and tell the sizes and motion along their axis.
 * <p>
 * Listeners: {@link OnWheelChangedListener} on every change of the current item (while scrolling
 * too), {@link OnWheelScrollListener} when a scroll starts and when the wheel has settled,
 * {@link OnWheelClickedListener} when an item is tapped (the wheel then scrolls to it).
 */
public abstract class AbstractWheel extends View {

	/** items shown at once */
	private static final int DEF_VISIBLE_ITEMS = 5;

	/** duration of a scroll to an item, in ms */
	private static final int SCROLL_DURATION = 300;

	/** index of the current item, 0 when there are no items */
	protected int mCurrentItemIdx = 0;

	protected int mVisibleItems = DEF_VISIBLE_ITEMS;

	protected WheelViewAdapter mViewAdapter;

	/** the item views around the current one, from mFirstItemIdx on */
	protected LinearLayout mItemsLayout;

	/** adapter index of the first view in mItemsLayout (below 0 and past the end: empty items) */
	protected int mFirstItemIdx;

	/** distance in px the current item is moved off its rest place, towards the end of the axis */
	protected int mScrollingOffset;

	/** a scroll (drag, fling or settling) is going on */
	protected boolean mIsScrollingPerformed;

	private boolean mItemsValid;

	private boolean mJustifying;

	private int mLastScrollPosition;

	private float mPendingDelta;

	private final Scroller mScroller;

	private final GestureDetector mGestureDetector;

	private final List<OnWheelChangedListener> mChangingListeners = new LinkedList<OnWheelChangedListener>();

	private final List<OnWheelScrollListener> mScrollingListeners = new LinkedList<OnWheelScrollListener>();

	private final List<OnWheelClickedListener> mClickingListeners = new LinkedList<OnWheelClickedListener>();

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			onItemsChanged();
		}

		@Override
		public void onInvalidated() {
			onItemsChanged();
		}
	};

	private final Runnable mScrollStep = new Runnable() {
		@Override
		public void run() {
			onScrollStep();
		}
	};

	private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			mPendingDelta -= getAxisValue(distanceX, distanceY);
			int delta = (int) mPendingDelta;
			mPendingDelta -= delta;
			if (delta != 0) {
				doScroll(delta);
			}
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			mJustifying = false;
			mLastScrollPosition = 0;
			mScroller.fling(0, 0, 0, (int) getAxisValue(velocityX, velocityY), 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
			startAnimation();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			onTap(e);
			return true;
		}
	};

	public AbstractWheel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mItemsLayout = createItemsLayout();
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, mGestureListener);
		mGestureDetector.setIsLongpressEnabled(false);
	}

	// ============== direction, given by the subclass ===============

	/**
	 * @return the layout that holds the item views, laid out along the wheel's axis
	 */
	protected abstract LinearLayout createItemsLayout();

	/**
	 * Measures and lays out mItemsLayout for the wheel's current size.
	 */
	protected abstract void measureItemsLayout();

	/**
	 * @return the size of one item along the axis, in px
	 */
	protected abstract int getItemDimension();

	/**
	 * @return the size of the wheel's content area along the axis, in px
	 */
	protected abstract int getBaseDimension();

	/**
	 * @return where the event is along the axis, from the start of the content area
	 */
	protected abstract float getMotionEventPosition(MotionEvent event);

	/**
	 * @return the part of an (x, y) distance or velocity that lies along the axis
	 */
	protected abstract float getAxisValue(float x, float y);

	/**
	 * Draws mItemsLayout so that the current item, moved by mScrollingOffset, is in the middle.
	 */
	protected abstract void drawItems(Canvas canvas);

	// ============== adapter and current item ===============

	/**
	 * Sets the adapter and shows its items; the current item is kept if the adapter has it.
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (mViewAdapter != null) {
			mViewAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mViewAdapter = viewAdapter;
		if (mViewAdapter != null) {
			mViewAdapter.registerDataSetObserver(mDataObserver);
		}
		onItemsChanged();
	}

	public int getCurrentItem() {
		return mCurrentItemIdx;
	}

	/**
	 * Makes the item at index current at once, stopping any scroll. An index out of the adapter's
	 * range is brought into it.
	 */
	public void setCurrentItem(int index) {
		stopScrolling();
		mScrollingOffset = 0;
		changeCurrentItem(clampIndex(index));
		invalidateItems();
	}

	// ============== listeners ===============

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.remove(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		mClickingListeners.add(listener);
	}

	public void removeClickingListener(OnWheelClickedListener listener) {
		mClickingListeners.remove(listener);
	}

	// ============== items ===============

	protected int getItemsCount() {
		return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
	}

	private int clampIndex(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return 0;
		}
		return Math.max(0, Math.min(index, count - 1));
	}

	private void changeCurrentItem(int index) {
		if (index == mCurrentItemIdx) {
			return;
		}
		int old = mCurrentItemIdx;
		mCurrentItemIdx = index;
		mItemsValid = false;
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	private void onItemsChanged() {
		stopScrolling();
		mScrollingOffset = 0;
		changeCurrentItem(clampIndex(mCurrentItemIdx));
		invalidateItems();
	}

	/**
	 * The item views are made again before the next measure or draw.
	 */
	protected void invalidateItems() {
		mItemsValid = false;
		requestLayout();
		invalidate();
	}

	/**
	 * Fills mItemsLayout with the current item and enough items on both sides to cover the wheel
	 * while it scrolls, reusing the views it held.
	 */
	protected void rebuildItemsIfNeeded() {
		if (mItemsValid) {
			return;
		}
		mItemsValid = true;
		List<View> recycled = new ArrayList<View>();
		for (int i = 0; i < mItemsLayout.getChildCount(); i++) {
			recycled.add(mItemsLayout.getChildAt(i));
		}
		mItemsLayout.removeAllViews();
		if (mViewAdapter == null) {
			return;
		}
		int count = mViewAdapter.getItemsCount();
		int half = mVisibleItems / 2 + 1;
		mFirstItemIdx = mCurrentItemIdx - half;
		for (int i = mFirstItemIdx; i <= mCurrentItemIdx + half; i++) {
			View convertView = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
			View view;
			if (i >= 0 && i < count) {
				view = mViewAdapter.getItem(i, convertView, mItemsLayout);
			} else {
				view = mViewAdapter.getEmptyItem(convertView, mItemsLayout);
			}
			mItemsLayout.addView(view != null ? view : new View(getContext()));
		}
		measureItemsLayout();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mViewAdapter == null) {
			return;
		}
		rebuildItemsIfNeeded();
		drawItems(canvas);
	}

	// ============== scrolling ===============

	/**
	 * Moves the items by delta px along the axis. The current item becomes the one nearest to the
	 * middle; at the first and the last item the wheel goes no further than half an item.
	 *
	 * @return true if the wheel hit one of its ends
	 */
	protected boolean doScroll(int delta) {
		int itemDim = getItemDimension();
		int count = getItemsCount();
		if (itemDim <= 0 || count == 0) {
			return true;
		}
		mScrollingOffset += delta;
		int target = mCurrentItemIdx - Math.round((float) mScrollingOffset / itemDim);
		boolean atEnd = false;
		if (target < 0) {
			target = 0;
			atEnd = true;
		} else if (target > count - 1) {
			target = count - 1;
			atEnd = true;
		}
		int offset = mScrollingOffset - (mCurrentItemIdx - target) * itemDim;
		int limit = itemDim / 2;
		if (target == 0 && offset > limit) {
			offset = limit;
			atEnd = true;
		}
		if (target == count - 1 && offset < -limit) {
			offset = -limit;
			atEnd = true;
		}
		mScrollingOffset = offset;
		changeCurrentItem(target);
		invalidate();
		return atEnd;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || mViewAdapter == null) {
			return super.onTouchEvent(event);
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// a wheel inside a scrolling parent keeps the drag
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			mScroller.forceFinished(true);
			removeCallbacks(mScrollStep);
			mJustifying = false;
			mPendingDelta = 0;
		}
		mGestureDetector.onTouchEvent(event);
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
			// no fling and no tap scroll started: settle on the nearest item
			justify();
		}
		return true;
	}

	private void onTap(MotionEvent event) {
		int itemDim = getItemDimension();
		if (itemDim <= 0) {
			return;
		}
		float fromMiddle = getMotionEventPosition(event) - getBaseDimension() / 2f - mScrollingOffset;
		int shift = Math.round(fromMiddle / itemDim);
		int index = mCurrentItemIdx + shift;
		if (index < 0 || index >= getItemsCount()) {
			return;
		}
		for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(mClickingListeners)) {
			listener.onItemClicked(this, index);
		}
		int distance = -(shift * itemDim + mScrollingOffset);
		if (distance != 0) {
			startScrolling();
			mJustifying = true;
			mLastScrollPosition = 0;
			mScroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
			startAnimation();
		}
	}

	private void startScrolling() {
		if (!mIsScrollingPerformed) {
			mIsScrollingPerformed = true;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void startAnimation() {
		removeCallbacks(mScrollStep);
		postOnAnimation(mScrollStep);
	}

	private void onScrollStep() {
		boolean more = mScroller.computeScrollOffset();
		int position = mScroller.getCurrY();
		int delta = position - mLastScrollPosition;
		mLastScrollPosition = position;
		boolean atEnd = delta != 0 && doScroll(delta);
		if (more && atEnd && !mJustifying) {
			mScroller.forceFinished(true);
			more = false;
		}
		if (more) {
			postOnAnimation(mScrollStep);
		} else if (mJustifying) {
			finishScrolling();
		} else {
			justify();
		}
	}

	/**
	 * Scrolls the current item back to the middle, then ends the scroll.
	 */
	private void justify() {
		if (mScrollingOffset != 0 && getItemDimension() > 0) {
			startScrolling();
			mJustifying = true;
			mLastScrollPosition = 0;
			mScroller.startScroll(0, 0, 0, -mScrollingOffset, SCROLL_DURATION);
			startAnimation();
		} else {
			finishScrolling();
		}
	}

	private void stopScrolling() {
		mScroller.forceFinished(true);
		removeCallbacks(mScrollStep);
		finishScrolling();
	}

	private void finishScrolling() {
		mJustifying = false;
		if (mIsScrollingPerformed) {
			mIsScrollingPerformed = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(mScrollStep);
		mScroller.forceFinished(true);
		mScrollingOffset = 0;
		finishScrolling();
	}
}
