/*
 * Shows the installed app version and the release notes kept in preferences, and offers an upgrade
 * when a stored version is newer. onCreate builds the views and then runs the check. The check
 * tests the "force_version" preference first and then "scalable_version", each with
 * VersionFactory.compareVersionCode. When one matches, the screen shows that version and a dialog:
 * confirming starts DownLoadService, and declining calls BaseCoreManager.unInit. When neither
 * matches, the up-to-date text replaces the notes and the update button is hidden; while the
 * button is visible, tapping it runs the same check again.
 */
package com.ixdetec.android.ui.activity._setting;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.dialog.DialogInformation;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;
import com.ixdetec.jcore.BaseCoreManager;
import com.ixdetec.jcore.config.version.VersionFactory;
import com.ixdetec.jcore.service.DownLoadService;
import com.ixdetec.jcore.utils.Logger;
import com.ixdetec.jcore.utils.PreferenceTools;

public class VersionActivity extends AbsBaseTitleActivity {

    private static final String TAG = VersionActivity.class.getSimpleName();
    private static final int UPDATE_ID = 1;

    /**
     * Set to this in onCreate; updateApk starts the download service through it.
     */
    private Context mContext;
    // 控件
    private TextView mVersionTitle;
    private TextView mVersionDetailInfo;
    private TextView mversion_latest_version;
    private Button mUpdateButton;
    private Notification mNotification;
    private NotificationManager mNotifiManager;

    /*- LifeCycle -*/
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, VersionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate Bundle = " + savedInstanceState);
        setContentView(R.layout.activity_version);

        // Must be assigned before checkUpdateApk runs, because a confirmed dialog reaches
        // updateApk, which uses mContext.
        mContext = this;

        // initViews must come first, because checkUpdateApk writes to mversion_latest_version,
        // mVersionDetailInfo and mUpdateButton, which are still null until initViews looks them
        // up.
        initViews();
        checkUpdateApk();
    }

    @Override
    protected View buildCustomTitleWidget() {
        CommonActionBar commonActionBar = new CommonActionBar(getContext());
        commonActionBar.setActionBarTitle(R.string.item_version);
        commonActionBar.setLeftImgBtn(R.drawable.btn_actionbar_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btnBackOnClick(v);
            }

        });
        return commonActionBar;
    }

    /*- Class Methods -*/
    private void initViews() {
        Logger.d(TAG, "initViews");
        mVersionTitle = (TextView) findViewById(R.id.version_title);
        mVersionTitle.setText(getString(R.string.txt_current_version, VersionFactory.getApkVersion()));
        mversion_latest_version = (TextView) findViewById(R.id.version_latest_version);
        mVersionDetailInfo = (TextView) findViewById(R.id.version_detail_info);
        // Release notes are one comma-separated string. For example, "fix login,faster sync" is
        // shown as two lines, "fix login" and "fix sync" on the next.
        String versionInfo = PreferenceTools.getInstance().readPreferences("update_info", null);
        // A missing preference, an empty string and the literal text "null" all leave the notes
        // blank.
        if (TextUtils.isEmpty(versionInfo) || "null".equals(versionInfo)) {
            mVersionDetailInfo.setText("");
        } else {
            versionInfo = versionInfo.trim().replace(",", "\n");
            mVersionDetailInfo.setText(getString(R.string.txt_version_detail_info, versionInfo));
        }


        mUpdateButton = (Button) findViewById(R.id.btn_update_now);
        mUpdateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btnUpdateNowOnClick(v);
            }
        });
    }

    /** 立即升级按钮点击监听器 */
    protected void btnUpdateNowOnClick(View v) {
        Logger.d(TAG, "btnUpdateNowOnClick View = " + v);
        // Runs the full check again, so each tap builds and shows a new dialog.
        checkUpdateApk();
    }

    /** 返回按钮点击侦听器 */
    protected void btnBackOnClick(View v) {
        Logger.d(TAG, "btnBackOnClick View = " + v);
        finish();
    }

    /**
     * 检查版本
     */
    private void checkUpdateApk() {
        // The forced check runs first, so if both stored versions are newer the forced branch wins
        // and the optional one is not shown.
        if (VersionFactory.compareVersionCode(PreferenceTools.getInstance().readPreferences("force_version", null))) {
            Logger.i("--->UN 强制升级");
            mversion_latest_version.setVisibility(View.VISIBLE);
            // The preference is read a second time here only to put the newer version number into
            // the label text.
            mversion_latest_version.setText(getResources().getString(R.string.txt_latest_version, PreferenceTools.getInstance().readPreferences("force_version", null)));
            DialogInformation dlg = new DialogInformation(getContext());
            dlg.setData("发现新版本,请立即升级.");
            dlg.show();
            dlg.setOnEventListener(new DialogInformation.OnEventListener() {

                @Override
                public void result(boolean sure) {
                    // A declined forced upgrade calls unInit with the application context, not
                    // this activity.
                    if (!sure) {
                        BaseCoreManager.unInit(getContext().getApplicationContext());
                    } else {
                        updateApk(true);
                    }
                }
            });
        } else if (VersionFactory.compareVersionCode(PreferenceTools.getInstance().readPreferences("scalable_version", null))) {
            Logger.i("--->UN 可选升级");
            mversion_latest_version.setVisibility(View.VISIBLE);
            mversion_latest_version.setText(getResources().getString(R.string.txt_latest_version, PreferenceTools.getInstance().readPreferences("scalable_version", null)));
            DialogInformation dlg = new DialogInformation(getContext());
            dlg.setData("发现新版本,请立即升级.");
            dlg.show();
            dlg.setOnEventListener(new DialogInformation.OnEventListener() {

                @Override
                public void result(boolean sure) {
                    if (!sure) {
                        BaseCoreManager.unInit(getContext().getApplicationContext());
                    } else {
                        updateApk(false);
                    }
                }
            });
        } else {
            // Replaces any release notes set in initViews with the up-to-date message.
            mVersionDetailInfo.setText(R.string.txt_is_latest_version);
            // With the button gone, the check cannot be started again from this screen.
            mUpdateButton.setVisibility(View.GONE);
        }
    }

    /**
     * 启动下载服务更新版本
     *
     * @param isCompelling 是否是强制更新，true为强制更新
     */
    private void updateApk(boolean isCompelling) {
        // Starts DownLoadService with an explicit intent that carries no extras, so what gets
        // downloaded is decided inside that service.
        Intent it = new Intent();
        it.setClass(mContext, DownLoadService.class);
        mContext.startService(it);
    }
}
