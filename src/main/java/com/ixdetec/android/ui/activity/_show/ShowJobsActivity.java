/*
 * Shows one job's details and its reviews in a single scrolling ListView: fixed header views sit
 * above the review rows and a footer sits below them. initViews reads the job id from the
 * launching Intent, builds the headers, footer and adapter, shows the loading state, then starts
 * two independent async requests. The detail response fills the header widgets and ends the
 * loading state. The review response fills the adapter, or sizes the footer to show a "no
 * comments" message. A Comment returned through onActivityResult is appended to the adapter.
 */
package com.ixdetec.android.ui.activity._show;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.base.AbsBaseActivity;
import com.ixdetec.android.ui.adapter.ReviewAdapter;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.utils.ErrorUtils;
import com.ixdetec.android.ui.view.typefaceview.FontTextView;
import com.ixdetec.android.ui.widget.DataLoadingLayout;
import com.ixdetec.android.ui.widget._show.JobSkillTagsWidget;
import com.ixdetec.android.ui.widget._show.ReviewTitleWidget;
import com.ixdetec.android.ui.widget._show.ServicePersonWidget;
import com.ixdetec.android.ui.widget._show.ServicesInfoWidget;
import com.ixdetec.android.ui.widget.titlewidget.ShowInfoActionBarStyle1;
import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.beans.Comment;
import com.ixdetec.jcore.api.beans.JobsDetails;
import com.ixdetec.jcore.api.task.QueryJobReviewsByGigIdTask;
import com.ixdetec.jcore.api.task.QueryRequirementInfoTask;
import com.ixdetec.jcore.utils.Logger;

import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;

/**
 * 展示 找服务详情页
 */
public class ShowJobsActivity extends AbsBaseActivity {
    private static final String TAG = "ShowServicesActivity";
    /**
     * Intent extra key under which callers pass the job id as a long; initViews reads it with
     * getLongExtra.
     */
    public static final String EXTRA_JOB_ID = "id";

    private ShowInfoActionBarStyle1 mMainActionBar;
    private DataLoadingLayout mDataLoadingLayout;

    private ListView mlistview;
    private ServicesInfoWidget mServicesInfoWidget; //详情信息
    private JobSkillTagsWidget mPeoplesSkillTagsWidget; //技能标签
    private ServicePersonWidget mServicePersonWidget;   //头像信息
    private ReviewTitleWidget mreviewTitleWidget;   //评论标头信息
    private TextView txtNoneReview;     //无评论信息
    private LinearLayout layReviewFooter;//评论列表列表为空时显示
    private ReviewAdapter mReviewAdapter;//评论adapter

    /**
     * Replaced in initViews by the Intent value, which is -1 when the extra is absent, before
     * either request is sent.
     */
    private long jobId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_jobs);
        initViews();
    }

    private void initViews() {
        jobId = getIntent().getLongExtra(EXTRA_JOB_ID, -1);
        mDataLoadingLayout = (DataLoadingLayout) findViewById(R.id.data_loading_widget);
        mMainActionBar = (ShowInfoActionBarStyle1) findViewById(R.id.show_jobs_title_widget);
        mMainActionBar.setBackgroundColor(getResources().getColor(R.color.actionbar_bg_color));
        mMainActionBar.setActionBarTitle(getResources().getString(R.string.txt_job_details));
        mMainActionBar.setBtnBackOnClickListener(mClickListener);
        // Fixes the action bar height at UITools.XH(68); the spacer header added below uses the
        // same XH(68) height.
        mMainActionBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, UITools.XH(68)));

        mlistview = (ListView) findViewById(R.id.show_jobs_list);
        mlistview.setBackgroundColor(0xfff5f5f5);
        // An empty ColorDrawable is used as both divider and selector, so rows show no separator
        // line and no press highlight.
        mlistview.setDivider(new ColorDrawable());
        mlistview.setSelector(new ColorDrawable());

        // A transparent spacer header of height XH(68), the same height as the action bar, is
        // added as the first list header.
        View view = new View(getContext());
        view.setBackgroundResource(0);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, UITools.XH(68));
        // Every header and the footer are added before setAdapter is called, and they appear in
        // the order they are added: spacer, details, skill tags, person, then review title.
        mlistview.addHeaderView(view);
        view.setLayoutParams(params);

        mServicesInfoWidget = new ServicesInfoWidget(this.getContext());
        mlistview.addHeaderView(mServicesInfoWidget);

        mPeoplesSkillTagsWidget = new JobSkillTagsWidget(this.getContext());
        mlistview.addHeaderView(mPeoplesSkillTagsWidget);

        mServicePersonWidget = new ServicePersonWidget(this.getContext());
        mlistview.addHeaderView(mServicePersonWidget);

        mreviewTitleWidget = new ReviewTitleWidget(this.getContext());
        mlistview.addHeaderView(mreviewTitleWidget);

        layReviewFooter = new LinearLayout(getContext());
        layReviewFooter.setBackgroundColor(0xffffffff);
        layReviewFooter.setPadding(UITools.XW(15), 0, UITools.XW(15), UITools.XW(15));
        txtNoneReview = new FontTextView(getContext());
        txtNoneReview.setGravity(Gravity.CENTER);
        txtNoneReview.setTextColor(getResources().getColor(R.color.color_666666));
        txtNoneReview.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(24));
        layReviewFooter.addView(txtNoneReview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mlistview.addFooterView(layReviewFooter);
        // The footer starts at XH(200); refreshReviewList later resets it to XH(300) for an empty
        // list or to 0 when reviews exist.
        layReviewFooter.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, UITools.XH(200)));

        mReviewAdapter = new ReviewAdapter(getContext());
        mlistview.setAdapter(mReviewAdapter);

        // Only the detail request ends this loading state, through showDataLoadSuccess or
        // showDataLoadFailed; the review request never touches it.
        mDataLoadingLayout.showDataLoading();

        // The two requests run in parallel and neither waits for the other, so the headers and the
        // reviews can be filled in either order.
        httpRequestQueryJobDetail(jobId);
        QueryJobReviewsByGigIdTask(jobId);
        Logger.i("--->UN 详情请求的id：" + jobId);
    }

    /**
     * Null and empty lists are handled the same way: the footer shows the no-comments text at
     * height XH(300). Otherwise the footer collapses to height 0 and its text stays set but is
     * hidden, and the adapter receives the list.
     */
    private void refreshReviewList(List<Comment> datas) {
        if (datas == null || datas.size() == 0) {
            txtNoneReview.setText(getResources().getString(R.string.txt_no_comments));
            layReviewFooter.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, UITools.XH(300)));
        } else {
            layReviewFooter.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
            mReviewAdapter.setItems(datas);
        }
    }

    /**
     * Only the action bar back button id is handled; any other view id falls through the switch
     * and does nothing.
     */
    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.actionbar_img_btn_back:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2001 is handled, and only when the result Intent carries a Comment
        // under the "data" key; a null Intent or any other extra type is ignored.
        if (requestCode == 2001) {
            if (data == null)
                return;
            Serializable obj = data.getSerializableExtra("data");
            if (obj instanceof Comment) {
                Comment comment = (Comment) obj;
                if (mReviewAdapter != null) {
                    mReviewAdapter.addItem(comment);
                    // the "no comments" footer goes, as when the list arrives with reviews
                    layReviewFooter.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Queries the job detail; the callback uses only the first JobsDetails in the result list.
     */
    private void httpRequestQueryJobDetail(long jobId) {
        Logger.i(TAG, "httpRequestQueryJobDetail jobId = " + jobId);

        GlobalApiTask.queryJobDetailTask(jobId, new QueryRequirementInfoTask.CallBack() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, List<JobsDetails> result) {
                Logger.d("--->UN httpRequestQueryJobDetail; result :" + result);
                // The loading state ends before the empty check, so an empty or null result still
                // leaves the loading layout showing success.
                mDataLoadingLayout.showDataLoadSuccess();
                // With no result, the widgets stay unfilled.
                if (null == result || result.size() <= 0) {
                    return;
                }

                JobsDetails mJobDetail = result.get(0);
                mServicesInfoWidget.setData(mJobDetail);//详情信息

                mServicePersonWidget.setData(mJobDetail);//头像信息

                // Besides the JobsDetails, the review title widget is passed the constant 2.
                mreviewTitleWidget.setData(mJobDetail, 2);

                // The skill tag header is hidden with GONE when the tag list is null or empty, so
                // it takes no space in the list.
                if (mJobDetail.getTagList() != null && mJobDetail.getTagList().size() > 0) {
                    mPeoplesSkillTagsWidget.setVisibility(View.VISIBLE);
                    mPeoplesSkillTagsWidget.setSkillTagList(mJobDetail.getTagList());
                } else {
                    mPeoplesSkillTagsWidget.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] result, Throwable error) {
                Logger.e("--->UN httpRequestQueryJobDetail; statusCode:" + statusCode);
                // On failure the loading layout shows an error built from the status code,
                // headers, body and exception; the header widgets keep their initial content.
                mDataLoadingLayout.showDataLoadFailed(ErrorUtils.buildErrorInfo(statusCode, headers, result, error));
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Fetches the reviews for the given job id; both callback outcomes are routed into
     * refreshReviewList.
     */
    private void QueryJobReviewsByGigIdTask(long job_id) {
        Logger.i(TAG, "httpRequestQueryCommentList heloGigId = " + job_id);
        GlobalApiTask.QueryJobReviewsByGigIdTask(job_id, new QueryJobReviewsByGigIdTask.CallBack() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, List<Comment> result) {
                refreshReviewList(result);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] result, Throwable error) {
                // A failed review request is shown exactly like an empty one, with the no-comments
                // footer, and no error is shown to the user.
                refreshReviewList(null);
            }
        });
    }
}
