package com.ixdetec.android.expand.zrclistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * ListView with pull-to-refresh and load-more.
 * <p>
 * Pulling the list down at its top opens a band above the first item in which the
 * {@link Headable} draws its state; releasing it once it is as high as the header starts a
 * refresh ({@link #setOnRefreshStartListener}) that lasts until {@link #setRefreshSuccess()}.
 * Scrolling to the last item while load-more is on ({@link #startLoadMore()}, the default) starts a
 * load ({@link #setOnLoadMoreStartListener}), during which the {@link Footable} draws below the
 * last item, until {@link #setLoadMoreSuccess()}.
 * <p>
 * The band is drawn over the top of the list while the items are drawn (and touched) moved down
 * by its height; the first-top offset and the footer's room are padding that scrolls with the
 * items. No header or footer views are added, so positions are those of the adapter.
 */
public class ZrcListView extends ListView {

	/**
	 * Told when a refresh or a load-more starts.
	 */
	public interface OnStartListener {
		void onStart();
	}

	/**
	 * Told when an item is clicked, with the item's position in the adapter.
	 */
	public interface OnItemClickListener {
		void onItemClick(ZrcListView parent, View view, int position, long id);
	}

	/** px of finger movement per px of band height */
	private static final float PULL_RESISTANCE = 2f;

	/** how long the result of a refresh stays shown, in ms */
	private static final long RESULT_SHOW_TIME = 600;

	private Headable mHeadable;

	private Footable mFootable;

	private OnStartListener mOnRefreshStartListener;

	private OnStartListener mOnLoadMoreStartListener;

	private OnScrollListener mOnScrollListener;

	/** one of the Headable states */
	private int mState = Headable.STATE_REST;

	/** gap kept above the first item */
	private int mFirstTopOffset;

	/** the padding set from XML, to which the offset and the footer's room are added */
	private int mBasePaddingTop;

	private int mBasePaddingBottom;

	/** height of the band the header is drawn in */
	private int mHeaderSpace;

	private boolean mLoadMoreEnabled = true;

	private boolean mLoadingMore;

	private boolean mPulling;

	private float mDownY;

	private float mPullStartY;

	private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;

	private int mTouchSlop;

	private final Runnable mResetHeader = new Runnable() {
		@Override
		public void run() {
			if (mState == Headable.STATE_SUCCESS || mState == Headable.STATE_FAIL) {
				setHeaderSpace(0);
				changeState(Headable.STATE_REST);
			}
		}
	};

	private final OnScrollListener mInnerScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			mScrollState = scrollState;
			if (scrollState != SCROLL_STATE_IDLE) {
				checkLoadMore();
			}
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// only a scroll by the user loads more, so a short list does not load page after page
			if (mScrollState != SCROLL_STATE_IDLE) {
				checkLoadMore();
			}
			if (mOnScrollListener != null) {
				mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	};

	public ZrcListView(Context context) {
		super(context);
		init();
	}

	public ZrcListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ZrcListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		mBasePaddingTop = getPaddingTop();
		mBasePaddingBottom = getPaddingBottom();
		// the offset and the footer's room scroll with the items
		setClipToPadding(false);
		super.setOnScrollListener(mInnerScrollListener);
	}

	// ============== setup ===============

	public void setHeadable(Headable headable) {
		mHeadable = headable;
		if (mHeadable != null) {
			mHeadable.stateChange(mState, null);
		}
		invalidate();
	}

	public void setFootable(Footable footable) {
		mFootable = footable;
		updatePadding();
	}

	/**
	 * @param offset gap in px kept above the first item
	 */
	public void setFirstTopOffset(int offset) {
		mFirstTopOffset = Math.max(0, offset);
		updatePadding();
	}

	public void setOnRefreshStartListener(OnStartListener listener) {
		mOnRefreshStartListener = listener;
	}

	public void setOnLoadMoreStartListener(OnStartListener listener) {
		mOnLoadMoreStartListener = listener;
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		if (listener == null) {
			super.setOnItemClickListener(null);
			return;
		}
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(ZrcListView.this, view, position, id);
			}
		});
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	// ============== refresh ===============

	/**
	 * Ends a refresh: the header shows the result for a moment, then closes. Does nothing when no
	 * refresh is going on.
	 */
	public void setRefreshSuccess() {
		if (mState != Headable.STATE_LOADING) {
			return;
		}
		changeState(Headable.STATE_SUCCESS);
		removeCallbacks(mResetHeader);
		postDelayed(mResetHeader, RESULT_SHOW_TIME);
	}

	// ============== load more ===============

	/**
	 * Ends a load-more; the next scroll to the end starts another one.
	 */
	public void setLoadMoreSuccess() {
		if (mLoadingMore) {
			mLoadingMore = false;
			invalidate();
		}
	}

	/**
	 * Turns load-more on (the default).
	 */
	public void startLoadMore() {
		mLoadMoreEnabled = true;
		updatePadding();
	}

	/**
	 * Turns load-more off, ending a load that is going on; the footer is hidden.
	 */
	public void stopLoadMore() {
		mLoadMoreEnabled = false;
		mLoadingMore = false;
		updatePadding();
		invalidate();
	}

	private void checkLoadMore() {
		if (!mLoadMoreEnabled || mLoadingMore || mOnLoadMoreStartListener == null
				|| mState != Headable.STATE_REST) {
			return;
		}
		int itemCount = getCount();
		if (itemCount <= 0 || getLastVisiblePosition() < itemCount - 1) {
			return;
		}
		mLoadingMore = true;
		invalidate();
		mOnLoadMoreStartListener.onStart();
	}

	// ============== touch ===============

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mPulling = false;
			mDownY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mPulling) {
				if (y - mDownY > mTouchSlop && canStartPull()) {
					mPulling = true;
					mPullStartY = y;
					changeState(Headable.STATE_PULL);
					// the rows and the list forget the touch: no click, no press, no scroll
					sendToList(ev, MotionEvent.ACTION_CANCEL);
					return true;
				}
				if (mDownY - y > mTouchSlop) {
					// dragging up on a list too short to scroll reaches its end too
					checkLoadMore();
				}
				break;
			}
			int space = (int) ((y - mPullStartY) / PULL_RESISTANCE);
			if (space <= 0) {
				// pushed back up: the list scrolls again from here
				mPulling = false;
				setHeaderSpace(0);
				changeState(Headable.STATE_REST);
				mDownY = y;
				sendToList(ev, MotionEvent.ACTION_DOWN);
				return true;
			}
			setHeaderSpace(space);
			changeState(space >= getHeadableHeight() ? Headable.STATE_RELEASE : Headable.STATE_PULL);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling) {
				mPulling = false;
				release();
				return true;
			}
			break;
		default:
			break;
		}
		if (mHeaderSpace <= 0) {
			return super.dispatchTouchEvent(ev);
		}
		// the items are drawn moved down by the band, so are the touches
		ev.offsetLocation(0, -mHeaderSpace);
		boolean handled = super.dispatchTouchEvent(ev);
		ev.offsetLocation(0, mHeaderSpace);
		return handled;
	}

	private void sendToList(MotionEvent ev, int action) {
		MotionEvent event = MotionEvent.obtain(ev);
		event.setAction(action);
		super.dispatchTouchEvent(event);
		event.recycle();
	}

	private boolean canStartPull() {
		if (mHeadable == null || mState != Headable.STATE_REST || getChildCount() == 0) {
			return false;
		}
		return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getListPaddingTop();
	}

	private void release() {
		if (mState == Headable.STATE_RELEASE && mOnRefreshStartListener != null) {
			setHeaderSpace(getHeadableHeight());
			changeState(Headable.STATE_LOADING);
			mOnRefreshStartListener.onStart();
		} else {
			setHeaderSpace(0);
			changeState(Headable.STATE_REST);
		}
	}

	// ============== header and footer ===============

	private void changeState(int state) {
		if (mState == state) {
			return;
		}
		mState = state;
		if (mHeadable != null) {
			mHeadable.stateChange(state, null);
		}
		invalidate();
	}

	private int getHeadableHeight() {
		return mHeadable != null ? Math.max(1, mHeadable.getHeight()) : 1;
	}

	private void setHeaderSpace(int space) {
		mHeaderSpace = Math.max(0, space);
		invalidate();
	}

	private void updatePadding() {
		int top = mBasePaddingTop + mFirstTopOffset;
		int bottom = mBasePaddingBottom + (mLoadMoreEnabled && mFootable != null ? mFootable.getHeight() : 0);
		if (top != getPaddingTop() || bottom != getPaddingBottom()) {
			setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		boolean more = false;
		canvas.save();
		canvas.translate(0, mHeaderSpace);
		super.dispatchDraw(canvas);
		int childCount = getChildCount();
		if (mLoadingMore && mFootable != null && childCount > 0 && getLastVisiblePosition() == getCount() - 1) {
			// the footer's room is the bottom padding below the last item
			int top = getChildAt(childCount - 1).getBottom();
			more = mFootable.draw(canvas, 0, top, getWidth(), mFootable.getHeight());
		}
		canvas.restore();
		if (mHeadable != null && mHeaderSpace > 0) {
			canvas.save();
			canvas.clipRect(0, 0, getWidth(), mHeaderSpace);
			more |= mHeadable.draw(canvas, 0, 0, getWidth(), mHeaderSpace);
			canvas.restore();
		}
		if (more) {
			postInvalidateOnAnimation();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(mResetHeader);
		mResetHeader.run();
	}
}
