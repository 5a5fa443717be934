/*
 * Lets the user fill in one work-experience entry and send it to the server, either as a new
 * record or as an update. Each row opens its own edit screen for one field through
 * startActivityForResult. onActivityResult writes the returned text into the shared experienceInfo
 * object, creating it if needed, and freshView copies that object back into the labels. The
 * "status" extra picks, at submit time, whether the add or the update API task runs; on success a
 * broadcast is sent and the screen closes.
 */
package com.ixdetec.android.ui.activity._me.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.activity.editbase.CommonEditActivity;
import com.ixdetec.android.ui.activity.editbase.CommonSingleLineEditActivity;
import com.ixdetec.android.ui.tools.ToastUtils;
import com.ixdetec.android.ui.utils.TimeFormatUtils;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;
import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.beans.ExperienceInfo;
import com.ixdetec.jcore.api.task.AddWorkExperienceTask;
import com.ixdetec.jcore.api.task.UpdateWorkExperienceTask;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.utils.HelomeBroadCastUtils;
import com.ixdetec.jcore.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

public class AddWorkExperienceActivity extends AbsBaseTitleActivity implements View.OnClickListener {
    private static final String TAG = "AddWorkExperienceActivity";
    
    /**
     * Values of the "status" extra. Only ADDWORKEXPERIENCE leads to the add request; any other
     * value, including the default 0 when the extra is missing, is submitted as an update, and
     * only EDITWORKEXPERIENCE prefills the labels in onStart.
     */
    public static final int ADDWORKEXPERIENCE = 1;
    public static final int EDITWORKEXPERIENCE = 2;
    private CommonActionBar mCommonActionBar;
    private RelativeLayout mrl_work_companyName;
    private RelativeLayout mrl_work_title;
    private RelativeLayout mrl_work_address;
    private RelativeLayout mrl_work_time;
    private RelativeLayout mrl_work_description;
    private TextView mtv_work_companyName;
    private TextView mtv_work_title;
    private TextView mtv_work_address;
    private TextView mtv_work_time;
    private TextView mtv_work_description;
    private Button mbtn_add;
    
    /**
     * Request codes for the field editors; they must stay distinct, because onActivityResult
     * decides which field to set from the code alone.
     */
    private static final int CODE_COMPANY = 3;
    private static final int CODE_TITLE = 4;
    private static final int CODE_ADDRESS = 5;
    private static final int CODE_DESCRIPTION = 6;
    private static final int CODE_TIME = 7;
    
    /**
     * Single model shared by every handler: the editors read their initial text from it,
     * onActivityResult writes into it and submitData sends it. It stays null until the caller
     * passes one or the first edit returns.
     */
    private ExperienceInfo experienceInfo;
    private int mstatus;
    
    private Context mContext;
    
    /**
     * Both values travel as intent extras, so ExperienceInfo has to be Serializable for initData's
     * getSerializableExtra to read it back.
     */
    public static void startActivity(Context context,int status,ExperienceInfo experienceInfo) {
        Intent intent = new Intent();
        intent.setClass(context, AddWorkExperienceActivity.class);
        intent.putExtra("status",status);
        intent.putExtra("ExperienceInfo",experienceInfo);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_work_experience);
        mContext = getContext();
        // The extras are read before the views are looked up, but nothing is drawn here; the
        // labels are filled later in onStart and onRestart, which run after onCreate has found the
        // TextViews.
        initData();
        initView();
    }
    
    private void initView(){
        mrl_work_companyName = (RelativeLayout) findViewById(R.id.rl_work_companyName);
        mrl_work_title = (RelativeLayout) findViewById(R.id.rl_work_title);
        mrl_work_address = (RelativeLayout) findViewById(R.id.rl_work_address);
        mrl_work_time = (RelativeLayout) findViewById(R.id.rl_work_time);
        mrl_work_description = (RelativeLayout) findViewById(R.id.rl_work_description);
        mtv_work_companyName = (TextView) findViewById(R.id.tv_work_companyName);
        mtv_work_title = (TextView) findViewById(R.id.tv_work_title);
        mtv_work_address = (TextView) findViewById(R.id.tv_work_address);
        mtv_work_time = (TextView) findViewById(R.id.tv_work_time);
        mtv_work_description = (TextView) findViewById(R.id.tv_work_description);
        mbtn_add = (Button) findViewById(R.id.btn_addWork_experience);
        
        mrl_work_companyName.setOnClickListener(this);
        mrl_work_title.setOnClickListener(this);
        mrl_work_address.setOnClickListener(this);
        mrl_work_time.setOnClickListener(this);
        mrl_work_description.setOnClickListener(this);
        mbtn_add.setOnClickListener(this);
    }
    
    @Override
    protected View buildCustomTitleWidget() {
        Logger.d(TAG, "initActionBar");
        mCommonActionBar = new CommonActionBar(getContext());
        mCommonActionBar.setActionBarTitle(R.string.txt_add_work_experience);
        mCommonActionBar.setLeftImgBtn(R.drawable.btn_actionbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCommonActionBar.hideRightImageBtn();
        return mCommonActionBar;
    }
    
    private void initData() {
        Intent intent = getIntent();
        mstatus = intent.getIntExtra("status", 0);
        experienceInfo = (ExperienceInfo) intent.getSerializableExtra("ExperienceInfo");
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Only edit mode fills the labels on first display; in add mode they keep the layout's own
        // text until a field is edited.
        if (mstatus == EDITWORKEXPERIENCE) {
            freshView(experienceInfo);
        }
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from another screen refills the labels in both modes, so they match the
        // current model.
        freshView(experienceInfo);
    }
    
    /**
     * Copies non-empty model fields into the labels and skips empty ones, leaving the label's
     * previous text. The time label is set only when both dates exist, and the description is
     * rendered as HTML.
     */
    private void freshView(ExperienceInfo experienceInfo){
        if (experienceInfo != null) {
            String company = experienceInfo.getCompany_name();
            if (!TextUtils.isEmpty(company)) {
                mtv_work_companyName.setText(company);
            }
            String title = experienceInfo.getTitle();
            if (!TextUtils.isEmpty(title)) {
                mtv_work_title.setText(title);
            }
            String location = experienceInfo.getLocation();
            if (!TextUtils.isEmpty(location)) {
                mtv_work_address.setText(location);
            }
            String jointime = experienceInfo.getJoin_time();
            String leavetime = experienceInfo.getLeave_time();
            if (!TextUtils.isEmpty(jointime) && !TextUtils.isEmpty(leavetime)) {
                // Shows both dates as one range, for example the formatted join date, a hyphen,
                // then the formatted leave date. submitData uses this label, not the model, to
                // decide whether a time was chosen.
                mtv_work_time.setText(new StringBuilder().append(TimeFormatUtils.formatExperienceDate(mContext,jointime)).append("-").append(TimeFormatUtils.formatExperienceDate(mContext,leavetime)).toString());
            }
            String description = experienceInfo.getDescription();
            if (!TextUtils.isEmpty(description)) {
                Spanned fromHtml = Html.fromHtml(description);
                mtv_work_description.setText(fromHtml);
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        // Each row passes the field's current value as the editor's initial text, or "" when there
        // is no model yet. The matching request code brings the result back to the right setter.
        switch (v.getId()) {
            case R.id.rl_work_companyName:
                String companyname = "";
                if (experienceInfo != null) {
                    companyname = experienceInfo.getCompany_name();
                }
                CommonSingleLineEditActivity.startActivityForResult(this, getResources().getString(R.string.txt_company_name), "", companyname, CODE_COMPANY);
                break;
            case R.id.rl_work_title:
                String title = "";
                if (experienceInfo != null) {
                    title = experienceInfo.getTitle();
                }
                CommonSingleLineEditActivity.startActivityForResult(this, getResources().getString(R.string.txt_work_title), "", title, CODE_TITLE);
                break;
            case R.id.rl_work_address:
                String address = "";
                if (experienceInfo != null) {
                    address = experienceInfo.getLocation();
                }
                // Address and description use the multi-line editor with an extra numeric argument
                // of 80 and 150; company name and title use the single-line editor.
                CommonEditActivity.startActivityForResult(this, getResources().getString(R.string.txt_work_address), "", address, 80, CODE_ADDRESS);
                break;
            case R.id.rl_work_time:
                String join_time = "";
                String leave_time = "";
                if (experienceInfo != null) {
                    join_time = experienceInfo.getJoin_time();
                    leave_time = experienceInfo.getLeave_time();
                }
                // Sends the raw stored dates; DatePickActivity formats them itself before display.
                DatePickActivity.startActivityForResult(this, getResources().getString(R.string.txt_work_time),join_time, leave_time, CODE_TIME);
                break;
            case R.id.rl_work_description:
                String description = "";
                if (experienceInfo != null) {
                    description = experienceInfo.getDescription();
                }
                CommonEditActivity.startActivityForResult(this, getResources().getString(R.string.txt_about_this_group), "", description, 150, CODE_DESCRIPTION);
                break;
            case R.id.btn_addWork_experience:
                // The analytics event is recorded before validation, so it counts taps that fail
                // validation as well.
                MobclickAgent.onEvent(getContext(), "edit_work");
                submitData();
                break;

            default:
                break;
        }
    }
    
    /**
     * 点击提交的时候，对数据进行上传
     */
    private void submitData(){
        // Validation stops at the first failure, in this order: company, title, time, each with
        // its own toast. While experienceInfo is still null the button shows nothing and sends
        // nothing.
        if (experienceInfo != null) {
            if (TextUtils.isEmpty(experienceInfo.getCompany_name())) {
                ToastUtils.showMessage(mContext, getString(R.string.txt_company_not_be_null));
            } else if (TextUtils.isEmpty(experienceInfo.getTitle())) {
                ToastUtils.showMessage(mContext, getString(R.string.txt_position_not_be_null));
            } else if (TextUtils.isEmpty(mtv_work_time.getText().toString())) {
                ToastUtils.showMessage(mContext, getString(R.string.txt_time_not_be_null));
            } else {
                // ADDWORKEXPERIENCE creates a record; any other status updates one.
                if (mstatus == ADDWORKEXPERIENCE) {
                    httpAddWorkExperienceRequest(experienceInfo);
                } else {
                    httpUpdateWorkExperienceRequest(experienceInfo);
                }
            }
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results other than RESULT_OK leave the model unchanged. The text editors return their
        // value under "input_content"; the date picker uses its own two keys instead.
        if (resultCode == RESULT_OK) {
            String result_content = intent.getStringExtra("input_content");
            // The model is created on the first successful edit, so later edits and submitData
            // have an object to work with.
            if (experienceInfo == null) {
                experienceInfo = new ExperienceInfo();
            }
            switch (requestCode) {
                case CODE_COMPANY:
                    experienceInfo.setCompany_name(result_content);
                    break;
                case CODE_TITLE:
                    experienceInfo.setTitle(result_content);
                    break;
                case CODE_ADDRESS:
                    experienceInfo.setLocation(result_content);
                    break;
                case CODE_DESCRIPTION:
                    experienceInfo.setDescription(result_content);
                    break;
                case CODE_TIME:
                    // These keys match DatePickActivity.EXTRA_RESULT_CONTENT_JOINTIME and
                    // EXTRA_RESULT_CONTENT_LEAVETIME; they carry the "yyyy/MM" strings shown in
                    // the picker.
                    String jointime = intent.getStringExtra("extra_result_content_jointime");
                    String leave_time = intent.getStringExtra("extra_result_content_leavetime");
                    experienceInfo.setJoin_time(jointime);
                    experienceInfo.setLeave_time(leave_time);
                    break;
                default:
                    break;
            }
        }
        // Runs for every result, including cancelled ones, so the labels always reflect the
        // current model.
        freshView(experienceInfo);
    }
        
    /**
     * Sends every model field plus the logged-in user's id as a string. The experience id and the
     * work_here value are passed through as stored in the model.
     */
    private void httpAddWorkExperienceRequest(ExperienceInfo experienceInfo) {
        GlobalApiTask.AddWorkExperienceTask(experienceInfo.getCompany_name(), experienceInfo.getDescription(), experienceInfo.getExperiance_id(),
                experienceInfo.getJoin_time(), experienceInfo.getLeave_time(), experienceInfo.getLocation(),
                String.valueOf(UserInfoManager.getInstance().getId()), experienceInfo.getTitle(), experienceInfo.getWork_here(),
                new AddWorkExperienceTask.CallBack() {
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, Object responseBody) {
                ToastUtils.showMessage(mContext, R.string.txt_add_work_success);
                // The broadcast is sent before finish, so listeners learn of the change while this
                // screen closes.
                HelomeBroadCastUtils.sendworkExperienceSuccess(mContext);
                finish();
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Shows the error's localized message if there is one; otherwise it shows the
                // status code. For example, a null error with status 500 gives the toast "500".
                String msg = error != null ? error.getLocalizedMessage() : null;
                ToastUtils.showMessage(mContext, TextUtils.isEmpty(msg) ? String.valueOf(statusCode) : msg);
            }        
        });
    }
    
    /**
     * Same arguments and callbacks as the add request, but it calls the update task.
     */
    private void httpUpdateWorkExperienceRequest(ExperienceInfo experienceInfo) {
        GlobalApiTask.UpdateWorkExperienceTask(experienceInfo.getCompany_name(), experienceInfo.getDescription(), experienceInfo.getExperiance_id(),
                experienceInfo.getJoin_time(), experienceInfo.getLeave_time(), experienceInfo.getLocation(),
                String.valueOf(UserInfoManager.getInstance().getId()), experienceInfo.getTitle(), experienceInfo.getWork_here(),
                new UpdateWorkExperienceTask.CallBack() {
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, Object responseBody) {
                ToastUtils.showMessage(mContext, R.string.txt_add_work_success);
                HelomeBroadCastUtils.sendworkExperienceSuccess(mContext);
                finish();
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String msg = error != null ? error.getLocalizedMessage() : null;
                ToastUtils.showMessage(mContext, TextUtils.isEmpty(msg) ? String.valueOf(statusCode) : msg);
            }        
        });
    }
}
