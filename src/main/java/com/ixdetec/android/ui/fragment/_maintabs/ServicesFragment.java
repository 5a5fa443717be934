/*
 * Shows a paged list of services (HeloGig items) from the server, narrowed by a category and a
 * country picked from two overlay panels, or by a search key when the fragment serves search
 * results. onCreateView binds the views and starts page 1. onRefreshLoad sets mCurrentLoadPage and
 * calls httpRequestQueryServices, which turns the string filter ids into numbers before the query;
 * its callback passes the list to the base class's refreshListUi. Filter picks store an id and
 * reload from page 1, and tapping a row opens ShowServicesActivity with the item's id.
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
import com.ixdetec.android.ui.activity._show.ShowServicesActivity;
import com.ixdetec.android.ui.fragment.AbsRefreshListFragment;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.utils.ErrorUtils;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ServicesFragment extends AbsRefreshListFragment<HeloGig> {

    private static final String TAG = "ServicesFragment";

    /**
     * Page size sent with every query, together with mCurrentLoadPage.
     */
    private static final int PAGE_NUM = 20;

    /**
     * Tab bar on which index 0 opens the category panel and index 1 the country panel; it is
     * hidden in search mode.
     */
    private ServiceFilterWidget filterNaviWidget;
    /**
     * Created by buildFilterCategoryWidget on first use and reused after that; null until then.
     */
    private FilterWidget filterCategoryWidget; // 类别
    private FilterWidget filterCountryWidget; // 国家

    /**
     * Container that the filter panels are added to at full size, so an open panel covers the
     * list.
     */
    private FrameLayout layContent;

    private CustomListView mRefreshListView;

    private DataLoadingLayout mDataLoadingLayout;
    private DataEmptyView mDataEmptyView;

    /**
     * 1-based page of the latest request: reset to 1 on init or refresh, incremented for
     * load-more, and stepped back by one when a load-more fails.
     */
    private int mCurrentLoadPage = 1;

    /**
     * Chosen filter ids as strings; null means no pick, and httpRequestQueryServices parses them
     * into numbers.
     */
    private String mSelectCategory;
    private String mSelectCountry;
    /**
     * Passed as the last query argument; null when the fragment is not in search mode and no key
     * has been set.
     */
    private String searchKey = null;
    /**
     * When true, the filter bar is hidden and only searchKey narrows the query.
     */
    private boolean isFromSearch = false;
    
    public ServicesFragment() {
		super();
	}

	/**
	 * These arguments live in fields, which onSaveInstanceState keeps for a re-created fragment.
	 */
	public ServicesFragment(boolean isFromSearch) {
		super();
		this.isFromSearch = isFromSearch;
	}

	/**
	 * Search mode with a starting key; refreshSearch can replace the key later.
	 */
	public ServicesFragment(boolean isFromSearch, String searchKey) {
		super();
		this.searchKey = searchKey;
		this.isFromSearch = isFromSearch;
	}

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

	/**
	 * The saved fields are restored before anything else, because the filter bar's setup depends
	 * on isFromSearch. The list view is then handed to the base class and the first load starts,
	 * so every new view starts again from page 1.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            isFromSearch = savedInstanceState.getBoolean("isFromSearch");
            searchKey = savedInstanceState.getString("searchKey");
        }
        View rootView = inflater.inflate(R.layout.fragment_services, null);

        layContent = (FrameLayout) rootView
                .findViewById(R.id.services_data_content);
        filterNaviWidget = (ServiceFilterWidget) rootView
                .findViewById(R.id.services_filter);
        
        // Labels both tabs with their default titles; the listener maps tab 0 to categories and
        // tab 1 to countries and ignores other indexes.
        if(!isFromSearch){
        	filterNaviWidget.setDatas(getString(R.string.filter_category),
                    getString(R.string.my_wallet_txt_hint_country));
            filterNaviWidget.setOnEventListener(new ServiceFilterWidget.OnEventListener() {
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
        

        mDataLoadingLayout = (DataLoadingLayout) rootView
                .findViewById(R.id.loading_layout);
        // After a failure a tap on the failure view loads page 1 again.
        mDataLoadingLayout.setOnReloadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefreshLoad(LOAD_STATE_INIT);
            }
        });
        mDataEmptyView = (DataEmptyView) rootView.findViewById(R.id.data_empty);
        mRefreshListView = (CustomListView) rootView
                .findViewById(R.id.pull_to_refresh_listview);
        mRefreshListView.setBackgroundColor(0xFFF5F5F5);
        mRefreshListView.setFirstTopOffset(UITools.XH(20));
        mRefreshListView.setEmptyView(mDataEmptyView);

        // The list view is handed to the base class before the first load below is started.
        setRefreshListView(mRefreshListView);

        onRefreshLoad(LOAD_STATE_INIT);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the base class to refresh the rows each time the fragment resumes, for example on
        // return from ShowServicesActivity.
        notifyAdapter();
    }

    /**
     * Creates the category panel once, adds it hidden over the list and fills it from
     * DictManager's category list, with each category id turned into a string. If the list is null
     * or empty, setData is skipped, and later calls return the same empty panel without reading
     * the list again.
     */
    private FilterWidget buildFilterCategoryWidget() {
        if (filterCategoryWidget == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            filterCategoryWidget = new FilterWidget(getActivity());
            filterCategoryWidget.setOnEventListener(filterCategoryEventListener);
            filterCategoryWidget.setBackgroundColor(0x44000000);
            layContent.addView(filterCategoryWidget, lp);
            filterCategoryWidget.setVisibility(View.GONE);
            
            List<Category> mDatas = DictManager.getInstanse().getCategoryList();
            if (null == mDatas || mDatas.size() == 0) {
                return filterCategoryWidget;
            }
            List<Filter> serviceCategories = new ArrayList<Filter>();
            for (Category category : mDatas) {
            	Logger.i("--->UN add category : " + category.toString());
            	serviceCategories.add(new Filter(String.valueOf(category.getCategory_id()), category.getCategory_name()));
			}
            
            filterCategoryWidget.setData(serviceCategories);
        }
        return filterCategoryWidget;
    }

    /**
     * 显示类别选择器
     */
    private void showFilterCategoryWidget() {
        // Closes an open country panel first so that only one panel shows, then toggles the
        // category panel.
        if (null != filterCountryWidget
                && filterCountryWidget.getVisibility() == View.VISIBLE) {
            filterCountryWidget.setVisibility(View.GONE);
        }
        if (buildFilterCategoryWidget().getVisibility() == View.VISIBLE) {
            buildFilterCategoryWidget().setVisibility(View.GONE);
        } else {
            buildFilterCategoryWidget().setVisibility(View.VISIBLE);
        }
    }

    private FilterWidget.OnEventListener filterCategoryEventListener = new FilterWidget.OnEventListener() {

        @Override
        public void onClickItem(Filter filter) {
        	MobclickAgent.onEvent(getActivity(), "service_category_filter");
            // Compares by display text: a pick named filter_all puts back the filter_category
            // title on tab 0, and any other pick shows its own name.
            filterNaviWidget.setItemText(
                    0,
                    filter.getName().equals(
                            ServicesFragment.this.getResources().getString(
                                    R.string.filter_all)) ? ServicesFragment.this
                            .getResources().getString(R.string.filter_category)
                            : filter.getName());

            // Only the category id changes; the country id stays, so both filters combine in the
            // next query.
            mSelectCategory = filter.getId();

            onRefreshLoad(LOAD_STATE_INIT);
        }

        @Override
        public void gone() {
            // When the panel closes, the tab bar clears its checked state.
            if (null != filterNaviWidget) {
                filterNaviWidget.clearAllCheckedState();
            }
        }
    };
    
    
    /**
     * Same one-time setup as the category panel, but filled from the country list, with item_val
     * as the id and item_name as the label.
     */
    private FilterWidget buildCountryWidget() {
        if (filterCountryWidget == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            filterCountryWidget = new FilterWidget(getActivity());
            filterCountryWidget.setOnEventListener(filterCountryEventListener);
            filterCountryWidget.setBackgroundColor(0x44000000);
            layContent.addView(filterCountryWidget, lp);
            filterCountryWidget.setVisibility(View.GONE);
            
            List<Country> mDatas = DictManager.getInstanse().getCountryList();
            if (null == mDatas || mDatas.size() == 0) {
                return filterCountryWidget;
            }
            List<Filter> byteServiceCountries = new ArrayList<Filter>();
            for (Country country : mDatas) {
            	Logger.i("--->UN add category : " + country.toString());
            	byteServiceCountries.add(new Filter(String.valueOf(country.getItem_val()), country.getItem_name()));
			}
            
            filterCountryWidget.setData(byteServiceCountries);
        }
        return filterCountryWidget;
    }
    
    /**
     * 显示Country选择器
     */
    private void showCountryWidget() {
        // Mirror of showFilterCategoryWidget: hides an open category panel, then toggles the
        // country panel.
        if (null != filterCategoryWidget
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
     * Mirror of the category listener for tab 1; an item named filter_all puts back the
     * my_wallet_txt_hint_country title.
     */
    private FilterWidget.OnEventListener filterCountryEventListener = new FilterWidget.OnEventListener() {
        @Override
        public void onClickItem(Filter filter) {
        	MobclickAgent.onEvent(getActivity(), "service_country_filter");
            filterNaviWidget.setItemText(
                    1,
                    filter.getName().equals(
                            ServicesFragment.this.getResources().getString(
                                    R.string.filter_all)) ? ServicesFragment.this
                            .getResources().getString(
                                    R.string.my_wallet_txt_hint_country)
                            : filter.getName());

            // The stored string is parsed as an int in httpRequestQueryServices.
            mSelectCountry = filter.getId();

            onRefreshLoad(LOAD_STATE_INIT);
        }

        @Override
        public void gone() {
            if (null != filterNaviWidget) {
                filterNaviWidget.clearAllCheckedState();
            }
        }
    };

    
    /**
     * Logs the detail event on every tap, then opens ShowServicesActivity with the extra "id" set
     * to the item's id. A row without data shows the txt_http_unknow_error toast instead, and
     * views that are not ServicesItemView are ignored apart from the event.
     */
    @Override
    protected void onClickItem(View clickView) {
    	MobclickAgent.onEvent(getActivity(), "service_detail");
        if (clickView instanceof ServicesItemView) {
            ServicesItemView itemView = (ServicesItemView) clickView;
            HeloGig gigData = itemView.getData();
            if (gigData == null) {
            	UITools.ShowLogicErrorCustomToast(getActivity(), getResources().getString(R.string.txt_http_unknow_error));
                return;
            }
            Intent intent = new Intent(getActivity(), ShowServicesActivity.class);
            intent.putExtra("id", gigData.getId());
            getActivity().startActivity(intent);
        }
    }

    /**
     * Init and refresh both restart at page 1, but only init shows the full loading view.
     * Load-more moves to the next page, for example from 4 to 5. Any other mode does nothing.
     */
    @Override
    protected void onRefreshLoad(int mode) {
        // 0: first load with loading view, 1: pull refresh, 2: load more
        if (mode == LOAD_STATE_INIT || mode == LOAD_STATE_REFRESH) {
        	if(mode == LOAD_STATE_INIT){
        		mDataLoadingLayout.showDataLoading();
        	}
            mCurrentLoadPage = 1;
            httpRequestQueryServices();
        } else if (mode == LOAD_STATE_MORE) {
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
        // 默认都假设都有下一页
        return true;
    }

    /**
     * A recycled view has its cached data cleared before the new item is bound, so nothing from
     * its previous row is left; without one, a new ServicesItemView is created.
     */
    @Override
    protected View buildItemView(HeloGig item, int position, View similarView,
            ViewGroup parent) {
        ServicesItemView itemView = null;
        if (null == similarView) {
            itemView = new ServicesItemView(getActivity());

        } else {
            itemView = (ServicesItemView) similarView;
            itemView.clearCacheData();
        }
        itemView.setData(item);
        return itemView;
    }

    /**
     * Both paths end in refreshListUi: success passes the page's items, and failure passes null
     * after stepping the page back.
     */
    private QueryHeloGigByCondition2Task.CallBack mHttpResponseHandler = new QueryHeloGigByCondition2Task.CallBack() {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, List<HeloGig> response) {
			refreshListUi(response);
            mDataLoadingLayout.showDataLoadSuccess();
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] errorResponse, Throwable e) {
			// Undoes the increment of a failed load-more so the next attempt asks for the same
			// page. For example, if page 2 fails the counter returns to 1, while a failed page 1
			// stays at 1.
			if (mCurrentLoadPage > 1) {
				mCurrentLoadPage--;
			}
			mDataLoadingLayout.showDataLoadFailed(ErrorUtils
	                .buildErrorInfo(statusCode, headers, errorResponse, e));
	        refreshListUi(null);
			
		}
	};
    
    /**
     * Example: a category id of "12" gives 12, null or "" gives -1, and "abc" throws
     * NumberFormatException, which is caught and leaves -1.
     */
    private void httpRequestQueryServices() {
        // -1 means no filter; unparsable ids fall back to -1
        long categoryId = -1;
        try {
        	categoryId = TextUtils.isEmpty(mSelectCategory) ? -1 : Long.valueOf(mSelectCategory);
		} catch (Exception e) {
		}
        
        int countryId = -1;
        try {
        	// Parsed as an int, not a long, so a string beyond int range also throws and leaves
        	// -1.
        	countryId = TextUtils.isEmpty(mSelectCountry) ? -1 : Integer.valueOf(mSelectCountry);
		} catch (Exception e) {
		}

        Logger.i("hex_helome_queryHeloGigByCondition_2; page:"+mCurrentLoadPage+" , categoryId :"+categoryId+", countryId:"+countryId);
        // The second argument is null and the fourth is -1 on every call, so only the category,
        // country, page, size and key vary. The result arrives in mHttpResponseHandler.
        GlobalApiTask.queryHeloGigByConditionTask(categoryId, null, countryId, -1, mCurrentLoadPage, PAGE_NUM, searchKey, mHttpResponseHandler);
    }
    
    /**
     * Replaces the key and reloads from page 1 with the loading view; any chosen filter ids are
     * kept.
     */
    public void refreshSearch(String searchKey){
    	this.searchKey = searchKey;
    	onRefreshLoad(LOAD_STATE_INIT);
    }

}
