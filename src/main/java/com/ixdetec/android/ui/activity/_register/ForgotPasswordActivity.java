/*
 * Lets a user request a password-reset email. The title bar built in buildCustomTitleWidget has a
 * back button and a reset text button that starts disabled. A text watcher on the email field
 * turns the reset button on only while the field is non-empty, and hides any error shown. Pressing
 * reset trims the address and checks it with TextTools.isEmail. A valid address is sent through
 * GlobalApiTask, and a bad one shows a format error in the wrong-info bar. A successful request
 * shows a toast and closes the screen; a failed one shows a message built from the response body
 * in the same bar.
 */
package com.ixdetec.android.ui.activity._register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.tools.TextTools;
import com.ixdetec.android.ui.tools.ToastUtils;
import com.ixdetec.android.ui.utils.ErrorUtils;
import com.ixdetec.android.ui.widget.CommonWrongInfoBar;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;
import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.task.ForgetPassordTask;
import com.ixdetec.jcore.utils.Logger;

import org.apache.http.Header;

public class ForgotPasswordActivity extends AbsBaseTitleActivity {

    private static final String TAG = ForgotPasswordActivity.class.getSimpleName();
    private EditText mInputEmail;
    private CommonWrongInfoBar mCommonWrongInfoBar;
    /**
     * Holds this activity once onCreate has run, so the request callback has a context for its
     * toast.
     */
    private Context mContext;
    /**
     * Uses mCommonActionBar, so it relies on buildCustomTitleWidget having run before the first
     * edit.
     */
    private TextWatcher mInputEmailTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field rather than s, and counts raw length. A field of only spaces enables
            // the button, but btnResetOnClick trims before validating.
            if (mInputEmail.getText().length() == 0) {
                mCommonActionBar.setRightTxtViewEnabled(false);
            } else {
                mCommonActionBar.setRightTxtViewEnabled(true);
            }

            // Any edit clears a stale error, so the bar only reflects the last submitted value.
            if (mCommonWrongInfoBar != null && mCommonWrongInfoBar.getVisibility() == View.VISIBLE) {
                mCommonWrongInfoBar.setVisibility(View.GONE);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }

    };
    private CommonActionBar mCommonActionBar;

    /**
     * Launches this screen with an explicit intent and no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ForgotPasswordActivity.class);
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
        setContentView(R.layout.activity_forgot_password);

        // Stored before initViews so callbacks created later can use it.
        mContext = this;

        // Must follow setContentView, because findViewById needs the inflated layout.
        initViews();
    }

    @Override
    protected View buildCustomTitleWidget() {
        Logger.i(TAG, "initActionBar");
        mCommonActionBar = new CommonActionBar(getContext());
        mCommonActionBar.setActionBarTitle(R.string.title_forgot_password);
        mCommonActionBar.setLeftImgBtn(R.drawable.btn_actionbar_back, new View.OnClickListener() {
            public void onClick(View v) {
                btnBackOnClick(v);
            }
        });

        mCommonActionBar.setRightTxtView(R.string.btn_txt_reset, new View.OnClickListener() {
            public void onClick(View v) {
                btnResetOnClick(v);
            }
        });
        // Stays disabled until the text watcher sees input.
        mCommonActionBar.setRightTxtViewEnabled(false);

        return mCommonActionBar;
    }

    private void initViews() {
        Logger.i(TAG, "initViews");
        mCommonWrongInfoBar = (CommonWrongInfoBar) findViewById(R.id.wrong_info_bar);

        mInputEmail = (EditText) findViewById(R.id.edit_txt_email);
        mInputEmail.addTextChangedListener(mInputEmailTextWatcher);
    }

    private void btnBackOnClick(View view) {
        Logger.i(TAG, "btnBackOnClick View = " + view);
        // Hides the keyboard before finishing so it does not linger over the previous screen.
        hideSoftInput(view);
        finish();
    }

    private void btnResetOnClick(View view) {
        Logger.i(TAG, "btnResetOnClick View = " + view);
        // Clears any earlier error first, so only the result of this attempt is shown.
        mCommonWrongInfoBar.setVisibility(View.GONE);

        // 邮箱匹配验证
        String strEmail = mInputEmail.getText().toString().trim();
        if (TextTools.isEmail(strEmail)) {
            // 匹配成功
            httpForgotPasswordReqeust(mContext, strEmail);
        } else {
            // 匹配失败
            mCommonWrongInfoBar.setVisibility(View.VISIBLE);
            mCommonWrongInfoBar.setErrorMsg(R.string.txt_email_format_incorrect);
        }
        // Runs on both branches, hiding the keyboard whether the request was sent or an error was
        // shown.
        hideSoftInput(view);
    }

    private void httpForgotPasswordReqeust(final Context context, String email) {
        GlobalApiTask.ForgetPasswordTask(email, new ForgetPassordTask.CallBack() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, Object response) {
                ToastUtils.showMessageLong(context, R.string.txt_send_linke_to_your_email_success);
                // Closes the screen only after a success; on failure the user stays here to retry.
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A null or empty body shows nothing, so the bar stays hidden after the reset at
                // the start of btnResetOnClick. A built message that is empty is skipped too.
                if (responseBody != null && responseBody.length > 0) {
                    String buildresponseBodyInfo = ErrorUtils.buildresponseBodyInfo(statusCode, headers, responseBody, error);
                    if (!TextUtils.isEmpty(buildresponseBodyInfo)) {
                        mCommonWrongInfoBar.setVisibility(View.VISIBLE);
                        mCommonWrongInfoBar.setErrorMsg(buildresponseBodyInfo);
                    }
                }
            }
        });
    }

}
