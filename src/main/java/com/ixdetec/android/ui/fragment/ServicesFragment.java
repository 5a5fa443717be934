/*
 * Shows a paged, pull-to-refresh list of HeloGig items with optional category and country filters.
 * onCreateView wires the views and starts the first load. onRefreshLoad sets mCurrentLoadPage and
 * calls httpRequestQueryServices, whose callback passes the results to refreshListUi in the base
 * class. Picking a filter or calling refreshSearch stores the choice in a field and reloads from
 * page 1, so every later page request carries the same filters and key. The two filter overlays
 * are built on first use over the content frame and toggled so that only one is shown at a time;
 * when opened from search, the filter bar is hidden.
 */
package com.ixdetec.android.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixdetec.android.R;
import com.ixdetec.android.domain.Filter;
import com.ixdetec.android.expand.zrclistview.CustomListView;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.widget.DataEmptyView;
import com.ixdetec.android.ui.widget.DataLoadingLayout;
import com.ixdetec.android.ui.widget.filter.FilterWidget;
import com.ixdetec.android.ui.widget.filter.ServiceFilterWidget;
import com.ixdetec.android.ui.widget.itemview.ServicesItemView;
import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.beans.Category;
import com.ixdetec.jcore.api.beans.Country;
import com.ixdetec.jcore.api.beans.HeloGig;
import com.ixdetec.jcore.api.task.QueryHeloGigByCondition2Task;
import com.ixdetec.jcore.manager.DictManager;
import com.ixdetec.jcore.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ServicesFragment extends AbsRefreshListFragment<HeloGig> {

	private static final String TAG = ServicesFragment.class.getSimpleName();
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
	 * Ids of the chosen filters as text, null until a filter is picked; httpRequestQueryServices
	 * turns them into numbers.
	 */
	private String mSelectCategory;
	private String mSelectCountry;

	/**
	 * Page last requested; it goes up before a load-more request and back down if that request
	 * fails.
	 */
	private int mCurrentLoadPage = 1;
	/**
	 * Search text sent with each request; null means no search, and only refreshSearch replaces
	 * it.
	 */
	private String searchKey=null;
	
	private boolean isFromSearch=false;//是否从搜索页面viewpager进来的？

	public ServicesFragment(){
	};
	
	public ServicesFragment(boolean fromSearch){
		this.isFromSearch=fromSearch;
	};

	/**
	 * When a category is chosen, the "all" entry puts the default category title back on tab 0 and
	 * any other entry shows its own name; the id is then stored and the list reloads from page 1
	 * with the loading view.
	 */
	private FilterWidget.OnEventListener filterCategoryEventListener = new FilterWidget.OnEventListener() {

		@Override
		public void onClickItem(Filter filter) {
			filterNaviWidget.setItemText(
					0,
					filter.getName().equals(
							getResources().getString(R.string.filter_all)) ? getResources()
							.getString(R.string.filter_category) : filter
							.getName());
			mSelectCategory = filter.getId();
			onRefreshLoad(0);
		}

		// When the overlay reports gone, the checked tab is cleared; the null check covers a call
		// made before onCreateView has found the bar.
		@Override
		public void gone() {
			if (filterNaviWidget != null) {
				filterNaviWidget.clearAllCheckedState();
			}
		}

	};

	/**
	 * Same flow for tab 1: the "all" entry restores the country hint text, and the chosen id is
	 * kept in mSelectCountry.
	 */
	private FilterWidget.OnEventListener filterCountryEventListener = new FilterWidget.OnEventListener() {

		@Override
		public void onClickItem(Filter filter) {
			filterNaviWidget.setItemText(1,
					filter.getName().equals(getResources().getString(R.string.filter_all)) ? 
							getResources().getString(R.string.my_wallet_txt_hint_country):filter.getName());
			mSelectCountry = filter.getId();
			onRefreshLoad(0);
		}

		@Override
		public void gone() {
			if (filterNaviWidget != null) {
				filterNaviWidget.clearAllCheckedState();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root element's layout_ attributes are not applied
		// here.
		View rootView = inflater.inflate(R.layout.fragment_services, null);
		layContent = (FrameLayout) rootView
				.findViewById(R.id.services_data_content);
		filterNaviWidget = (ServiceFilterWidget) rootView
				.findViewById(R.id.services_filter);
		
		// Index 0 of the bar is category and index 1 is country; the listener ignores any other
		// index.
		if(!isFromSearch){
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
		}else{
			filterNaviWidget.setVisibility(View.GONE);
		}
  

		// These views must be found before the first onRefreshLoad below, because mode 0 calls
		// showDataLoading on mDataLoadingLayout.
		mDataLoadingLayout = (DataLoadingLayout)rootView.findViewById(R.id.loading_layout);
		mDataEmptyView = (DataEmptyView)rootView.findViewById(R.id.data_empty);
		
		mRefreshListView = (CustomListView)rootView.findViewById(R.id.pull_to_refresh_listview);
		mRefreshListView.setBackgroundColor(0xfff5f5f5);
		mRefreshListView.setFirstTopOffset(UITools.XH(20));
		mRefreshListView.setEmptyView(mDataEmptyView);
		setRefreshListView(mRefreshListView);
		// First load: mode 0 shows the loading view and asks for page 1 with whatever filters and
		// search key are already set.
		this.onRefreshLoad(0);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Notifies the adapter again each time the fragment comes back, so the rows can redraw.
		notifyAdapter();
	}

	/**
	 * Creates the category overlay on first use, adds it at full size over layContent and leaves
	 * it hidden; later calls return the same instance. Its entries come from the dictionary
	 * category list, with each id turned into text. If the list is null or empty, the overlay is
	 * returned with no entries, and because the field is already set, entries are only filled on
	 * this first call.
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
	 * Hides the country overlay first so the two never show together, then toggles the category
	 * overlay; each buildFilterCategoryWidget call here returns the same object.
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
	 * Built the same way as the category overlay, from the dictionary country list, using each
	 * item's value as the id and its name as the label.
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
	
	/**
	 * Acts only on ServicesItemView rows. A row with no bound HeloGig shows an error toast, and a
	 * row with data does nothing here.
	 */
	@Override
	protected void onClickItem(View convertView) {
		if(convertView instanceof ServicesItemView){
			ServicesItemView servicesItemView = (ServicesItemView)convertView;
			HeloGig data = servicesItemView.getData();
			if(data==null){
				//数据异常
				UITools.ShowLogicErrorCustomToast(
						getActivity(),
						getResources().getString(R.string.txt_http_unknow_error));
			}
		}
	}

	@Override
	protected void onRefreshLoad(int loadMode) {
		// Mode 0 shows the loading view and mode 1 does not; both restart at page 1. Mode 2 asks
		// for the next page, e.g. page 3 after pages 1 and 2. Any other mode sends no request.
		if(loadMode == 0||loadMode == 1){
			if(loadMode == 0){
				mDataLoadingLayout.showDataLoading();
			}
			mCurrentLoadPage = 1;
			httpRequestQueryServices();
		}else if(loadMode == 2){
			mCurrentLoadPage++;
			httpRequestQueryServices();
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
	protected View buildItemView(HeloGig item, int position, View convertView,
			ViewGroup parent) {
		ServicesItemView itemView;
		// A new row view is made only when there is none to reuse. A recycled view is cast, which
		// relies on every row of this list being a ServicesItemView, and is cleared before the new
		// item is bound.
		if(convertView == null){
			itemView = new ServicesItemView(getActivity());
		}else{
			itemView = (ServicesItemView)convertView;
			itemView.clearCacheData();
		}
		itemView.setData(item);
		return itemView;
	}
	
	private void httpRequestQueryServices(){
		// Empty or null text becomes -1, and text that fails to parse also leaves -1 because the
		// exception is swallowed; e.g. "12" gives 12 and "" gives -1.
		long categoryId = -1;
		try{
			categoryId = TextUtils.isEmpty(mSelectCategory)?-1:Long.valueOf(mSelectCategory);
		}catch(Exception e){
		}
		
		// The country id is parsed the same way, but as an int.
		int countryId = -1;
		try{
			countryId = TextUtils.isEmpty(mSelectCountry)?-1:Integer.valueOf(mSelectCountry);
		}catch(Exception e){
		}
		
		Logger.i("hex_helome_queryHeloGigByCondition_2; page:" + mCurrentLoadPage+
				" , categoryId :"+categoryId+", countryId:"+countryId);
		
		// Sends both ids, the search key, the current page and the page size; the response comes
		// back to mHttpResponseHandler.
		GlobalApiTask.queryHeloGigByConditionTask(categoryId, null, countryId, -1, mCurrentLoadPage, PAGE_NUM,
				searchKey, mHttpResponseHandler);
	}
	
	/**
	 * On success, the page's items go to refreshListUi and the loading view switches to its
	 * success state.
	 */
	private QueryHeloGigByCondition2Task.CallBack mHttpResponseHandler = new QueryHeloGigByCondition2Task.CallBack(){


		@Override
		public void onSuccess(int statusCode, Header[] headers,
				List<HeloGig> responseBody) {
			refreshListUi(responseBody);
			mDataLoadingLayout.showDataLoadSuccess();
		}


		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// A failed load-more steps the page back, e.g. a failed page 3 leaves 2 so the next
			// load-more asks for 3 again; the page never drops below 1.
			if(mCurrentLoadPage > 1){
				mCurrentLoadPage--;
			}
			mDataLoadingLayout.showDataLoadFailed("内容加载失败！");
			// After the failure text is shown, refreshListUi gets null so the base class can
			// update the list for a failed load.
			refreshListUi(null);
		}
	};
	
	/**
	 * Stores the new key, then reloads from page 1 with the loading view; the key stays in place
	 * for later pages and filter changes.
	 */
	public void refreshSearch(String currentSearchKey) {
		//重新刷新网络
		this.searchKey=currentSearchKey;
		this.onRefreshLoad(0);
	}


	
}
