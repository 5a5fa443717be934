/*
 * Registration screen that collects a name, an email and a password. Tapping tv_register validates
 * in a fixed order: email not empty, password not empty, email format. The first check that fails
 * writes its message to the wrong-info bar and stops. Valid input goes to
 * GlobalApiTask.RegisterTask. On success, the first returned UserLogin is handed to
 * UserInfoManager with the response headers, a login-success broadcast is sent, and the activity
 * finishes. Tapping tv_tologin opens LoginActivity and closes this screen instead.
 */
package com.ixdetec.android.ui.activity._register;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.LoginActivity;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.tools.TextTools;
import com.ixdetec.android.ui.utils.ErrorUtils;
import com.ixdetec.android.ui.widget.CommonWrongInfoBar;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;
import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.beans.UserLogin;
import com.ixdetec.jcore.api.task.RegisterTask;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.utils.HelomeBroadCastUtils;
import com.ixdetec.jcore.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.apache.http.Header;

public class SignUpActivity extends AbsBaseTitleActivity implements View.OnClickListener {
    private static final String TAG = "SignUpActivity";
    private EditText mInputName;
    private EditText mInputLastName;
    private EditText mInputEmail;
    private EditText mInputPassword;

    /**
     * Text views used as buttons; both send clicks to this activity's onClick.
     */
    private TextView mtv_register;
    private TextView mtv_tologin;

    private CommonWrongInfoBar mCommonWrongInfoBar;
    /**
     * Hold the last trimmed email and password read on submit.
     */
    private String mStrEmail;
    private String mStrPassword;
    /**
     * Holds this activity; used for the login broadcast and to launch LoginActivity.
     */
    private Context mContext;
    private CommonActionBar mCommonActionBar;

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SignUpActivity.class);
        context.startActivity(intent);


    }

    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG, "onCreate Bundle = " + savedInstanceState);
        setContentView(R.layout.activity_register);
        setRootViewBkg(getResources().getDrawable(R.drawable.register_bg));

        mContext = this;

        initViews();
    }

    @Override
    protected View buildCustomTitleWidget() {
        CommonActionBar commonActionBar = new CommonActionBar(getContext());
        commonActionBar.setActionBarTitle(R.string.item_sign_up);
        commonActionBar.setLeftImgBtn(R.drawable.btn_actionbar_back, new View.OnClickListener() {
            public void onClick(View v) {
                btnBackOnClick(v);
            }
        });
        // Clears the bar's background resource, so the register_bg set on the root view shows
        // behind it.
        commonActionBar.setBackgroundResource(0);

        return commonActionBar;
    }

    private void initViews() {
        Logger.i(TAG, "initViews");
        mCommonWrongInfoBar = (CommonWrongInfoBar) findViewById(R.id.wrong_info_bar);

        mInputEmail = (EditText) findViewById(R.id.edit_txt_email);
        mInputPassword = (EditText) findViewById(R.id.edit_txt_pwd);
        mInputPassword.setTypeface(Typeface.SANS_SERIF);
        mInputName = (EditText) findViewById(R.id.edit_txt_username);

        mtv_register = (TextView) findViewById(R.id.tv_register);
        // Both listeners point at this activity, and onClick tells the two apart by view id.
        mtv_register.setOnClickListener(this);
        mtv_tologin = (TextView) findViewById(R.id.tv_tologin);
        mtv_tologin.setOnClickListener(this);
    }

    private void btnBackOnClick(View v) {
        Logger.i(TAG, "btnBackOnClick v = " + v);
        hideSoftInput(v);
        finish();
    }

    /**
     * Runs the validation chain and, if it passes, sends the registration request.
     */
    private void btnNextOnClick(View v) {
        Logger.i(TAG, "btnNextOnClick v = " + v);
        // Logged before validation, so every tap is counted even when the input is rejected.
        MobclickAgent.onEvent(getContext(), "register");
        mStrEmail = mInputEmail.getText().toString().trim();

        // Empty email is checked before format so it gets its own message. Early returns skip the
        // hideSoftInput call below, so the keyboard stays up for correction.
        if (mStrEmail.length() == 0) {
            mCommonWrongInfoBar.setErrorMsg(R.string.txt_email_format_empty);
            mCommonWrongInfoBar.setVisibility(View.VISIBLE);
            return;
        }

        // password
        mStrPassword = mInputPassword.getText().toString().trim();
        if (mStrPassword.length() == 0) {
            mCommonWrongInfoBar.setErrorMsg(R.string.txt_password_format_empty);
            mCommonWrongInfoBar.setVisibility(View.VISIBLE);
            return;
        }

        if (TextTools.isEmail(mStrEmail)) {
            // The name is read only here and is not validated, so an empty string can be sent.
            String Name = mInputName.getText().toString().trim();
            httpRequestUserRegister(Name, mStrEmail, mStrPassword);
        } else {
            mCommonWrongInfoBar.setErrorMsg(R.string.txt_email_format_incorrect);
            mCommonWrongInfoBar.setVisibility(View.VISIBLE);

        }

        // Reached after the request is sent or after a format error, hiding the keyboard in both
        // cases.
        hideSoftInput(v);
    }

    private void httpRequestUserRegister(String name, String account, String userPassword) {
        // The same callback handles both outcomes; the constant 1 is passed through unchanged.
        GlobalApiTask.RegisterTask( name, account, userPassword, 1, new RegisterTask.CallBack() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // The message is always built but is shown only when the status code equals 1300.
                // Other failures leave the bar as it was, and this screen hides it only on
                // success. So an earlier error can stay visible.
                String message = ErrorUtils.buildresponseBodyInfo(
                        statusCode, headers, responseBody,
                        error);
                if (statusCode == 1300) {
                    mCommonWrongInfoBar.setErrorMsg(message);
                    mCommonWrongInfoBar.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  List<UserLogin> list) {
                // An empty or null list hides the bar but neither logs in nor finishes, so the
                // user stays on this screen.
                mCommonWrongInfoBar.setVisibility(View.GONE);
                if (list != null && list.size() > 0) {
                    UserLogin userlogin = list.get(0);
                    // Headers are passed along with the user record for the manager to use.
                    UserInfoManager.getInstance().userLogin(userlogin, headers);
                    // Lets other parts of the app react to the new session before this screen
                    // closes.
                    HelomeBroadCastUtils.sendUserLoginSuccessBroadCast(mContext);
                    hideSoftInput(mInputPassword);
                    finish();//注册后要收键盘
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register://注册
                btnNextOnClick(v);
                break;
            case R.id.tv_tologin://登录
                // Finishes after launching login, so Back from the login screen does not return
                // here.
                LoginActivity.startActivity(mContext);
                finish();
                break;
            default:
                break;
        }
    }

}
