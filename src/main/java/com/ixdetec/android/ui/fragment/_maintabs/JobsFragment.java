/*
 * Shows a paged list of jobs from the server, narrowed by a category and a country picked from two
 * overlay panels, or by a search key when the fragment serves search results. onCreateView binds
 * the views and starts page 1. onRefreshLoad sets mCurrentLoadPage and calls
 * httpRequestQueryAllJobs, whose callback passes the returned list to the base class's
 * refreshListUi and updates the loading layout. Picking a filter item stores its id and reloads
 * from page 1, so the filter ids and search key apply to every later page request. Tapping a row
 * opens ShowJobsActivity with the job's id.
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
import com.ixdetec.android.ui.activity._show.ShowJobsActivity;
import com.ixdetec.android.ui.fragment.AbsRefreshListFragment;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.utils.ErrorUtils;
import com.ixdetec.android.ui.widget.DataEmptyView;
import com.ixdetec.android.ui.widget.DataLoadingLayout;
import com.ixdetec.android.ui.widget.filter.FilterWidget;
import com.ixdetec.android.ui.widget.filter.ServiceFilterWidget;
import com.ixdetec.android.ui.widget.itemview.JobsItemView;
import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.beans.Category;
import com.ixdetec.jcore.api.beans.Country;
import com.ixdetec.jcore.api.beans.Job;
import com.ixdetec.jcore.api.task.QuerySearchJobsTask;
import com.ixdetec.jcore.manager.DictManager;
import com.ixdetec.jcore.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class JobsFragment extends AbsRefreshListFragment<Job> {
    private static final String TAG = "JobsFragment";

    /**
     * Page size sent with every query, together with mCurrentLoadPage.
     */
    private static final int PAGE_NUM = 20;

    /**
     * Tab bar on which index 0 opens the category panel and index 1 the country panel; it is
     * hidden when isFromSearch is true.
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
     * Ids of the chosen filter items as strings; null until a pick, and passed to the jobs query
     * unchanged.
     */
    private String mSelectCategory;
    private String mSelectCountry;

    /**
     * True when the fragment serves search results: the filter bar is hidden and searchKey narrows
     * the query.
     */
    private boolean isFromSearch;
    private String searchKey;
    
	public JobsFragment() {
	}

	/**
	 * These arguments live in fields, which onSaveInstanceState keeps for a re-created fragment.
	 */
	public JobsFragment(boolean isFromSearch) {
		super();
		this.isFromSearch = isFromSearch;
	}

	/**
	 * Search mode with a starting key; refreshSearch can replace the key later.
	 */
	public JobsFragment(boolean isFromSearch, String searchKey) {
		super();
		this.isFromSearch = isFromSearch;
		this.searchKey = searchKey;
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
        // Uses the same layout as the services list, so the view ids below are shared with
        // ServicesFragment.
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
        // return from ShowJobsActivity.
        notifyAdapter();
    }

    /**
     * Creates the category panel once, adds it hidden over the list and fills it from
     * DictManager's category list. Each Filter holds the category id as a string and the category
     * name, so a category with id 7 and name Design becomes Filter("7", "Design"). If the list is
     * null or empty, setData is skipped; because the field is already set, later calls return the
     * same panel without reading the list again.
     */
    private FilterWidget buildFilterCategoryWidget() {
        if (filterCategoryWidget == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            filterCategoryWidget = new FilterWidget(getActivity());
            filterCategoryWidget
                    .setOnEventListener(filterCategoryEventListener);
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
        // category panel; each buildFilterCategoryWidget call after the first returns the same
        // instance.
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
            // An analytics event is logged for every pick, before the label and query change.
            MobclickAgent.onEvent(getActivity(), "job_category_filter");

            // Compares by display text: a pick whose name equals filter_all puts back the default
            // filter_category title, and any other pick shows its own name on tab 0.
            filterNaviWidget.setItemText(
                    0,
                    filter.getName().equals(
                            JobsFragment.this.getResources().getString(
                                    R.string.filter_all)) ? JobsFragment.this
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
            MobclickAgent.onEvent(getActivity(), "job_country_filter");

            filterNaviWidget.setItemText(
                    1,
                    filter.getName().equals(
                            JobsFragment.this.getResources().getString(
                                    R.string.filter_all)) ? JobsFragment.this
                            .getResources().getString(
                                    R.string.my_wallet_txt_hint_country)
                            : filter.getName());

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
     * Init and refresh both restart at page 1, but only init shows the full loading view.
     * Load-more moves to the next page, for example from 2 to 3. Any other mode does nothing.
     */
    @Override
    protected void onRefreshLoad(int mode) {
        // 0: first load with loading view, 1: pull refresh, 2: load more
        if (mode == LOAD_STATE_INIT || mode == LOAD_STATE_REFRESH) {
        	if(mode == LOAD_STATE_INIT){
        		mDataLoadingLayout.showDataLoading();
        	}
            mCurrentLoadPage = 1;
            httpRequestQueryAllJobs();
        } else if (mode == LOAD_STATE_MORE) {
            mCurrentLoadPage++;
            httpRequestQueryAllJobs();
        }
    }

    /**
     * Logs the detail event on every tap, then opens ShowJobsActivity with the extra "id" set to
     * the job id. A row without data shows an error toast instead, and views that are not
     * JobsItemView are ignored apart from the event.
     */
    @Override
    protected void onClickItem(View clickView) {
        MobclickAgent.onEvent(getActivity(), "job_detail");
        if (clickView instanceof JobsItemView) {
            JobsItemView itemView = (JobsItemView) clickView;
            Job data = itemView.getData();
            if (data == null) {
            	UITools.ShowLogicErrorCustomToast(getActivity(), "数据异常！");
                return;
            }
            Intent intent = new Intent(getActivity(), ShowJobsActivity.class);
            intent.putExtra("id", data.getJob_id());
            getActivity().startActivity(intent);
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
     * A recycled view has its cached data cleared before the new job is bound, so nothing from its
     * previous row is left; without one, a new JobsItemView is created.
     */
    @Override
    protected View buildItemView(Job item, int position, View similarView,
            ViewGroup parent) {
        JobsItemView itemView = null;
        if (null == similarView) {
            itemView = new JobsItemView(getActivity());
        } else {
            itemView = (JobsItemView) similarView;
            itemView.clearCacheData();
        }
        itemView.setData(item);
        return itemView;
    }

    
    /**
     * Both paths end in refreshListUi: success passes the page's jobs, and failure passes null
     * after stepping the page back.
     */
    private QuerySearchJobsTask.CallBack mHttpResponseHandler = new QuerySearchJobsTask.CallBack() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, List<Job> response) {
			refreshListUi(response);
            mDataLoadingLayout.showDataLoadSuccess();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] errorResponse, Throwable e) {
			 // Undoes the increment of a failed load-more so the next attempt asks for the same
			 // page. For example, if page 3 fails the counter returns to 2, while a failed page 1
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
     * Sends the current category id, search key, country id, page and PAGE_NUM; the ids and the
     * key are null when nothing was chosen. The result arrives in mHttpResponseHandler.
     */
    private void httpRequestQueryAllJobs() {
        Logger.i("hex_helome_queryAllJobs ; page :"+mCurrentLoadPage+", categoryId :"+mSelectCategory+", countryId:"+mSelectCountry);
        GlobalApiTask.queryJobsTask(mSelectCategory, searchKey, mSelectCountry, mCurrentLoadPage, PAGE_NUM, mHttpResponseHandler);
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
