/*
 * Settings menu that sends row clicks on to other settings screens. onCreate registers four rows
 * with the activity's own onClick. onClick switches on the view id to open the change password,
 * message reminder, feedback or version screen. The title bar's back button finishes the activity.
 */
package com.ixdetec.android.ui.activity._setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;
import com.ixdetec.jcore.utils.Logger;

/**
 * The activity is its own click listener, so the rows register this instance and onClick tells
 * them apart by view id.
 */
public class SettingsActivity extends AbsBaseTitleActivity implements View.OnClickListener {

    private static final String TAG = SettingsActivity.class.getSimpleName();

    private Context mContext = null;

    private RelativeLayout mrl_change_pwd;
    private RelativeLayout mrl_version;
    private RelativeLayout mrl_remind_setting;
    private RelativeLayout mrlfeedback;
    private RelativeLayout mrl_AboutMElinked;

    public static void startActivity(Context context){
        Intent i = new Intent();
        i.setClass(context, SettingsActivity.class);
        context.startActivity(i);
    }

    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    @Override
    protected View buildCustomTitleWidget() {

        // The title bar shows the settings title and a back button only; there is no right-hand
        // action.
        CommonActionBar mCommonActionBar = new CommonActionBar(getContext());
        mCommonActionBar.setActionBarTitle(R.string.item_settings);

        mCommonActionBar.setLeftImgBtn(R.drawable.btn_actionbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnBackOnClick(v);
            }
        });

        return mCommonActionBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate Bundle = " + savedInstanceState);
        setContentView(R.layout.activity_settings);

        mContext = this;

        // These ids must match the case labels in onClick, or a tap falls to the default branch
        // and does nothing.
        mrl_change_pwd = (RelativeLayout) findViewById(R.id.rl_change_pwd);
        mrl_version = (RelativeLayout) findViewById(R.id.rl_version);
        mrl_remind_setting = (RelativeLayout) findViewById(R.id.rl_remind_setting);
        mrlfeedback = (RelativeLayout) findViewById(R.id.rl_feedback);

        // All four rows share one listener, and the clicked row's id picks the target screen.
        mrl_change_pwd.setOnClickListener(this);
        mrl_version.setOnClickListener(this);
        mrl_remind_setting.setOnClickListener(this);
        mrlfeedback.setOnClickListener(this);

        initActionBar();

        initView();
    }

    private void initView() {
        mrl_AboutMElinked = (RelativeLayout) findViewById(R.id.rl_AboutMElinked);
        mrl_AboutMElinked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void initActionBar() {
        Logger.d(TAG, "initActionBar");


        CommonActionBar mCommonActionBar = new CommonActionBar(mContext);
        mCommonActionBar.setActionBarTitle(R.string.item_settings);

        mCommonActionBar.setLeftImgBtn(R.drawable.btn_actionbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnBackOnClick(v);
            }
        });

    }

    /**
     * Back closes only this screen and returns to whatever launched it.
     */
    private void btnBackOnClick(View v) {
        Logger.d(TAG, "btnBackOnClick View = " + v);

        finish();
    }

    /**
     * Opens the feedback screen; onClick reaches it for the rl_feedback row.
     */
    public void itemSendYourFeedbackOnClick(View v) {
        Logger.d(TAG, "itemSendYourFeedbackOnClick View = " + v);

        SendYourFeedbackActivity.startActivity(mContext);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed below reach the default branch and nothing happens.
        switch (v.getId()) {
            case R.id.rl_change_pwd:
                /**更改账号密码**/
                ChangePwdActivity.startActivity(mContext);
                break;

            case R.id.rl_remind_setting:
                /**消息提醒设置**/
                MessageRemindActivity.startActivity(mContext);
                break;

            case R.id.rl_feedback:
                itemSendYourFeedbackOnClick(v);
                break;

            case R.id.rl_version:
                // The version row opens VersionActivity with this screen as the launching context.
                VersionActivity.startActivity(mContext);
                break;

            default:
                break;
        }

    }
}
