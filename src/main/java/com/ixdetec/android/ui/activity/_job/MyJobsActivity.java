/*
 * Lists the jobs posted by the signed-in user and keeps that list current. onCreate builds the
 * list, registers a local broadcast receiver and starts the first query; each later broadcast of a
 * job update or post reruns the same query, and onDestroy unregisters the receiver. Every query
 * drives the loading layout through loading, then either failure with a retry button or success,
 * where the adapter's data is replaced. Tapping a job opens its detail screen by id, and the add
 * button opens the job editor in new-job mode.
 */
package com.ixdetec.android.ui.activity._job;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity._show.ShowJobsActivity;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.adapter.JobListAdapter;
import com.ixdetec.android.ui.widget.DataEmptyView;
import com.ixdetec.android.ui.widget.DataLoadingLayout;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;
import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.beans.Job;
import com.ixdetec.jcore.api.task.QueryJobsByProviderIdTask;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.utils.Logger;

import java.util.List;

import org.apache.http.Header;

/**
 * <p>Package  : com.ixdetec.android.ui.activity._job</p>
 * <p>ClassName: MyJobsActivity</p>
 * <p>Purpose  : 我的职位列表</p>
 */
public class MyJobsActivity extends AbsBaseTitleActivity {
    private static final String TAG = MyJobsActivity.class.getSimpleName();

    private Context mContext;
    private DataLoadingLayout mDataLoadingLayout;
    private ListView mListView;
    private JobListAdapter mJobListAdapter;

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MyJobsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_jobs);
        mContext = this;
        // initView must run before the query, because the query callbacks use the loading layout
        // and adapter it creates.
        initView();

        registerMyJobsStatesChangeReceiver();
        httpRequestQueryMyJobs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.i(TAG, "onDestroy");
        // Undoes the registration from onCreate so the local broadcast manager no longer holds
        // this activity's receiver after it is destroyed.
        unRegisterMyJobsStatesChangeReceiver();
    }

    @Override
    protected View buildCustomTitleWidget() {
        CommonActionBar actionBar = new CommonActionBar(getContext());
        actionBar.setActionBarTitle(R.string.item_my_jobs);
        actionBar.setLeftImgBtn(R.drawable.btn_actionbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnBackOnClick(v);

            }
        });
        actionBar.setRightImageBtn(R.drawable.icon_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnAddJobOnclik(v);
            }
        });

        return actionBar;
    }

    private void initView() {
        Logger.i(TAG, "initViews");

        mDataLoadingLayout = (DataLoadingLayout) findViewById(R.id.loading_layout);
        mListView = (ListView) findViewById(R.id.pull_to_refresh_listview);
        DataEmptyView dataEmptyView = (DataEmptyView) findViewById(R.id.data_empty);
        View headerView = View.inflate(mContext, R.layout.widget_load_more_header_view, null);
        // The ListView shows this view whenever the adapter has no items, for example after a
        // successful query returns no jobs.
        mListView.setEmptyView(dataEmptyView);
        // Adding a header and footer makes the ListView wrap the adapter, so click positions count
        // the header: position 0 is the header and position 1 is the first job.
        mListView.addHeaderView(headerView);
        mListView.addFooterView(View.inflate(mContext, R.layout.widget_load_more_header_view, null));
        mJobListAdapter = new JobListAdapter(mContext);
        mListView.setAdapter(mJobListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses parent.getAdapter(), the wrapping adapter, rather than mJobListAdapter, so
                // the header offset is applied; header and footer rows give a null item, which the
                // check below skips.
                Job job = (Job) parent.getAdapter().getItem(position);
                Logger.i(TAG, "onItemClick position = " + position + " Job = " + job);
                if (job == null) {
                    return;
                }

                Intent intent = new Intent(MyJobsActivity.this.mContext, ShowJobsActivity.class);
                // The detail screen receives only the job's id, under the key "id".
                intent.putExtra("id", job.getJob_id());
                startActivity(intent);
            }
        });
    }

    protected void btnBackOnClick(View v) {
        Logger.i(TAG, "btnBackOnClick View = " + v);
        finish();
    }

    private void btnAddJobOnclik(View v) {
        Logger.i(TAG, "btnAddJobOnclik View = " + v);
        // Opens the editor in New mode with no existing job to edit.
        PostJobActivity.startActivity(mContext, PostJobActivity.MyJobStatus.New, null);
    }

    private void httpRequestQueryMyJobs() {
        Logger.i(TAG, "httpRequestQueryMyJobs");

        // Queries by the id held by UserInfoManager; the callbacks below update this activity's
        // loading layout and adapter.
        GlobalApiTask.QueryJobsByProviderIdTask(UserInfoManager.getInstance().getId(), new QueryJobsByProviderIdTask.CallBack() {
            @Override
            public void onStart() {
                super.onStart();
                // Runs at every query start, including retries and broadcast refreshes, so each
                // refresh shows the loading state first.
                mDataLoadingLayout.showDataLoading();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Logger.i(TAG, "httpRequestQueryMyJobs onFailure statusCode = " + statusCode + " error = " + error);
                mDataLoadingLayout.showNetworkUngelivable();
                // The retry button reruns the whole query, which goes back through onStart and the
                // loading state.
                mDataLoadingLayout.setOnReloadClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        httpRequestQueryMyJobs();
                    }
                });
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, List<Job> responseBody) {
                mDataLoadingLayout.showDataLoadSuccess();

                // 更新界面
                mJobListAdapter.clearAllListData();
                if (responseBody != null && responseBody.size() > 0) {
                    mJobListAdapter.setListData(responseBody);
                    mJobListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private BroadcastReceiver mMyJobsStateChangeReceiver;

    private void registerMyJobsStatesChangeReceiver() {
        Logger.d(TAG, "registerMyJobsStatesChangeReceiver");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.helome.intl.action.update_job_success");
        intentFilter.addAction("com.helome.intl.action.post_job_success");

        // Created once and reused, so registering again passes the same receiver object rather
        // than a new one.
        if (mMyJobsStateChangeReceiver == null) {
            mMyJobsStateChangeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Logger.i(TAG, "registerMyJobsStatesChangeReceiver onReceive");

                    // 更新界面
                    httpRequestQueryMyJobs();
                }
            };
        }
        // LocalBroadcastManager delivers only broadcasts sent through it within this app's
        // process, on the main thread, so onReceive can start the query and touch views directly.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMyJobsStateChangeReceiver, intentFilter);
    }

    private void unRegisterMyJobsStatesChangeReceiver() {
        Logger.d(TAG, "unRegisterMyJobsStatesChangeReceiver");
        // Skips unregistering when no receiver was ever created.
        if (mMyJobsStateChangeReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMyJobsStateChangeReceiver);
        }
    }
}
