/*
 * A ZrcListView that sets itself up with a black header and footer and a small first top offset.
 * It turns its pull-to-refresh and load-more start callbacks into calls on a single
 * OnEventListener. Every constructor runs init after the superclass constructor, so this setup
 * holds however the view is created.
 */
package com.ixdetec.android.expand.zrclistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.jcore.utils.Logger;

/**
 * 自定义的下拉刷新,上拉加载更多的ListView
 */
public class CustomListView extends ZrcListView {

	/**
	 * Receives refresh and loadMore; while it is null, the start events are only logged.
	 */
	private OnEventListener mOnEventListener;

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomListView(Context context) {
		super(context);
		init();
	}

	private void init() {
		// 设置样式
		SimpleHeader header = new SimpleHeader(getContext());
		header.setTextColor(Color.BLACK);
		header.setCircleColor(Color.BLACK);
		setHeadable(header);

		// 设置底部加载样式
		SimpleFooter footer = new SimpleFooter(getContext());
		footer.setCircleColor(Color.BLACK);
		setFootable(footer);

		// 设置首次顶部偏移
		setFirstTopOffset(UITools.XH(2));

		// 设置下拉刷新回调
		setOnRefreshStartListener(new OnStartListener() {
			@Override
			public void onStart() {
				Logger.i("--->UN 下拉刷新");
				if (mOnEventListener != null) {
					mOnEventListener.refresh();
				}
			}
		});

		// 设置加载更多回调
		setOnLoadMoreStartListener(new OnStartListener() {
			@Override
			public void onStart() {
				Logger.i("--->UN 加载更多");
				if (mOnEventListener != null) {
					mOnEventListener.loadMore();
				}
			}
		});
	}

	/**
	 * Implemented by the owner to fetch data when the header or footer starts loading.
	 */
	public interface OnEventListener {
		/**
		 * 下拉刷新执行
		 */
		void refresh();

		/**
		 * 上拉加载执行
		 */
		void loadMore();
	}

	/**
	 * 设置监听事件
	 * 
	 * @param l
	 */
	public void setOnEventListener(OnEventListener l) {
		this.mOnEventListener = l;
	}

}
