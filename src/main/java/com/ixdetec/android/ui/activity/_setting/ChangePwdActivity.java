/*
 * Lets a logged-in user change their password using three text fields and a confirm action in the
 * title bar. Confirm trims all three inputs and requires the new and confirm values to match. It
 * then sends the new and old passwords through GlobalApiTask. On success the local user is logged
 * out, a logout broadcast is sent, a relogin message is shown and the screen closes. On failure a
 * message with the HTTP status code is shown and the screen stays open with the fields still
 * filled.
 */
package com.ixdetec.android.ui.activity._setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.tools.ToastUtils;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;
import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.task.UpdatePasswordTask;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.utils.HelomeBroadCastUtils;
import com.ixdetec.jcore.utils.Logger;

import org.apache.http.Header;

public class ChangePwdActivity extends AbsBaseTitleActivity {

	private static final String TAG = ChangePwdActivity.class.getSimpleName();

	private Context mContext = null;

	private EditText mInputOriginalPwd;
	private EditText mInputNewPwd;
	private EditText mInputConfirmPwd;

	public static void startActivity(Context mContext) {
		Intent i = new Intent();
		i.setClass(mContext, ChangePwdActivity.class);
		mContext.startActivity(i);
	}

	@Override
	protected boolean isHideActionbar() {
		return false;
	}

	@Override
	protected View buildCustomTitleWidget() {

		CommonActionBar mCommonActionBar = new CommonActionBar(getContext());
		mCommonActionBar.setActionBarTitle(R.string.item_change_password);

		mCommonActionBar.setLeftImgBtn(R.drawable.btn_actionbar_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnCancelOnClick(v);
			}
		});

		// The confirm text in the title bar is the only path that sends the change request.
		mCommonActionBar.setRightTxtView(R.string.txt_comfirm, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnConfirmOnClick(v);
			}
		});

		return mCommonActionBar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d(TAG, "onCreate Bundle = " + savedInstanceState);

		setContentView(R.layout.activity_change_pwd);

		mContext = this;

		initViews();

	}

	private void initViews() {
		Logger.d(TAG, "initViews");

		mInputOriginalPwd = (EditText) findViewById(R.id.input_original_pwd);
		mInputOriginalPwd.addTextChangedListener(mInputPwdTextWatcher);

		mInputNewPwd = (EditText) findViewById(R.id.input_new_pwd);
		mInputNewPwd.addTextChangedListener(mInputPwdTextWatcher);

		mInputConfirmPwd = (EditText) findViewById(R.id.input_confirm_pwd);
		mInputConfirmPwd.addTextChangedListener(mInputPwdTextWatcher);
	}


	private TextWatcher mInputPwdTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			if (6 <= mInputOriginalPwd.getText().length()
					&& 6 <= mInputNewPwd.getText().length()
					&& 6 <= mInputConfirmPwd.getText().length()) {

			}

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	protected void btnCancelOnClick(View v) {

		Logger.d(TAG, "btnCancelOnClick View = " + v);

		hideSoftInput(v);

		finish();
	}

	protected void btnConfirmOnClick(View v) {

		Logger.d(TAG, "btnConfirmOnClick View = " + v);

		hideSoftInput(v);

		//更新账号密码
		String oldPwd = mInputOriginalPwd.getText().toString().trim();
		// trim removes leading and trailing spaces from every field, so " abc123 " and "abc123"
		// count as the same password.
		String newPwd = mInputNewPwd.getText().toString().trim();
		String surePwd = mInputConfirmPwd.getText().toString().trim();

		// Only the new and confirm values are compared here; the old password is passed on to the
		// server as typed, minus surrounding spaces.
		if (newPwd.equals(surePwd)) {
			//两次密码相同
			httpRequestChangePassword(newPwd, oldPwd);
		} else ToastUtils.showMessageLong(mContext, R.string.txt_enter_the_new_password_twice_inconsistent);
	}

	/**
	 * 更新密码
	 *
	 * @param newpwd
	 */
	private void httpRequestChangePassword(String newpwd, String oldpwd) {

		// Argument order matters: the new password comes first, then the old one.
		GlobalApiTask.UpdatePasswordTask(newpwd, oldpwd, new UpdatePasswordTask.CallBack() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {

				// The local session is ended and the logout broadcast sent before finishing, so
				// other screens can react while the user is told to log in again.
				UserInfoManager.getInstance().userLogout();
				HelomeBroadCastUtils.sendUserLogoutSuccessBroadCast(mContext);

				ToastUtils.showMessageLong(mContext, getString(R.string.txt_change_password_success_relogin));
				finish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.d(TAG, "UpdatePasswordTask onFailure statusCode = " + statusCode + ", error = " + error);
				// The message is the screen title plus the status code, for example "<title>:
				// 401".
				ToastUtils.showMessageLong(mContext, getString(R.string.item_change_password) + ": " + statusCode);
			}
		});
	}
}
