/*
 * Shows a paged list of HeloGig providers loaded from the server, narrowed by a category, country
 * and gender chosen in overlay panels or by a search key. Each load goes through onRefreshLoad,
 * which sets mCurrentLoadPage; httpRequestQueryAllUsers turns the stored selections into ids and
 * starts the query; the shared callback mHttpResponseHandler then hands the result to
 * refreshListUi. The filter panels are built from DictManager on first use, and picking an entry
 * stores its id and reloads from page 1. In search mode the filter bar is hidden, so only the
 * search key narrows the list, and tapping a row opens ShowPeoplesActivity for that provider.
 */
package com.ixdetec.android.ui.fragment._maintabs;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixdetec.android.R;
import com.ixdetec.android.domain.Filter;
import com.ixdetec.android.expand.zrclistview.CustomListView;
import com.ixdetec.android.ui.activity._show.ShowPeoplesActivity;
import com.ixdetec.android.ui.fragment.AbsRefreshListFragment;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.utils.ErrorUtils;
import com.ixdetec.android.ui.widget.DataEmptyView;
import com.ixdetec.android.ui.widget.DataLoadingLayout;
import com.ixdetec.android.ui.widget.filter.FilterWidget;
import com.ixdetec.android.ui.widget.filter.ServiceFilterWidget;
import com.ixdetec.android.ui.widget.itemview.UsersItemView;
import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.beans.Category;
import com.ixdetec.jcore.api.beans.Country;
import com.ixdetec.jcore.api.beans.HeloGig;
import com.ixdetec.jcore.api.task.QueryHelogigProviderByOtherConditionTask;
import com.ixdetec.jcore.manager.DictManager;
import com.ixdetec.jcore.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class UsersFragment extends AbsRefreshListFragment<HeloGig> {
	private static final String TAG = "UsersFragment";
	/**
	 * Page size sent with every query, so each request asks for up to 20 rows.
	 */
	private static final int PAGE_NUM = 20;
	/** 服务筛选控件 FOR NAVI */
	private ServiceFilterWidget filterNaviWidget ;
	private FilterWidget filterCategoryWidget ;
	private FilterWidget filterCountryWidget ;
	private FilterWidget filterGenderWidget ;
	private DataLoadingLayout mDataLoadingLayout ;
	private DataEmptyView mDataEmptyView;
	private CustomListView mRefreshListView;
	private FrameLayout layContent ;
	/**
	 * Selected ids as strings, taken from Filter.getId(); they stay null until the user picks an
	 * entry, and httpRequestQueryAllUsers turns null or empty into -1.
	 */
	private String mSelectCategory ;
	private String mSelectCountry ;
	private String mSelectGender ;
	
	/**
	 * Page number sent with the next query. onRefreshLoad resets it to 1 or increments it, and
	 * onFailure steps it back.
	 */
	private int mCurrentLoadPage = 1;
	
	private boolean isFromSearch ;
	/**
	 * Sent with every query and may be null; refreshSearch replaces it and reloads.
	 */
	private String searchKey ;
	public UsersFragment(){
		super();
	}
	
	public UsersFragment(boolean isFromSearch){
		super();
		this.isFromSearch = isFromSearch;
	}
	
	public UsersFragment(boolean isFromSearch , String key){
		super();
		this.isFromSearch = isFromSearch;
		this.searchKey = key ;
	}
	/**
	 * 用户列表的刷新回调处理
	 */
	private QueryHelogigProviderByOtherConditionTask.CallBack mHttpResponseHandler = new QueryHelogigProviderByOtherConditionTask.CallBack() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, List<HeloGig> responseBody) {
			mDataLoadingLayout.showDataLoadSuccess();
			refreshListUi(responseBody);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// A failed next-page load steps the counter back, so the next attempt asks for the
			// same page again: if page 3 fails, the counter returns to 2 and the next load-more
			// requests 3. A failure on page 1 leaves it at 1.
			if (mCurrentLoadPage > 1) {
				mCurrentLoadPage--;
			}
			mDataLoadingLayout.showDataLoadFailed(ErrorUtils.buildErrorInfo(statusCode, headers, responseBody, error));
			refreshListUi(null);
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// The saved state is read before the isFromSearch branch below, so a re-created
			// fragment picks the same mode as before.
			isFromSearch = savedInstanceState.getBoolean("isFromSearch");
			searchKey = savedInstanceState.getString("searchKey");
		}
		View rootView = inflater.inflate(R.layout.fragment_services, null);
		layContent = (FrameLayout) rootView.findViewById(R.id.services_data_content);
		filterNaviWidget = (ServiceFilterWidget) rootView.findViewById(R.id.services_filter);
		// In search mode the filter bar is hidden, so no filter panel is ever built and all three
		// selections stay null, which sends -1 for each.
		if(isFromSearch){
			filterNaviWidget.setVisibility(View.GONE);
		} else {
			filterNaviWidget.setDatas(getString(R.string.filter_category), getString(R.string.my_wallet_txt_hint_country), getString(R.string.test_default_gender));
			filterNaviWidget.setOnEventListener(new ServiceFilterWidget.OnEventListener() {
				@Override
				public void select(int index) {
					Logger.i("--->UN seselct index :" + index);
					// Indexes 0, 1 and 2 match the order of the three titles passed to setDatas
					// above.
					if (index == 0) {
						showFilterCategoryWidget();
					} else if (index == 1) {
						showCountryWidget();
					} else if (index == 2) {
						showGenderWidget();
					}
				}
			});
		}
		mDataLoadingLayout = (DataLoadingLayout) rootView.findViewById(R.id.loading_layout);
		// After a failure a tap on the failure view loads page 1 again.
		mDataLoadingLayout.setOnReloadClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefreshLoad(LOAD_STATE_INIT);
			}
		});
		mDataEmptyView = (DataEmptyView) rootView.findViewById(R.id.data_empty);
		mRefreshListView = (CustomListView) rootView.findViewById(R.id.pull_to_refresh_listview);
		mRefreshListView.setBackgroundColor(0xfff5f5f5);
		mRefreshListView.setFirstTopOffset(UITools.XH(20));
		mRefreshListView.setEmptyView(mDataEmptyView);
		setRefreshListView(mRefreshListView);
		// The first load starts here. mDataLoadingLayout and the list must already be assigned
		// above, because onRefreshLoad(LOAD_STATE_INIT) uses them right away.
		onRefreshLoad(LOAD_STATE_INIT);
		return rootView;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws the current rows when the fragment comes back, without starting a new request.
		notifyAdapter();
	}

	private FilterWidget buildFilterCategoryWidget() {
		// The panel is made once and cached in the field. It is added to layContent as a full-size
		// overlay with a translucent dark background and hidden at once, so the first show call
		// toggles it to visible.
		if (filterCategoryWidget == null) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			filterCategoryWidget = new FilterWidget(getActivity());
			filterCategoryWidget.setOnEventListener(new FilterWidgetEvent(1));
			filterCategoryWidget.setBackgroundColor(0x44000000);
			layContent.addView(filterCategoryWidget, lp);
			filterCategoryWidget.setVisibility(View.GONE);
			List<Category> categories = DictManager.getInstanse().getCategoryList();

			// With an empty or missing dictionary the panel is returned without data; because the
			// field is already set, later calls reuse that empty panel and do not ask DictManager
			// again.
			if (categories == null || categories.size() == 0)
				return filterCategoryWidget;
			List<Filter> filters = new ArrayList<Filter>();
			for (Category category : categories) {
				Logger.i("--->UN add category : " + category.toString());
				filters.add(new Filter(String.valueOf(category.getCategory_id()), category.getCategory_name()));
			}
			filterCategoryWidget.setData(filters);

		}
		return filterCategoryWidget;
	}

	private void showFilterCategoryWidget() {
		// Only one panel is open at a time: the other two are hidden if they are showing, then
		// this one toggles between visible and gone.
		if (filterCountryWidget != null && filterCountryWidget.getVisibility() == View.VISIBLE) {
			filterCountryWidget.setVisibility(View.GONE);
		}
		if (filterGenderWidget != null && filterGenderWidget.getVisibility() == View.VISIBLE) {
			filterGenderWidget.setVisibility(View.GONE);
		}
		if (buildFilterCategoryWidget().getVisibility() == View.VISIBLE) {
			buildFilterCategoryWidget().setVisibility(View.GONE);
		} else {
			buildFilterCategoryWidget().setVisibility(View.VISIBLE);
		}
	}

	private FilterWidget buildCountryWidget() {
		if (filterCountryWidget == null) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			filterCountryWidget = new FilterWidget(getActivity());
			filterCountryWidget.setOnEventListener(new FilterWidgetEvent(2));
			filterCountryWidget.setBackgroundColor(0x44000000);
			layContent.addView(filterCountryWidget, lp);
			filterCountryWidget.setVisibility(View.GONE);
			List<Country> countries = DictManager.getInstanse().getCountryList();
			if (countries == null || countries.size() == 0)
				return filterCountryWidget;
			List<Filter> filters = new ArrayList<Filter>();
			for (Country country : countries) {
				Logger.i("--->UN add category : " + country.toString());
				filters.add(new Filter(String.valueOf(country.getItem_val()), country.getItem_name()));
			}
			filterCountryWidget.setData(filters);
		}
		return filterCountryWidget;
	}

	private void showCountryWidget() {
		if (filterCategoryWidget != null && filterCategoryWidget.getVisibility() == View.VISIBLE) {
			filterCategoryWidget.setVisibility(View.GONE);
		}
		if (filterGenderWidget != null && filterGenderWidget.getVisibility() == View.VISIBLE) {
			filterGenderWidget.setVisibility(View.GONE);
		}
		if (buildCountryWidget().getVisibility() == View.VISIBLE) {
			buildCountryWidget().setVisibility(View.GONE);
		} else {
			buildCountryWidget().setVisibility(View.VISIBLE);
		}
	}

	private FilterWidget buildGenderWidget() {
		if (filterGenderWidget == null) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			filterGenderWidget = new FilterWidget(getActivity());
			filterGenderWidget.setDisplayLine(3);
			filterGenderWidget.setOnEventListener(new FilterWidgetEvent(3));
			filterGenderWidget.setBackgroundColor(0x44000000);
			layContent.addView(filterGenderWidget, lp);
			filterGenderWidget.setVisibility(View.GONE);
			// Ids and names are paired by index, and the loop stops at the shorter list; with 3
			// ids and 2 names, only 2 filters are made.
			List<Long> ids = DictManager.getInstanse().getDictItemIdList("gender");
			List<String> names = DictManager.getInstanse().getDictItemNameList("gender");
			if (ids == null || names == null)
				return filterGenderWidget;
			List<Filter> filters = new ArrayList<Filter>();
			for (int i = 0; i < ids.size() && i < names.size(); i++) {
				filters.add(new Filter(String.valueOf(ids.get(i)), names.get(i)));
			}
			filterGenderWidget.setData(filters);
		}
		return filterGenderWidget;
	}

	private void showGenderWidget() {
		if (filterCategoryWidget != null && filterCategoryWidget.getVisibility() == View.VISIBLE) {
			filterCategoryWidget.setVisibility(View.GONE);
		}
		if (filterCountryWidget != null && filterCountryWidget.getVisibility() == View.VISIBLE) {
			filterCountryWidget.setVisibility(View.GONE);
		}
		if (buildGenderWidget().getVisibility() == View.VISIBLE) {
			buildGenderWidget().setVisibility(View.GONE);
		} else {
			buildGenderWidget().setVisibility(View.VISIBLE);
		}
	}

	/** filterType: 1 category, 2 country, 3 gender */
	private class FilterWidgetEvent implements FilterWidget.OnEventListener {
		private int filterType = -1;

		public FilterWidgetEvent(int type) {
			filterType = type;
		}

		@Override
		public void onClickItem(Filter f) {
			switch (filterType) {
			case 1:
				MobclickAgent.onEvent(getActivity(),"users_category_filter");
				mSelectCategory = f.getId();
				// When the picked name equals the "all" string, the nav slot goes back to its
				// default title; otherwise it shows the picked name.
				filterNaviWidget.setItemText(0, f.getName().equals(getResources().getString(R.string.filter_all))?getResources().getString(R.string.filter_category):f.getName());
				break;
			case 2:
				MobclickAgent.onEvent(getActivity(),"users_country_filter");
				mSelectCountry = f.getId();
				filterNaviWidget.setItemText(1, f.getName().equals(getResources().getString(R.string.filter_all))?getResources().getString(R.string.my_wallet_txt_hint_country):f.getName());
				break;
			case 3:
				MobclickAgent.onEvent(getActivity(),"users_gender_filter");
				mSelectGender = f.getId();
				filterNaviWidget.setItemText(2, f.getName().equals(getResources().getString(R.string.filter_all))?getResources().getString(R.string.test_default_gender):f.getName());
				break;
			default:
				break;
			}
			// Every pick reloads from page 1 with the loading view, whichever panel it came from.
			onRefreshLoad(LOAD_STATE_INIT);
		}

		@Override
		public void gone() {
			// Runs when a panel is dismissed and clears the checked state of every nav bar item.
			if (filterNaviWidget != null)
				filterNaviWidget.clearAllCheckedState();
		}
	}
	

	/** loadMode: 0 first load, 1 pull-down refresh, 2 load next page */
	@Override
	protected void onRefreshLoad(int loadMode) {
        // The first load and pull-down refresh both restart at page 1; only the first load shows
        // the loading view. Any other mode value does nothing.
        if(loadMode == LOAD_STATE_INIT || loadMode == LOAD_STATE_REFRESH){
			if(loadMode == LOAD_STATE_INIT){
				//如果不是按照下拉来刷新的数据，比如切换菜单之类，才会显示加载视图
				mDataLoadingLayout.showDataLoading();
			};
			mCurrentLoadPage = 1;
			httpRequestQueryAllUsers();
        }else if(loadMode == LOAD_STATE_MORE){
        	// The counter is raised before the request, so the query asks for the next page;
        	// onFailure undoes this if the request fails.
        	mCurrentLoadPage++;
        	httpRequestQueryAllUsers();
        }		
	}
	

	@Override
    protected void onClickItem(View v) {
		MobclickAgent.onEvent(getActivity(),"user_detail");
        if (v instanceof UsersItemView) {
            UsersItemView usersItemView = (UsersItemView) v;
            HeloGig data = usersItemView.getData();
            // A row with no bound data shows an error toast instead of opening the detail screen.
            if (data == null) {
                UITools.ShowLogicErrorCustomToast(getActivity(), "数据异常！");
			} else {
				Intent intent = new Intent(getActivity(), ShowPeoplesActivity.class);
				// The detail screen gets the provider id under the key "id".
				intent.putExtra("id", data.getProvider_id());
				getActivity().startActivity(intent);
            }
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
		// Returns true on every call, whatever the last response held.
		return true;
	}

	@Override
	protected View buildItemView(HeloGig item, int position, View convertView,
			ViewGroup parent) {
		UsersItemView itemView ;
        // Recycled rows are cleared before the new item is bound so that data from their previous
        // item is not shown. The cast expects every recycled view to be a UsersItemView.
        if (convertView == null) {
            itemView = new UsersItemView(getActivity());
        } else {
            itemView = (UsersItemView) convertView;
            itemView.clearCacheData();
        }
        itemView.setData(item);
		return itemView;
	}
	
	private void httpRequestQueryAllUsers(){
        long categoryId = -1;
        // An empty selection gives -1. If parsing fails, the exception is thrown before the
        // assignment, so the value stays -1: "12" becomes 12 and "abc" becomes -1.
        try {
            if (TextUtils.isEmpty(mSelectCategory))
                categoryId = -1;
            else
                categoryId = Long.valueOf(mSelectCategory);
        }catch (Exception e){}

        int countryId = -1;
        try {
            if (TextUtils.isEmpty(mSelectCountry))
                countryId = -1;
            else
                countryId = Integer.valueOf(mSelectCountry);
        }catch (Exception e){}

        int gender = -1;
        try {
            if (TextUtils.isEmpty(mSelectGender))
                gender = -1;
            else
                gender = Integer.valueOf(mSelectGender);
        }catch (Exception e){}

        Logger.i("QueryHelogigProviderByOtherConditionTask ;page :" + mCurrentLoadPage +", categoryId :" + categoryId+", countryId:"+countryId);
        // Every query, whatever its page, reports to the same mHttpResponseHandler.
        GlobalApiTask.queryUsersTask(categoryId, null, countryId ,gender, mCurrentLoadPage, PAGE_NUM,searchKey ,mHttpResponseHandler);
	}

	public void refreshSearch(String currentSearchKey) {
		// The filter selections are kept, so the new key is combined with them, and the list
		// reloads from page 1 with the loading view.
		this.searchKey = currentSearchKey ;
		onRefreshLoad(LOAD_STATE_INIT);
	}
	
}
