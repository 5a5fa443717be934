/*
 * Provides a ListView that asks a listener for more rows when the user stops scrolling with the
 * footer row in view. init adds one header and one footer around the adapter's rows and installs
 * an internal scroll listener. The footer holds a progress bar. setAdapter keeps the adapter so
 * that listener can read its count. Only one load can start until the caller reports it done with
 * setOnceLoadFinish. setAllLoadComplete turns further loads off and hides the progress bar.
 */
package com.ixdetec.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.jcore.utils.Logger;

public class LoadMoreListView extends ListView {

    private static final String TAG = LoadMoreListView.class.getSimpleName();

    private OnLoadMoreListener mOnLoadMoreListener;

    private View mHeaderView;
    private View mFooterView;
    private ProgressBar mProgressBar;
    private TextView mTextView;
    private int mCurrentScrollState = 0;
    /**
     * True from the moment onLoadMore is called until setOnceLoadFinish runs; while it is set, no
     * new load starts.
     */
    private boolean mIsLoading = false;
    /**
     * Cleared by setAllLoadComplete and never set back to true within this class, so after that
     * call no load starts.
     */
    private boolean mLoadEnable = true;
    /**
     * The scroll check compares against this adapter's count, which excludes the header and
     * footer; while it is null no load starts.
     */
    private ListAdapter mListAdapter;

    private OnScrollListener mSuperOnScrollListener = new OnScrollListener() {

        private int mLastItemIndex;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // With one header and one footer, adapter rows sit at positions 1..N and the footer at
            // N+1, so this value equals N exactly when the footer is the last visible row.
            // Example: 20 items, first visible 12, 10 visible gives 12+10-2 = 20, matching
            // getCount() of 20.
            mLastItemIndex = firstVisibleItem + visibleItemCount - 2;
            Logger.d(TAG, "onScroll mLastItemIndex = " + mLastItemIndex);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            mCurrentScrollState = scrollState;
            Logger.d(TAG, "onScrollStateChanged mCurrentScrollState = "
                    + mCurrentScrollState);

            // A load starts only when the list comes to rest (IDLE) with the footer last on
            // screen, so scroll-state changes while the list is still moving never start one.
            if (mLoadEnable
                    && mIsLoading == false
                    && scrollState == OnScrollListener.SCROLL_STATE_IDLE
                    && mListAdapter != null
                    && mLastItemIndex == mListAdapter.getCount()) {
                if (mOnLoadMoreListener != null) {
                    // The loading flag is set only when a listener exists, and before it is called,
                    // so a listener that finishes at once can clear it with setOnceLoadFinish().
                    mIsLoading = true;
                    mOnLoadMoreListener.onLoadMore();
                    Logger.i(TAG, "onLoadMore");
                }
            }

        }
    };

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setAllLoadComplete() {
        mLoadEnable = false;
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * is call this method after you execute request done.
     */
    public void setOnceLoadFinish() {
        mIsLoading = false;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Stored after super.setAdapter, so the count used in the scroll check is the caller's
        // adapter and not the list's header/footer wrapper.
        mListAdapter = adapter;
    }

    private void init(Context context) {
        mHeaderView = View.inflate(context, R.layout.widget_load_more_header_view,
                null);
        mFooterView = View.inflate(context, R.layout.widget_load_more, null);
        mProgressBar = (ProgressBar) mFooterView.findViewById(R.id.progress_bar);
        mTextView = (TextView) mFooterView.findViewById(R.id.txt_view);
        // The footer starts with its text view hidden, so only the progress bar shows until
        // setAllLoadComplete hides that too.
        mTextView.setVisibility(View.GONE);
        // The index arithmetic in onScroll assumes exactly one header and one footer, both added
        // here.
        addHeaderView(mHeaderView);

        addFooterView(mFooterView);
        // Called on super to register the internal listener that drives loading.
        super.setOnScrollListener(mSuperOnScrollListener);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

}
