/*
 * Edits one education entry, either adding a new one or updating an existing one, depending on the
 * "status" extra. Each row opens an editor screen for a result, tagged with a request code.
 * onActivityResult writes the returned value into the shared EducationInfo, creating it on first
 * use, and freshView redraws the row labels from it. The submit button checks that school, degree
 * and time are present, then calls the add API or the update API. Either call broadcasts success
 * and closes the screen when it succeeds.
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
import com.ixdetec.jcore.api.beans.EducationInfo;
import com.ixdetec.jcore.api.task.AddEducationExperienceTask;
import com.ixdetec.jcore.api.task.UpdateEducationExperienceTask;
import com.ixdetec.jcore.manager.DictManager;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.utils.HelomeBroadCastUtils;
import com.ixdetec.jcore.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

public class AddEducationExperienceActivity extends AbsBaseTitleActivity implements View.OnClickListener {

    private static final String TAG = "AddEducationExperienceActivity";
    private CommonActionBar mCommonActionBar;
    /**
     * Each request code identifies which field an editor result belongs to. The same constant is
     * passed when the editor is started and matched again in onActivityResult.
     */
    private static final int CODE_DESCRIPTION = 5;
    private static final int CODE_TIME = 7;
    private static final int CODE_DEGREE = 6;
    private static final int CODE_FILED = 4;
    private static final int CODE_SCHOOL = 3;
    /**
     * On submit, only ADDEDUCATION takes the add path. Any other value, including 0 when the extra
     * is missing, sends an update, and only EDITEDUCATION triggers the refresh in onStart.
     */
    public static final int ADDEDUCATION = 1;
    public static final int EDITEDUCATION = 2;
    private Button mbtn_add;
    private RelativeLayout mrl_education_description;
    private RelativeLayout mrl_education_time;
    private RelativeLayout mrl_education_degree;
    private RelativeLayout mrl_education_filed;
    private RelativeLayout mrl_education_school;
    private Context mContext;

    private TextView mtv_education_description;
    private TextView mtv_education_time;
    private TextView mtv_education_degree;
    private TextView mtv_education_filed;
    private TextView mtv_education_school;
    /**
     * This is the single model the rows edit. It is null when the screen opens without an entry
     * and is created on the first RESULT_OK.
     */
    private EducationInfo educationInfo;
    private int mstatus;
    
    
    /**
     * The entry is read back in initData with getSerializableExtra under the same "EducationInfo"
     * key, so both keys here must stay in step with it.
     */
    public static void startActivity(Context context, int status, EducationInfo educationInfo) {
        Intent intent = new Intent();
        intent.setClass(context, AddEducationExperienceActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("EducationInfo", educationInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_education_experience);
        // This context is kept for freshView and for the API callbacks, which run after onCreate.
        mContext = this.getContext();

        // initData must run first, because onStart needs mstatus and educationInfo before it
        // refreshes the views.
        initData();
        initView();
    }

    private void initView() {
        mrl_education_school = (RelativeLayout) this.findViewById(R.id.rl_education_school);
        mrl_education_degree = (RelativeLayout) this.findViewById(R.id.rl_education_degree);
        mrl_education_filed = (RelativeLayout) this.findViewById(R.id.rl_education_filed);
        mrl_education_time = (RelativeLayout) this.findViewById(R.id.rl_education_time);
        mrl_education_description = (RelativeLayout) this.findViewById(R.id.rl_education_description);

        mtv_education_school = (TextView) this.findViewById(R.id.tv_education_school);
        mtv_education_degree = (TextView) this.findViewById(R.id.tv_education_degree);
        mtv_education_filed = (TextView) this.findViewById(R.id.tv_education_filed);
        mtv_education_time = (TextView) this.findViewById(R.id.tv_education_time);
        mtv_education_description = (TextView) this.findViewById(R.id.tv_education_description);

        mbtn_add = (Button) this.findViewById(R.id.btn_addEducation_experience);

        mrl_education_school.setOnClickListener(this);
        mrl_education_degree.setOnClickListener(this);
        mrl_education_filed.setOnClickListener(this);
        mrl_education_time.setOnClickListener(this);
        mrl_education_description.setOnClickListener(this);
        mbtn_add.setOnClickListener(this);
    }

    @Override
    protected View buildCustomTitleWidget() {
        Logger.d(TAG, "initActionBar");
        mCommonActionBar = new CommonActionBar(getContext());

        mCommonActionBar.setActionBarTitle(R.string.txt_add_education_experience);
        mCommonActionBar.setLeftImgBtn(R.drawable.btn_actionbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCommonActionBar.hideRightImageBtn();
        return mCommonActionBar;
    }
    
    private void initData(){
        Intent intent = getIntent();
        mstatus = intent.getIntExtra("status", 0);
        educationInfo = (EducationInfo) intent.getSerializableExtra("EducationInfo");
        
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	// In add mode the rows keep their layout text until the first editor result arrives.
    	if(mstatus == EDITEDUCATION)
    	freshView(educationInfo);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // This runs on every return to the screen in either mode; while educationInfo is null,
        // freshView changes nothing.
        freshView(educationInfo);
    }

    private void freshView(EducationInfo educationInfo) {
        // An empty field leaves its TextView as it is instead of clearing it.
        if (educationInfo != null) {
            String school = educationInfo.getSchool();
            if (!TextUtils.isEmpty(school)) {
                mtv_education_school.setText(school);
            }
            String degree = educationInfo.getDegree();
            if (!TextUtils.isEmpty(degree)) {
                // The degree is stored as a dictionary id string and shown through the "degree"
                // lookup in DictManager.
                mtv_education_degree.setText(DictManager.getInstanse().getObjString("degree", degree));
            }
            String filed = educationInfo.getField_of_study();
            if (!TextUtils.isEmpty(filed)) {
                mtv_education_filed.setText(filed);
            }
            String jointime = educationInfo.getJoin_time();
            String leavetime = educationInfo.getLeave_time();
            // The time row is filled only when both dates exist. It is shown as the formatted join
            // date, a hyphen and the formatted leave date.
            if (!TextUtils.isEmpty(jointime) && !TextUtils.isEmpty(leavetime)) {
                mtv_education_time.setText(TimeFormatUtils.formatExperienceDate(mContext, jointime)+"-"+TimeFormatUtils.formatExperienceDate(mContext, leavetime));
            }
            String description = educationInfo.getDescription();
            if (!TextUtils.isEmpty(description)) {
                // The description may hold HTML. fromHtml turns it into styled text, and toString
                // plus trim keep only the plain characters.
                Spanned spanned = Html.fromHtml(description);
                mtv_education_description.setText(spanned.toString().trim());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_education_school:
            // The current value is passed as the editor's initial text, so the editor opens
            // prefilled; it is an empty string while no entry exists.
            String school = "";
            if(educationInfo !=null){
                school = educationInfo.getSchool();
            }
            CommonSingleLineEditActivity.startActivityForResult(AddEducationExperienceActivity.this,
                    getResources().getString(R.string.txt_school), "", school, CODE_SCHOOL);
            break;
        case R.id.rl_education_degree:
            // -1 means no degree is selected. The stored degree is the decimal id written in
            // onActivityResult, which is why parseLong can read it back.
            long degree_id = -1;
            if (educationInfo != null && !TextUtils.isEmpty(educationInfo.getDegree())) {
                degree_id = Long.parseLong(educationInfo.getDegree());
            }
            SelectInfoActivity.startActivityForResult(AddEducationExperienceActivity.this, SelectInfoActivity.CHOOSE_DEGREE, CODE_DEGREE, degree_id);
            break;
        case R.id.rl_education_filed:
            String filed = "";
            if (educationInfo != null) {
                filed = educationInfo.getField_of_study();
            }
            CommonSingleLineEditActivity.startActivityForResult(AddEducationExperienceActivity.this,
                    getResources().getString(R.string.txt_filed), "", filed, CODE_FILED);
            break;
        case R.id.rl_education_time:
            String join_time = "";
            String leave_time = "";
            if (educationInfo != null) {
                join_time = educationInfo.getJoin_time();
                leave_time = educationInfo.getLeave_time();
            }
            DatePickActivity.startActivityForResult(AddEducationExperienceActivity.this, getResources().getString(R.string.txt_school_time), join_time, leave_time, CODE_TIME);
            break;
        case R.id.rl_education_description:
            String description = "";
            if (educationInfo != null) {
                description = educationInfo.getDescription();
            }
            CommonEditActivity.startActivityForResult(AddEducationExperienceActivity.this,
                    getResources().getString(R.string.txt_about_this_group), "", description, 150, CODE_DESCRIPTION);
            break;
        case R.id.btn_addEducation_experience:
            // The analytics event is recorded on every tap, before validation runs.
            MobclickAgent.onEvent(getContext(), "edit_education");
            submitData();
            break;

        default:
            break;
        }

    }

    private void submitData() {
        // While no field has been edited and no entry was passed in, submitting does nothing and
        // shows no message.
        if (educationInfo != null) {
            if (TextUtils.isEmpty(educationInfo.getSchool())) {
                ToastUtils.showMessage(mContext, getString(R.string.txt_school_not_be_null));
            } else if (TextUtils.isEmpty(educationInfo.getDegree())) {
                ToastUtils.showMessage(mContext, getString(R.string.txt_degree_not_be_null));
                
            } else if (TextUtils.isEmpty(mtv_education_time.getText().toString())) {
                ToastUtils.showMessage(mContext, getString(R.string.txt_time_not_be_null));
            } else {
                if(mstatus == ADDEDUCATION){
                    httpAddEducationExperienceRequest(educationInfo);
                }else{
                    httpUpdateEducationExperienceRequest(educationInfo);
                }
                
                
            }
        }
        
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK leave the model unchanged, but freshView below still runs.
        if (RESULT_OK == resultCode) {
            // input_content is read for every request code, although the degree and time results
            // carry their values in other extras.
            String result_content = data.getStringExtra("input_content");
            if (educationInfo == null) {
                educationInfo = new EducationInfo();
            }
            switch (requestCode) {
            case CODE_DESCRIPTION:
                educationInfo.setDescription(result_content);
                break;
            case CODE_DEGREE: {
                // The picker returns a numeric id, which is stored as a string. For example, 3
                // becomes "3", and a missing extra becomes "-1".
                long id = data.getLongExtra("result_id", -1);
                educationInfo.setDegree(id + "");
            }
                break;
            case CODE_FILED:
                educationInfo.setField_of_study(result_content);
                break;
            case CODE_SCHOOL:
                educationInfo.setSchool(result_content);
                break;
            case CODE_TIME:
                // The date picker returns the two dates as separate extras, and both overwrite the
                // model together.
                String jointime = data.getStringExtra("extra_result_content_jointime");
                String leave_time = data.getStringExtra("extra_result_content_leavetime");
                educationInfo.setJoin_time(jointime);
                educationInfo.setLeave_time(leave_time);
                break;

            default:
                break;
            }
            
        }
        freshView(educationInfo);
    }
    
    private void httpAddEducationExperienceRequest(EducationInfo educationInfo){
        // The arguments follow the task's parameter order: degree, description, entry id, field,
        // join time, leave time, user id as a string, and school. Reordering them would send the
        // values under the wrong fields.
        GlobalApiTask.AddEducationExperienceTask(
                educationInfo.getDegree(),
                educationInfo.getDescription(),
                educationInfo.getEducation_id(),
                educationInfo.getField_of_study(),
                educationInfo.getJoin_time(),
                educationInfo.getLeave_time(),
                UserInfoManager.getInstance().getId()+"",
                educationInfo.getSchool(),
                new AddEducationExperienceTask.CallBack(){

                    @Override
                    public void onSuccess(int statusCode,
                            Header[] headers, Object responseBody) {
                        // The add and update paths show the same success text and send the same
                        // broadcast.
                        ToastUtils.showMessage(mContext, R.string.txt_add_education_success);
                        HelomeBroadCastUtils.sendEducationSuccess(mContext);
                        finish();
                    }

                    @Override
                    public void onFailure(int statusCode,
                            Header[] headers, byte[] responseBody,
                            Throwable error) {
                        // The toast shows the error's localized message, or the status code when
                        // there is no message. For example, a null error with status 500 shows
                        // "500".
                        String msg = error != null ? error.getLocalizedMessage() : null;
                        ToastUtils.showMessage(mContext, TextUtils.isEmpty(msg) ? String.valueOf(statusCode) : msg);
                    }
                    
                });
    }
    
    private void httpUpdateEducationExperienceRequest(EducationInfo educationInfo){
        // The arguments are the same as for the add call; the entry id comes from the
        // EducationInfo that was passed in to identify which entry to update.
        GlobalApiTask.UpdateEducationExperienceTask(
                educationInfo.getDegree(),
                educationInfo.getDescription(),
                educationInfo.getEducation_id(),
                educationInfo.getField_of_study(),
                educationInfo.getJoin_time(),
                educationInfo.getLeave_time(),
                UserInfoManager.getInstance().getId()+"",
                educationInfo.getSchool(),
                new UpdateEducationExperienceTask.CallBack(){

                    @Override
                    public void onSuccess(int statusCode,
                            Header[] headers, Object responseBody) {
                        ToastUtils.showMessage(mContext, R.string.txt_add_education_success);
                        HelomeBroadCastUtils.sendEducationSuccess(mContext);
                        finish();
                    }

                    @Override
                    public void onFailure(int statusCode,
                            Header[] headers, byte[] responseBody,
                            Throwable error) {
                        String msg = error != null ? error.getLocalizedMessage() : null;
                        ToastUtils.showMessage(mContext, TextUtils.isEmpty(msg) ? String.valueOf(statusCode) : msg);
                    }
                    
                });
    }

}
