/*
 * Shows one combined search result page with four sections: services, jobs, people and groups.
 * Each section is a title plus a content widget, stacked in one container. refreshSearch stores
 * the key and starts four queries in a fixed chain. Each success stores its list, shows or hides
 * its section and starts the next query; the last success pushes all four lists into the widgets.
 * Any failure stops the chain and shows an error in the loading layout. onCreateView must have run
 * before refreshSearch, since the titles and widgets are created there.
 */
package com.ixdetec.android.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.adapter.SearchAllAdapter;
import com.ixdetec.android.ui.utils.ErrorUtils;
import com.ixdetec.android.ui.widget.DataEmptyView;
import com.ixdetec.android.ui.widget.DataLoadingLayout;
import com.ixdetec.android.ui.widget.search_all.SearchAllItemTitle;
import com.ixdetec.android.ui.widget.search_all.SearchGroupContentWidget;
import com.ixdetec.android.ui.widget.search_all.SearchJobContentWidget;
import com.ixdetec.android.ui.widget.search_all.SearchServicelContentWidget;
import com.ixdetec.android.ui.widget.search_all.SearchUserContentWidget;
import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.beans.GroupInfo;
import com.ixdetec.jcore.api.beans.HeloGig;
import com.ixdetec.jcore.api.beans.Job;
import com.ixdetec.jcore.api.task.QueryHeloGigByCondition2Task;
import com.ixdetec.jcore.api.task.QueryHelogigProviderByOtherConditionTask;
import com.ixdetec.jcore.api.task.QuerySearchGroupsTask;
import com.ixdetec.jcore.api.task.QuerySearchJobsTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SearchAllFragment extends AbsBaseFragment {

  private SearchAllItemTitle mServicetitle;
  private SearchAllItemTitle mJobtitle;
  private SearchAllItemTitle mUsertitle;
  private SearchAllItemTitle mGrouptitle;

  private LinearLayout mll_content_container;
  private TextView mshow_title;
  private RelativeLayout mrl_show_more;
  private SearchServicelContentWidget mservicelContentWidget;
  private SearchJobContentWidget msearchJobcontent;
  private SearchUserContentWidget mSearchUserContentWidget;
  private SearchGroupContentWidget mGroupContentWidget;

  private DataEmptyView mdata_empty;
  private DataLoadingLayout mloading_layout;

  /**
   * Results of the latest chain. Each success either replaces the list reference with the response
   * or leaves it cleared, and setData reads all four at the end.
   */
  private List<HeloGig> mServiceList = new ArrayList<HeloGig>();
  private List<Job> mJobList = new ArrayList<Job>();
  private List<HeloGig> mUserList = new ArrayList<HeloGig>();
  private List<GroupInfo> mGroupList = new ArrayList<GroupInfo>();

  private int size;
  /**
   * Shared by all four requests of a chain, so a new refreshSearch during a running chain changes
   * the key used by its remaining steps.
   */
  private String searchKey = null;

  private SearchAllAdapter adapter;
  private Context mContext;

  public SearchAllFragment(Context context) {
    // A context given here is used to build the section views; otherwise onCreateView falls back
    // to the hosting activity.
    mContext = context;
  }

  /**
   * Used when the system recreates the fragment; the activity context is taken in onCreateView.
   */
  public SearchAllFragment() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_search_all, null);
    if (mContext == null) {
      mContext = getActivity();
    }
    mll_content_container = (LinearLayout) view.findViewById(R.id.ll_content_container);
    mshow_title = (TextView) view.findViewById(R.id.show_title);
    mrl_show_more = (RelativeLayout) view.findViewById(R.id.rl_show_more);
    mdata_empty = (DataEmptyView) view.findViewById(R.id.data_empty);
    mloading_layout = (DataLoadingLayout) view.findViewById(R.id.loading_layout);

    // Sections are added title first, then content, in the order services, jobs, people, groups.
    // Each title gets its category action id here and the search key later.
    mServicetitle = new SearchAllItemTitle(mContext);
    mServicetitle.setAction_id(SearchAllItemTitle.ACTION_SERVICE);
    mServicetitle.setTitle(getResources().getString(R.string.txt_services));
    mll_content_container.addView(mServicetitle);
    mservicelContentWidget = new SearchServicelContentWidget(mContext);
    mll_content_container.addView(mservicelContentWidget);

    mJobtitle = new SearchAllItemTitle(mContext);
    mJobtitle.setTitle(getResources().getString(R.string.txt_jobs));
    mJobtitle.setAction_id(SearchAllItemTitle.ACTION_JOB);
    mll_content_container.addView(mJobtitle);
    msearchJobcontent = new SearchJobContentWidget(mContext);
    mll_content_container.addView(msearchJobcontent);

    mUsertitle = new SearchAllItemTitle(mContext);
    mUsertitle.setTitle(getResources().getString(R.string.item_people));
    mUsertitle.setAction_id(SearchAllItemTitle.ACTION_USER);
    mll_content_container.addView(mUsertitle);
    mSearchUserContentWidget = new SearchUserContentWidget(mContext);
    mll_content_container.addView(mSearchUserContentWidget);

    mGrouptitle = new SearchAllItemTitle(mContext);
    mGrouptitle.setTitle(getResources().getString(R.string.item_group));
    mGrouptitle.setAction_id(SearchAllItemTitle.ACTION_GROUP);
    mll_content_container.addView(mGrouptitle);
    mGroupContentWidget = new SearchGroupContentWidget(mContext);
    mll_content_container.addView(mGroupContentWidget);
    return view;
  }

  public void refreshSearch(String currentSearchKey) {
    searchKey = currentSearchKey;

    mServicetitle.setSearchKey(searchKey);
    mJobtitle.setSearchKey(searchKey);
    mUsertitle.setSearchKey(searchKey);
    mGrouptitle.setSearchKey(searchKey);
    // Only the first query is started here; the others follow from each success callback in turn.
    httpRequestQueryServices();
  }

  private void httpRequestQueryServices() {
    GlobalApiTask.queryHeloGigByConditionTask(-1L, null, -1, -1, 1, 5, searchKey,
        new QueryHeloGigByCondition2Task.CallBack() {
          @Override
          public void onStart() {
            super.onStart();
            // The loading indicator is shown only when the first request starts; later steps only
            // report success or failure.
            mloading_layout.showDataLoading();
          }

          @Override
          public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                Throwable error) {
            // A failure ends the chain and setData is never reached, so no widget receives lists
            // from this search. Sections already handled keep the visibility set in this search.
            mloading_layout.showDataLoadFailed(ErrorUtils.buildErrorInfo(statusCode, headers,
                responseBody, error));
          }

          @Override
          public void onSuccess(int statusCode, Header[] headers, List<HeloGig> responseBody) {
            // Clearing first matters only for an empty response: the old list is emptied and kept,
            // so setData then passes an empty list. For a non-empty response, the response list
            // itself becomes mServiceList. For example, 3 results followed by a search with none
            // gives an empty list and a hidden section.
            mServiceList.clear();

            if (responseBody != null && responseBody.size() > 0) {
              mServiceList = responseBody;
              mservicelContentWidget.setVisibility(View.VISIBLE);
            } else {
              mservicelContentWidget.setVisibility(View.GONE);
            }

            // Success is shown before the next query runs, so the page leaves the loading state
            // while jobs, people and groups are still pending. The widgets are filled only in
            // setData.
            mloading_layout.showDataLoadSuccess();
            httpRequestQueryJobs();
          }
        });
  }

  private void httpRequestQueryJobs() {
    GlobalApiTask.queryJobsTask(null, searchKey, null, 1, 5, new QuerySearchJobsTask.CallBack() {
      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        mloading_layout.showDataLoadFailed(ErrorUtils.buildErrorInfo(statusCode, headers,
            responseBody, error));
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, List<Job> responseBody) {
        // Same pattern as services: store or clear the list, set visibility, then chain to the
        // people query.
        mloading_layout.showDataLoadSuccess();

        mJobList.clear();
        if (responseBody != null && responseBody.size() > 0) {
          mJobList = responseBody;
          msearchJobcontent.setVisibility(View.VISIBLE);
        } else {
          msearchJobcontent.setVisibility(View.GONE);
        }

        httpRequestQueryUsers();

      }
    });
  }

  private void httpRequestQueryUsers() {
    GlobalApiTask.queryUsersTask(-1L, null, -1, -1, 1, 5, searchKey,
        new QueryHelogigProviderByOtherConditionTask.CallBack() {
          @Override
          public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                Throwable error) {
            mloading_layout.showDataLoadFailed(ErrorUtils.buildErrorInfo(statusCode, headers,
                responseBody, error));
          }

          @Override
          public void onSuccess(int statusCode, Header[] headers, List<HeloGig> responseBody) {
            // People results are HeloGig items, like services, but they come from a separate
            // query.
            mloading_layout.showDataLoadSuccess();

            mUserList.clear();
            if (responseBody != null && responseBody.size() > 0) {
              mUserList = responseBody;
              mSearchUserContentWidget.setVisibility(View.VISIBLE);
            } else {
              mSearchUserContentWidget.setVisibility(View.GONE);
            }

            httpRequestQueryGroups();

          }
        });
  }

  private void httpRequestQueryGroups() {
    GlobalApiTask.queryGourpListTask(null, searchKey, null, 1, 5,
        new QuerySearchGroupsTask.CallBack() {
          @Override
          public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                Throwable error) {
            mloading_layout.showDataLoadFailed(ErrorUtils.buildErrorInfo(statusCode, headers,
                responseBody, error));
          }

          @Override
          public void onSuccess(int statusCode, Header[] headers, List<GroupInfo> responseBody) {
            // Last step of the chain; only after all four successes does setData fill the widgets.
            mloading_layout.showDataLoadSuccess();

            mGroupList.clear();
            if (responseBody != null && responseBody.size() > 0) {
              mGroupList = responseBody;
              mGroupContentWidget.setVisibility(View.VISIBLE);
            } else {
              mGroupContentWidget.setVisibility(View.GONE);
            }

            setData();

          }
        });
  }

  /**
   * Hands every list to its widget in one pass. Visibility was already set per response, so a
   * hidden section still gets its empty list.
   */
  private void setData() {
    mloading_layout.showDataLoadSuccess();

    mservicelContentWidget.setData(mServiceList);
    msearchJobcontent.setData(mJobList);
    mSearchUserContentWidget.setData(mUserList);
    mGroupContentWidget.setData(mGroupList);
  }

}
