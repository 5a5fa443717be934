/*
 * Base for list fragments that load pages into a CustomListView. Pull-to-refresh and load-more
 * events call onRefreshLoad, and the subclass passes the loaded page to refreshListUi. That method
 * replaces or appends adapter items and then resets the list view. A bit-flag state field lets
 * only one load run at a time; because it starts as init, list events are ignored until the first
 * refreshListUi call. setRefreshListView must run before refreshListUi.
 */
package com.ixdetec.android.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixdetec.android.expand.zrclistview.CustomListView;
import com.ixdetec.jcore.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsRefreshListFragment<TYPE> extends Fragment {

  protected static final int LOAD_STATE_INIT = 0;

  protected static final int LOAD_STATE_REFRESH = 1;

  protected static final int LOAD_STATE_MORE = 2;

  private static final int STATE_NULL = 0;

  private static final int STATE_INIT = 1;

  private static final int STATE_REFRESH = 2;

  private static final int STATE_MORE = 4;

  private CustomListView refreshListView;

  private ItemsAdapter mAdapter;

  /**
   * Starts at STATE_INIT, not STATE_NULL, so the first refreshListUi call treats its items as the
   * initial list.
   */
  private int state = STATE_INIT;

  protected void setRefreshListView(CustomListView lv) {

    this.refreshListView = lv;
    mAdapter = new ItemsAdapter();
    refreshListView.setAdapter(mAdapter);
    refreshListView.setOnEventListener(refreshEventListener);
  }

  private CustomListView.OnEventListener refreshEventListener = new CustomListView.OnEventListener() {
    @Override
    public void refresh() {
      // Only an idle fragment starts a load. While any flag is set, further refresh or load-more
      // events are dropped, so state holds at most one bit.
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

  private class ItemsAdapter extends BaseAdapter implements View.OnClickListener {

    private List<TYPE> items = new ArrayList<TYPE>();

    protected void setItems(List<TYPE> items) {
      if (items == null || items.size() == 0) {
        this.items.clear();
        this.notifyDataSetChanged();
      } else {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
      }
    }

    protected void addItems(List<TYPE> items) {
      if (items != null && items.size() != 0) {
        this.items.addAll(items);
        this.notifyDataSetChanged();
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
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View view = buildItemView(items.get(position), position, convertView, parent);
      // Every item view gets this adapter as its click listener, so onClickItem receives the view
      // but not its position.
      view.setOnClickListener(this);
      return view;
    }

    @Override
    public void onClick(View v) {
      onClickItem(v);
    }
  }

  // ============== need to override by subclass ===============
  protected abstract void onRefreshLoad(int loadType);

  protected abstract View buildItemView(TYPE item, int position, View convertView, ViewGroup parent);

  protected void onClickItem(View v) {
  }

  protected void refreshNoneDatasByFirstLoadWidget() {
  }

  protected void refreshHasDatasWidget() {
  }

  // ========================

  protected boolean hasNextPage() {
    return true;
  }

  protected void refreshListUi(List<TYPE> items) {
    if (items == null || items.size() == 0) {
      // For an empty result, the none-data widget and the clearing happen only for the first load
      // or an idle call. For example, a load-more (state 4) or a refresh (state 2) that returns
      // nothing keeps the current items.
      if (((state & STATE_INIT) == STATE_INIT) || state == STATE_NULL) {
        refreshNoneDatasByFirstLoadWidget();
        mAdapter.setItems(null);
      }
      clearState();
      return;
    }
    refreshHasDatasWidget();
    if (((state & STATE_INIT) == STATE_INIT) || ((state & STATE_REFRESH) == STATE_REFRESH)
        || state == STATE_NULL) {
      mAdapter.setItems(items);
    }
    // Load-more (state 4) appends instead; for example, 10 shown items plus a page of 5 give 15.
    if ((state & STATE_MORE) == STATE_MORE) {
      mAdapter.addItems(items);
    }
    clearState();
  }

  protected void notifyAdapter() {
    if (null != mAdapter) {
      mAdapter.notifyDataSetChanged();
    }
  }

  private void clearState() {
    Logger.i("--->UN 收到清除状态！state :" + Integer.toBinaryString(state));
    refreshListView.setRefreshSuccess();
    refreshListView.setLoadMoreSuccess();
    // hasNextPage defaults to true, so load-more stays enabled unless a subclass overrides it.
    if (!hasNextPage()) {
      Logger.i("--->UN 内容已经看光.");
      refreshListView.stopLoadMore();
    } else {
      refreshListView.startLoadMore();
    }
    // Reset last, so new refresh or load-more events are accepted only after the list view has
    // been updated.
    state = STATE_NULL;
  }

}
