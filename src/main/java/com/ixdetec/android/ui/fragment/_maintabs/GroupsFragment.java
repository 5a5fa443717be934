/*
 * Shows a paged, pull-to-refresh list of GroupInfo items with optional category and country
 * filters, and opens a group's detail screen when a row is tapped. onCreateView restores the
 * search mode and key, wires the filter bar, loading view and empty view, and starts the first
 * load. onRefreshLoad sets mCurrentLoadPage and calls httpRequestQueryGroups, whose callback
 * passes the results to refreshListUi in the base class. Filter picks and refreshSearch store
 * their value in a field and reload from page 1, so every later page request carries the same
 * state. Filter choices and detail opens also record named analytics events.
 */
package com.ixdetec.android.ui.fragment._maintabs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixdetec.android.R;
import com.ixdetec.android.domain.Filter;
import com.ixdetec.android.expand.zrclistview.CustomListView;
import com.ixdetec.android.ui.activity._show.ShowGroupsActivity;
import com.ixdetec.android.ui.fragment.AbsRefreshListFragment;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.utils.ErrorUtils;
import com.ixdetec.android.ui.widget.DataEmptyView;
import com.ixdetec.android.ui.widget.DataLoadingLayout;
import com.ixdetec.android.ui.widget.filter.FilterWidget;
import com.ixdetec.android.ui.widget.filter.ServiceFilterWidget;
import com.ixdetec.android.ui.widget.itemview.GroupItemView;
import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.beans.Category;
import com.ixdetec.jcore.api.beans.Country;
import com.ixdetec.jcore.api.beans.GroupInfo;
import com.ixdetec.jcore.api.task.QuerySearchGroupsTask;
import com.ixdetec.jcore.manager.DictManager;
import com.ixdetec.jcore.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class GroupsFragment extends AbsRefreshListFragment<GroupInfo> {

	private static final String TAG = GroupsFragment.class.getSimpleName();
	/**
	 * Page size sent with every request; pages are numbered from 1.
	 */
	private static final int PAGE_NUM = 20;

	private ServiceFilterWidget filterNaviWidget;
	private FrameLayout layContent;
	private FilterWidget filterCategoryWidget;
	private FilterWidget filterCountryWidget;

	private DataLoadingLayout mDataLoadingLayout;
	private CustomListView mRefreshListView;
	private DataEmptyView mDataEmptyView;

	/**
	 * Filter ids exactly as the overlay entries give them, null until chosen; they are sent as
	 * text with no parsing.
	 */
	private String mSelectCategory;
	private String mSelectCountry;

	/**
	 * Page last requested; it goes up for load-more and back down when that request fails.
	 */
	private int mCurrentLoadPage = 1;
	/**
	 * Search text sent with each request. It is set by the two-argument constructor or by
	 * refreshSearch, and onSaveInstanceState keeps it when the fragment is re-created.
	 */
	private String searchKey;
	private boolean isFromSearch = false;// 是否从搜索页面viewpager进来的？

	public GroupsFragment() {
	};

	public GroupsFragment(boolean fromSearch) {
		this.isFromSearch = fromSearch;
	};

	/**
	 * Opens in search mode with a key already set, so the first load in onCreateView already
	 * filters by that key.
	 */
	public GroupsFragment(boolean fromSearch, String key) {
		this.isFromSearch = fromSearch;
		this.searchKey = key;
	};
	/**
	 * Records an analytics event, then sets tab 0's label (the default title for the "all" entry,
	 * otherwise the chosen name), stores the id and reloads from page 1 with the loading view.
	 */
	private FilterWidget.OnEventListener filterCategoryEventListener = new FilterWidget.OnEventListener() {

		@Override
		public void onClickItem(Filter filter) {
			MobclickAgent.onEvent(getActivity(),"group_category_filter");
			filterNaviWidget.setItemText(
					0,
					filter.getName().equals(
							getResources().getString(R.string.filter_all)) ? getResources()
							.getString(R.string.filter_category) : filter
							.getName());
			mSelectCategory = filter.getId();
			onRefreshLoad(LOAD_STATE_INIT);
		}

		// When the overlay reports gone, the checked tab is cleared; the null check covers a call
		// made before the bar is found.
		@Override
		public void gone() {
			if (filterNaviWidget != null) {
				filterNaviWidget.clearAllCheckedState();
			}
		}

	};

	/**
	 * Same flow for tab 1 with its own event name: the "all" entry restores the country hint, and
	 * the chosen id goes to mSelectCountry.
	 */
	private FilterWidget.OnEventListener filterCountryEventListener = new FilterWidget.OnEventListener() {

		@Override
		public void onClickItem(Filter filter) {
			MobclickAgent.onEvent(getActivity(),"group_country_filter");
			filterNaviWidget.setItemText(1,
					filter.getName().equals(getResources().getString(R.string.filter_all)) ? 
							getResources().getString(R.string.my_wallet_txt_hint_country):filter.getName());
			mSelectCountry = filter.getId();
			onRefreshLoad(LOAD_STATE_INIT);
		}

		@Override
		public void gone() {
			if (filterNaviWidget != null) {
				filterNaviWidget.clearAllCheckedState();
			}
		}
	};

	/**
	 * A fragment that the system re-creates goes through the no-argument constructor, so the
	 * search mode and key are kept here and read back in onCreateView.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isFromSearch", isFromSearch);
		outState.putString("searchKey", searchKey);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Saved values replace those from the constructor, since a re-created fragment is built
		// with the no-argument one; with no saved state, the constructor values stand.
		if (savedInstanceState != null) {
			isFromSearch = savedInstanceState.getBoolean("isFromSearch");
			searchKey = savedInstanceState.getString("searchKey");
		}
		View rootView = inflater.inflate(R.layout.fragment_services, null);
		layContent = (FrameLayout) rootView
				.findViewById(R.id.services_data_content);
		filterNaviWidget = (ServiceFilterWidget) rootView
				.findViewById(R.id.services_filter);
		// Index 0 of the bar is category and index 1 is country; the listener ignores any other
		// index.
		if (!isFromSearch) {
			filterNaviWidget.setDatas(getString(R.string.filter_category),
					getString(R.string.my_wallet_txt_hint_country));
			filterNaviWidget
					.setOnEventListener(new ServiceFilterWidget.OnEventListener() {

						@Override
						public void select(int index) {
							Logger.i("--->UN seselct index :" + index);
							if (index == 0) {
								showFilterCategoryWidget();
							} else if (index == 1) {
								showCountryWidget();
							}
						}
					});
		} else {
			filterNaviWidget.setVisibility(View.GONE);
		}

		mDataLoadingLayout = (DataLoadingLayout) rootView
				.findViewById(R.id.loading_layout);
		// After a failure a tap on the failure view loads page 1 again.
		mDataLoadingLayout.setOnReloadClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefreshLoad(LOAD_STATE_INIT);
			}
		});
		// With this set as the list's empty view, the list shows it when there are no rows.
		mDataEmptyView = (DataEmptyView) rootView.findViewById(R.id.data_empty);

		mRefreshListView = (CustomListView) rootView
				.findViewById(R.id.pull_to_refresh_listview);
		mRefreshListView.setBackgroundColor(0xfff5f5f5);
		mRefreshListView.setFirstTopOffset(UITools.XH(20));
		mRefreshListView.setEmptyView(mDataEmptyView);
		setRefreshListView(mRefreshListView);
		// The loading layout is already found, because LOAD_STATE_INIT calls showDataLoading on
		// it.
		this.onRefreshLoad(LOAD_STATE_INIT);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Notifies the adapter again each time the fragment resumes, so the rows can redraw.
		notifyAdapter();
	}

	/**
	 * Creates the category overlay once, at full size over layContent and hidden, then returns the
	 * same instance. Entries come from the dictionary category list with ids turned into text. A
	 * null or empty list leaves the overlay with no entries, and later calls do not fill it
	 * because the field is already set.
	 */
	private FilterWidget buildFilterCategoryWidget() {
		if (filterCategoryWidget == null) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			filterCategoryWidget = new FilterWidget(getActivity());
			filterCategoryWidget.setOnEventListener(filterCategoryEventListener);
			filterCategoryWidget.setBackgroundColor(0x44000000);
			layContent.addView(filterCategoryWidget, lp);
			filterCategoryWidget.setVisibility(View.GONE);

			List<Category> categories = DictManager.getInstanse()
					.getCategoryList();
			if (categories == null || categories.size() == 0)
				return filterCategoryWidget;
			List<Filter> filters = new ArrayList<Filter>();
			for (Category category : categories) {
				Logger.i("--->UN add category : " + category.toString());
				filters.add(new Filter(String.valueOf(category
						.getCategory_id()), category.getCategory_name()));
			}
			filterCategoryWidget.setData(filters);

		}
		return filterCategoryWidget;
	}

	/**
	 * Closes the country overlay so only one overlay shows, then toggles the category one; every
	 * build call here returns the same object.
	 */
	private void showFilterCategoryWidget() {
		if (filterCountryWidget != null
				&& filterCountryWidget.getVisibility() == View.VISIBLE) {
			filterCountryWidget.setVisibility(View.GONE);
		}
		if (buildFilterCategoryWidget().getVisibility() == View.VISIBLE) {
			buildFilterCategoryWidget().setVisibility(View.GONE);
		} else {
			buildFilterCategoryWidget().setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Built like the category overlay, from the dictionary country list, with each item's value as
	 * the id and its name as the label.
	 */
	private FilterWidget buildCountryWidget() {
		if (filterCountryWidget == null) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			filterCountryWidget = new FilterWidget(getActivity());
			filterCountryWidget.setOnEventListener(filterCountryEventListener);
			filterCountryWidget.setBackgroundColor(0x44000000);
			layContent.addView(filterCountryWidget, lp);
			filterCountryWidget.setVisibility(View.GONE);

			List<Country> countries = DictManager.getInstanse()
					.getCountryList();
			if (countries == null || countries.size() == 0)
				return filterCountryWidget;
			List<Filter> filters = new ArrayList<Filter>();
			for (Country country : countries) {
				Logger.i("--->UN add category : " + country.toString());
				filters.add(new Filter(String.valueOf(country.getItem_val()),
						country.getItem_name()));
			}
			filterCountryWidget.setData(filters);

		}
		return filterCountryWidget;
	}

	/**
	 * Mirror of showFilterCategoryWidget: closes the category overlay, then toggles the country
	 * one.
	 */
	private void showCountryWidget() {
		if (filterCategoryWidget != null
				&& filterCategoryWidget.getVisibility() == View.VISIBLE) {
			filterCategoryWidget.setVisibility(View.GONE);
		}
		if (buildCountryWidget().getVisibility() == View.VISIBLE) {
			buildCountryWidget().setVisibility(View.GONE);
		} else {
			buildCountryWidget().setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onRefreshLoad(int loadMode) {
		// INIT shows the loading view and REFRESH does not; both restart at page 1. MORE asks for
		// the next page. Any other mode sends nothing.
		if (loadMode == LOAD_STATE_INIT
				|| loadMode == LOAD_STATE_REFRESH) {
			if (loadMode == LOAD_STATE_INIT) {
				mDataLoadingLayout.showDataLoading();
			}
			mCurrentLoadPage = 1;
			httpRequestQueryGroups();
		} else if (loadMode == LOAD_STATE_MORE) {
			mCurrentLoadPage++;
			httpRequestQueryGroups();
		}
	}

	@Override
	protected void refreshNoneDatasByFirstLoadWidget() {
		super.refreshNoneDatasByFirstLoadWidget();
	}

	@Override
	protected void refreshHasDatasWidget() {
		super.refreshHasDatasWidget();
	}

	@Override
	protected boolean hasNextPage() {
		return true;
	}
	
	@Override
	protected void onClickItem(View convertView) {
		// The detail event is recorded for every tapped row, before the type check.
		MobclickAgent.onEvent(getActivity(),"group_detail");
		if (convertView instanceof GroupItemView) {
			GroupItemView groupItemView = (GroupItemView) convertView;
			GroupInfo data = groupItemView.getData();
			// Only a GroupItemView with a bound GroupInfo opens the detail screen; a row without
			// data shows an error toast instead.
			if (data == null) {
				// 数据异常
				UITools.ShowLogicErrorCustomToast(
						getActivity(),
						"数据异常！");
			} else {
				// 展示群详情
				Intent intent = new Intent(getActivity(),
						ShowGroupsActivity.class);
				// ShowGroupsActivity receives the group id and an isFromDiscover flag set to true.
				intent.putExtra("id", data.getGroup_id());
				intent.putExtra("isFromDiscover", true);
				getActivity().startActivity(intent);
			}
		}
	}
	
	@Override
	protected View buildItemView(GroupInfo item, int position, View convertView,
			ViewGroup parent) {
		GroupItemView itemView;
		// A recycled view is cast, which relies on every row being a GroupItemView, and is cleared
		// before setData binds the new item.
		if (convertView == null) {
			itemView = new GroupItemView(getActivity());
		} else {
			itemView = (GroupItemView) convertView;
			itemView.clearCacheData();
		}
		itemView.setData(item);
		return itemView;
	}

	private void httpRequestQueryGroups() {
		Logger.i("httpRequestQueryGroups ; mCurrentLoadPage :" + mCurrentLoadPage + ", categoryId :"
				+ mSelectCategory + ", countryId:" + mSelectCountry);

		// Category and country are sent as their raw id text, null when unset, together with the
		// search key, current page and page size; the response comes back to mHttpResponseHandler.
		GlobalApiTask.queryGourpListTask(mSelectCategory, searchKey,
				mSelectCountry, mCurrentLoadPage, PAGE_NUM, mHttpResponseHandler);
	}

	/**
	 * On success, the page's items go to refreshListUi and the loading view switches to its
	 * success state.
	 */
	private QuerySearchGroupsTask.CallBack mHttpResponseHandler = new QuerySearchGroupsTask.CallBack() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
			List<GroupInfo> responseBody) {
			refreshListUi(responseBody);
			mDataLoadingLayout.showDataLoadSuccess();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// A failed load-more steps the page back, e.g. a failed page 3 leaves 2 so the next
			// load-more asks for 3 again; page 1 stays at 1.
			if (mCurrentLoadPage > 1) {
				mCurrentLoadPage--;
			}
			// The failure view shows text that ErrorUtils builds from the status, headers, body
			// and error, and a tap on it reloads through the listener set in onCreateView.
			mDataLoadingLayout.showDataLoadFailed(ErrorUtils.buildErrorInfo(statusCode,headers,responseBody,error));
			refreshListUi(null);
		}
	};

	/**
	 * Stores the new key, then reloads from page 1 with the loading view; the key is also saved
	 * with the instance state.
	 */
	public void refreshSearch(String currentSearchKey) {
		// 重新刷新网络
		this.searchKey = currentSearchKey;
		this.onRefreshLoad(LOAD_STATE_INIT);
	}

}
