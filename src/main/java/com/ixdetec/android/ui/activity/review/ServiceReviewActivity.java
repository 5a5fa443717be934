/*
 * Collects a star rating and a text review and posts it to the server as one of four review kinds,
 * chosen by the "action_id" intent extra, with the long "id" extra as the target. onCreate
 * inflates the layout and reads the views and extras; the title bar's done button calls submit,
 * which rejects empty text and then calls one of four request methods. The four methods follow the
 * same flow: build a task from the id, the rating truncated to int and the text, then show a wait
 * dialog on start and dismiss it on finish. On success the first returned Comment is stamped with
 * the current user's name and photo and handed back to the caller as the "data" extra with
 * RESULT_OK. On failure the error goes to ErrorUtils and the activity closes without setting a
 * result.
 */
package com.ixdetec.android.ui.activity.review;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.tools.ToastUtils;
import com.ixdetec.android.ui.utils.ErrorUtils;
import com.ixdetec.android.ui.widget.DialogHelper;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;
import com.ixdetec.jcore.api.beans.Comment;
import com.ixdetec.jcore.api.task.AddGroupsReviewFunctionTask;
import com.ixdetec.jcore.api.task.AddHelogigReviewFunctionTask;
import com.ixdetec.jcore.api.task.AddJobReviewFunctionTask;
import com.ixdetec.jcore.api.task.AddPeopleReviewFunctionTask;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.utils.Logger;

import java.util.List;

import org.apache.http.Header;

public class ServiceReviewActivity extends AbsBaseTitleActivity {

    private static final String TAG = ServiceReviewActivity.class.getSimpleName();
    /**
     * Key of the long extra holding the id of the item being reviewed; initViews reads it with -1
     * as the default.
     */
    public static final String EXTRA_HELOGIG_ID = "id";

    private RatingBar mRatingBar;
    private TextView txtContent;
    /**
     * Overwritten in initViews, so the 0 here is never sent; a missing extra leaves -1, which is
     * passed unchanged to whichever task submit picks.
     */
    private long helogId = 0l;
    /*
    * 发布评论有四种类型：一种为：服务评论(1)
    * 第二种为：企业评论(2)
    * 第三中为：人品评论(3)
    * 第四种为：讨论组评论(4)
    * */
    private int action_id;

    /**
     * setContentView must run before initViews, because findViewById there needs the inflated
     * layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_review);
        initViews();
    }

    private void initViews() {
        mRatingBar = (RatingBar)findViewById(R.id.review_rating);
        txtContent = (TextView)findViewById(R.id.review_name);
        // Every review kind uses this same id as its target, whatever the kind.
        helogId = getIntent().getLongExtra(EXTRA_HELOGIG_ID,-1);
        // Read under the literal key "action_id"; a missing extra gives -1, and then submit sends
        // nothing after the empty-text check passes.
        action_id = getIntent().getIntExtra("action_id",-1);
    }

    /**
     * The back button finishes without a result, and the done button is the only path into submit.
     */
    @Override
    protected View buildCustomTitleWidget() {
        CommonActionBar mCustomActionBarView = new CommonActionBar(getContext());
        mCustomActionBarView.setActionBarTitle(R.string.txt_hint_add_a_comments);
        mCustomActionBarView.setLeftImgBtn(
                com.ixdetec.android.R.drawable.btn_actionbar_back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mCustomActionBarView.setRightTxtView(R.string.btn_txt_done, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        mCustomActionBarView.setRightTxtViewEnabled(true);
        return mCustomActionBarView;
    }

    /**
     * The emptiness check is on the raw string, so whitespace-only text passes. The four ifs are
     * independent, but one int can match only one of 1 to 4, so at most one request goes out per
     * tap.
     */
    private void submit()
    {
        if(TextUtils.isEmpty(txtContent.getText().toString()))
        {
            ToastUtils.showMessage(getContext(), R.string.comment_content_none);
        }else {
            if(action_id == 1){
                httpAddServiceReviewFunctionTask();
            }
            if(action_id == 2){
                httpAddJobReviewFunctionTask();
            }
            if(action_id == 3){
                httpAddPeopleReviewFunctionTask();
            }
            if(action_id == 4){
                httpAddGroupsReviewFunctionTask();
            }
        }
    }

    /**
     * Kind 1, service review. The float rating is truncated by the cast, so 3.5 stars are sent as
     * 3.
     */
    private void httpAddServiceReviewFunctionTask()
    {
        AddHelogigReviewFunctionTask httpTask = new AddHelogigReviewFunctionTask(helogId,
                (int)mRatingBar.getRating(),txtContent.getText().toString());
        httpTask.setAsyncHttpResponseHandler(new AddHelogigReviewFunctionTask.CallBack() {
            @Override
            public void onStart() {
                super.onStart();
                DialogHelper.showWaitDialog(getContext(),
                        getContext().getString(R.string.txt_on_wait), false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, List<Comment> responseBody) {
                // An empty or null reply returns here without finishing, so the activity stays
                // open with nothing returned.
                if(responseBody == null || responseBody.size() == 0)
                return;
                Comment mComment = responseBody.get(0);
                Logger.i("---> UN :"+mComment);
                // The returned comment is filled in with the local user's name and photo before it
                // goes back, so the caller can show it as it is.
                mComment.setName(UserInfoManager.getInstance().getName());
                mComment.setProfile_photo(UserInfoManager.getInstance().getUserInfo().getProfile_photo());
                Intent intent = new Intent();
                // putExtra with a Comment compiles only because Comment is Serializable or
                // Parcelable; the caller reads it back under "data".
                intent.putExtra("data", mComment);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                // After the error is reported the activity closes, so the typed review is
                // discarded.
                ErrorUtils.buildresponseBodyInfo(statusCode, headers, responseBody, error);
                finish();

            }
            @Override
            public void onFinish() {
                // Closes the dialog opened in onStart.
                DialogHelper.dismissWaitDialog();
            }

        });
        httpTask.doTask(getContext());
    }

    /**
     * Kind 2: the same flow as the service review, but through AddJobReviewFunctionTask.
     */
    private void httpAddJobReviewFunctionTask()
    {
        AddJobReviewFunctionTask httpTask = new AddJobReviewFunctionTask(helogId,
                (int) mRatingBar.getRating(), txtContent.getText().toString());
        httpTask.setAsyncHttpResponseHandler(new AddJobReviewFunctionTask.CallBack() {
            @Override
            public void onStart() {
                super.onStart();
                DialogHelper.showWaitDialog(getContext(),
                        getContext().getString(R.string.txt_on_wait), false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, List<Comment> responseBody) {
                if(responseBody == null || responseBody.size() == 0)
                    return;
                Comment mComment = responseBody.get(0);
                Logger.i("---> UN :"+mComment);
                mComment.setName(UserInfoManager.getInstance().getName());
                mComment.setProfile_photo(UserInfoManager.getInstance().getUserInfo().getProfile_photo());
                Intent intent = new Intent();
                intent.putExtra("data", mComment);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                ErrorUtils.buildresponseBodyInfo(statusCode, headers, responseBody, error);
                finish();

            }
            @Override
            public void onFinish() {
                DialogHelper.dismissWaitDialog();
            }

        });
        httpTask.doTask(getContext());
    }


    /**
     * Kind 3: the same flow, through AddPeopleReviewFunctionTask.
     */
    private void httpAddPeopleReviewFunctionTask()
    {
        AddPeopleReviewFunctionTask httpTask = new AddPeopleReviewFunctionTask(helogId,
                (int)mRatingBar.getRating(),txtContent.getText().toString());
        httpTask.setAsyncHttpResponseHandler(new AddPeopleReviewFunctionTask.CallBack() {
            @Override
            public void onStart() {
                super.onStart();
                DialogHelper.showWaitDialog(getContext(),
                        getContext().getString(R.string.txt_on_wait), false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, List<Comment> responseBody) {
                if(responseBody == null || responseBody.size() == 0)
                    return;
                Comment mComment = responseBody.get(0);
                Logger.i("---> UN :"+mComment);
                mComment.setName(UserInfoManager.getInstance().getName());
                mComment.setProfile_photo(UserInfoManager.getInstance().getUserInfo().getProfile_photo());
                Intent intent = new Intent();
                intent.putExtra("data", mComment);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                ErrorUtils.buildresponseBodyInfo(statusCode, headers, responseBody, error);
                finish();

            }
            @Override
            public void onFinish() {
                DialogHelper.dismissWaitDialog();
            }

        });
        httpTask.doTask(getContext());
    }


    /**
     * Kind 4: the same flow, through AddGroupsReviewFunctionTask.
     */
    private void httpAddGroupsReviewFunctionTask()
    {
        AddGroupsReviewFunctionTask httpTask = new AddGroupsReviewFunctionTask(helogId,
                (int)mRatingBar.getRating(),txtContent.getText().toString());
        httpTask.setAsyncHttpResponseHandler(new AddGroupsReviewFunctionTask.CallBack() {
            @Override
            public void onStart() {
                super.onStart();
                DialogHelper.showWaitDialog(getContext(),
                        getContext().getString(R.string.txt_on_wait), false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, List<Comment> responseBody) {
                if(responseBody == null || responseBody.size() == 0)
                    return;
                Comment mComment = responseBody.get(0);
                Logger.i("---> UN :"+mComment);
                mComment.setName(UserInfoManager.getInstance().getName());
                mComment.setProfile_photo(UserInfoManager.getInstance().getUserInfo().getProfile_photo());
                Intent intent = new Intent();
                intent.putExtra("data", mComment);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ErrorUtils.buildresponseBodyInfo(statusCode, headers, responseBody, error);
                finish();

            }
            @Override
            public void onFinish() {
                DialogHelper.dismissWaitDialog();
            }

        });
        httpTask.doTask(getContext());
    }

}
