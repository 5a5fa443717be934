/*
 * A swipe list in which tapping a row's front view counts as an item click only when no row is
 * swiped open. While any row is open, a tap just closes the open rows. An inner listener tracks
 * how many rows are open from the onOpened and onClosed callbacks. Clicks that get through go to
 * an OnSwipeEventListener set with setOnSwipeEventListener.
 */
package com.ixdetec.android.expand.swipe;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 注意控件的处理：
 * 1、所有控件不能获取焦点（可focusable、clickable、longclickable）
 *
 */
public class CustomSwipeListView extends SwipeListView {

    private OnSwipeEventListener mOnEventListener;

    public CustomSwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each constructor calls init, so the click-filtering listener is installed however the
        // view is created.
        init();
    }

    public CustomSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomSwipeListView(Context context, int swipeBackView, int swipeFrontView) {
        super(context, swipeBackView, swipeFrontView);
        init();
    }

    private void init() {
        // SwipeListViewListener
        setSwipeListViewListener(new BaseSwipeListViewListener() {
            // Goes up by one on each open and down by one on each close. It is set to 0 whenever
            // all rows are closed at once.
            private int openCount = 0;

            @Override
            public void onOpened(int position, boolean toRight) {
                super.onOpened(position, toRight);
                openCount++;
            }

            @Override
            public void onClosed(int position, boolean fromRight) {
                super.onClosed(position, fromRight);
                openCount--;
            }

            @Override
            public void onClickFrontView(int position) {
                super.onClickFrontView(position);

                // onClickFrontView的position受headerCount的影响，header不计在position之内
                // onOpened之后getItem(position)是没有作用的
                clickItem(position);
            }

            @Override
            public void onClickBackView(int position) {
                super.onClickBackView(position);

                // onClickBackView的效果是不知道position的，只能关闭所有Item
                closeOpenedItems();

                // reset openCount
                openCount = 0;
            }

            private void clickItem(int position) {
                // Example: one row open gives openCount 1, so a tap closes it and sends no click.
                // The next tap sees 0 and, if its position is within 0 to getCount()-1, reaches
                // the listener. Positions outside that range are ignored.
                if (openCount > 0) {
                    // 关闭Item
                    closeOpenedItems();
                    // reset openCount
                    openCount = 0;
                } else if (position >= 0 && position < getCount()) {
                    // 关闭Item，已打开的，不显示功能界面
                    closeOpenedItems();

                    // 没有打开，显示功能界面
                    if (mOnEventListener != null) {
                        mOnEventListener.clickItem(position);
                    }
                }
            }

        });

    }

    /**
     * 加载OnEventListener
     *
     * @param l
     */
    public void setOnSwipeEventListener(OnSwipeEventListener l) {
        // Passing null stops item clicks from being sent; the open and close handling still works.
        this.mOnEventListener = l;
    }

    /**
     * 该控件监听事件接口
     * Interface definition for controlling events.
     */
    public interface OnSwipeEventListener {

        /**
         * 点击Item
         *
         * @param pos
         */
        public void clickItem(int pos);

    }
}
