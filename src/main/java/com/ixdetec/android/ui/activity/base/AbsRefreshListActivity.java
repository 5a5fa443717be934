/*
 * Drives a pull-to-refresh CustomListView through a small bit-flag state machine. A refresh or
 * load-more gesture is accepted only while state is STATE_NULL. It records the mode and calls the
 * subclass's onRefreshLoad. The subclass passes the result back through refreshListUi, which
 * replaces or appends adapter rows and then resets state. setRefreshListView must run before any
 * result is delivered, because it creates the adapter and binds the listener.
 */
package com.ixdetec.android.ui.activity.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixdetec.android.expand.zrclistview.CustomListView;
import com.ixdetec.jcore.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsRefreshListActivity<TYPE> extends AbsBaseActivity {

	private static final int STATE_NULL = 0;
	private static final int STATE_INIT = 1;
	private static final int STATE_REFRESH = 2;
	private static final int STATE_MORE = 4;
	protected static final int LOAD_STATE_INIT = 0;
	protected static final int LOAD_STATE_REFRESH = 1;
	protected static final int LOAD_STATE_MORE = 2;

	/**************************************************
	 * 变量定义
	 */

	private CustomListView refreshListView;
	private ItemsAdapter mAdapter;
	/**
	 * Starts at STATE_INIT, so the first refreshListUi call is treated as the initial load. Any
	 * nonzero value means a load is pending, and gestures are ignored until then.
	 */
	private int state = STATE_INIT;

	/**************************************************
	 * 生命周期
	 **************************************************
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**************************************************
	 * 抽象、实现方法定义
	 **************************************************
	 */

	/**
	 * 下拉刷新监听器的实现，通过刷新和加载更多的回调来加载数据
	 */
	private CustomListView.OnEventListener refreshEventListener = new CustomListView.OnEventListener() {
		@Override
		public void refresh() {
			// Rejects a gesture while another load, including the initial one, is pending, so
			// requests never overlap.
			if (state == STATE_NULL) {
				state = state | STATE_REFRESH;
				onRefreshLoad(LOAD_STATE_REFRESH);
			}
		}

		@Override
		public void loadMore() {
			if (state == STATE_NULL) {
				state = state | STATE_MORE;
				onRefreshLoad(LOAD_STATE_MORE);
			}
		}
	};

	/**
	 * 设置下拉刷新列表，并为其绑定适配器和事件监听
	 */
	protected void setRefreshListView(CustomListView listView) {
		refreshListView = listView;
		mAdapter = new ItemsAdapter();
		refreshListView.setAdapter(mAdapter);
		refreshListView.setOnEventListener(refreshEventListener);
	}

	/**
	 * 可以针对列表的元素进行控制，这个代码是可以在界面集成时自由定制的
	 */
	protected void onClickItem(View v) {

	}

	/**
	 * 首次加载后当列表为空时，UI的反馈可以重写此方法来定制，默认为不进行任何操作
	 */
	protected void refreshNoneDatasByFirstLoadWidget() {

	}

	/**
	 * 当首次加载出列表时，UI的反馈可以重写此方法来定制，默认为不做任何操作
	 */
	protected void refreshHasDatasWidget() {

	}

	/**
	 * 必须实现的方法，加载数据用，加载的结果用来刷新页面
	 *
	 * @param loadState 可以根据是第一次啊加载，刷新，或更多进行数据操作
	 * @see AbsRefreshListActivity#LOAD_STATE_INIT
	 * @see AbsRefreshListActivity#LOAD_STATE_REFRESH
	 * @see AbsRefreshListActivity#LOAD_STATE_MORE
	 */
	abstract protected void onRefreshLoad(int loadState);

	/**
	 * 构建元素的方法
	 */
	abstract protected View buildItemView(TYPE data, int position, View convertView, ViewGroup parent);

	protected boolean hasNextPage() {
		return true;
	}

	protected void refreshListUi(List<TYPE> items) {
		if (items == null || items.size() == 0) {
			// Only an empty first load clears the rows and calls the empty-state hook. An empty
			// refresh or next page keeps the rows already shown.
			if ((state & STATE_INIT) == STATE_INIT) {
				refreshNoneDatasByFirstLoadWidget();// 处理首次加载提示
				mAdapter.setItems(null);
			}
			clearState();
		} else {
			refreshHasDatasWidget();

			// Initial or refresh results replace all rows. A load-more result is appended instead:
			// for state 4, 4&1 and 4&2 are 0 while 4&4 is 4.
			if ((state & STATE_INIT) == STATE_INIT || (state & STATE_REFRESH) == STATE_REFRESH) {// 首次进行／下拉刷新
				mAdapter.setItems(items);// 替换为这次数据，并且刷新
			}
			if ((state & STATE_MORE) == STATE_MORE) {
				mAdapter.addItems(items);// 追加一页数据，并且刷新
			}
			clearState();
		}
	}

	private void clearState() {
		refreshListView.setRefreshSuccess();
		refreshListView.setLoadMoreSuccess();
		// hasNextPage defaults to true; override it to return false after the last page so
		// load-more stops.
		if (!hasNextPage()) {
			Logger.i("--->UN 内容已经看光.");
			refreshListView.stopLoadMore();
		} else
			refreshListView.startLoadMore();
		// Resets to STATE_NULL so the next gesture is accepted.
		state = STATE_NULL;
	}

	private class ItemsAdapter extends BaseAdapter implements View.OnClickListener {
		private List<TYPE> items = new ArrayList<TYPE>();

		protected void setItems(List<TYPE> datas) {
			if (datas == null || datas.size() == 0) {
				items.clear();
				notifyDataSetChanged();
			} else {
				items.clear();
				items.addAll(datas);
				notifyDataSetChanged();
			}
		}

		protected void addItems(List<TYPE> datas) {
			if (datas != null && datas.size() != 0) {
				items.addAll(datas);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public TYPE getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = buildItemView(items.get(position), position, convertView, parent);
			// Every row gets the adapter as its click listener, which forwards the clicked view to
			// onClickItem. buildItemView must not return null.
			view.setOnClickListener(this);
			return view;
		}

		@Override
		public void onClick(View v) {
			AbsRefreshListActivity.this.onClickItem(v);
		}

	}
}
