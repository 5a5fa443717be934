/*
 * Login screen with an email field, a password field and a login button that is enabled only while
 * both fields qualify, plus links to sign-up and password recovery. Tapping the button, or
 * pressing Done on the password field, validates the trimmed inputs, saves the email to
 * preferences and sends the request through GlobalApiTask under a progress dialog. A successful
 * response goes to UserInfoManager, but the screen closes only when the user-login broadcast
 * reaches onRcUserLogin and the handler message it schedules fires.
 */
package com.ixdetec.android.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity._register.ForgotPasswordActivity;
import com.ixdetec.android.ui.activity._register.SignUpActivity;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.tools.TextTools;
import com.ixdetec.android.ui.utils.ErrorUtils;
import com.ixdetec.android.ui.widget.CommonWrongInfoBar;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;
import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.beans.UserLogin;
import com.ixdetec.jcore.api.task.LoginTask;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.utils.Logger;
import com.ixdetec.jcore.utils.PreferenceTools;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.apache.http.Header;

public class LoginActivity extends AbsBaseTitleActivity implements
		OnClickListener {
	private static final String TAG = LoginActivity.class.getSimpleName();

	private CommonWrongInfoBar mLoginWrongInfoBar;
	private EditText mInputEmail;
	private EditText mInputPassword;
	private TextView mtv_sign_up;
	private TextView mtv_forgot_password;
	private ImageView mBtnLogin;
	private BroadcastReceiver mLoginSuccessReceiver;

	public static void startActivity(Context context) {
		Intent itt = new Intent();
		itt.setClass(context, LoginActivity.class);
		context.startActivity(itt);
	}

	@Override
	protected boolean isHideActionbar() {
		return false;
	}

	/*
	 * 对Login界面中的Email及Password文本变化的检测，用于动态调节按钮是否可用
	 */
	private TextWatcher mLoginTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			// Checks raw lengths: a non-empty email and at least 6 password characters enable the
			// button. Spaces count here but are trimmed in btnLoginOnClick, so "  abc  " (7
			// characters) enables the button yet fails the 6-character check there.
			if (mInputEmail.getText().length() != 0
					&& 6 <= mInputPassword.getText().length())
				mBtnLogin.setEnabled(true);
			else
				mBtnLogin.setEnabled(false);
			// hide error msg
			if (null != mLoginWrongInfoBar
					&& mLoginWrongInfoBar.getVisibility() == View.VISIBLE)
				mLoginWrongInfoBar.setVisibility(View.GONE);
		}

		@Override
		public void afterTextChanged(Editable arg0) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Asks for the user-login receiver state, whose events reach onRcUserLogin; it is set
		// ahead of super.onCreate.
		addRecevierState(RECEVIER_SATE_USER_LOGIN);
		super.onCreate(savedInstanceState);
		Logger.i(TAG, "onCreate");
		setContentView(R.layout.activity_login);
		setRootViewBkg(getResources().getDrawable(R.drawable.page_bkg_login_bg));
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			btnLoginOnClick(v);
			break;
		case R.id.tv_forgot_password:
			ForgotPasswordActivity.startActivity(getContext());
			break;
		case R.id.tv_sign_up:
			SignUpActivity.startActivity(getContext());
			break;
		}
	}

	@Override
	protected View buildCustomTitleWidget() {
		// Transparent title bar whose back button hides the keyboard and finishes, as
		// btnBackOnClick does.
		CommonActionBar mActionBar = new CommonActionBar(getContext());
		mActionBar.setActionBarTitle(R.string.item_log_in);
		mActionBar.setLeftImgBtn(R.drawable.btn_actionbar_back,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						btnBackOnClick(v);
					}
				});
		
		mActionBar.setBackgroundResource(android.R.color.transparent);
		return mActionBar;
	}

	/**
	 * 初始化登陆页的控件
	 */
	private void initViews() {
		Logger.i(TAG, "initLoginViews");

		mLoginWrongInfoBar = (CommonWrongInfoBar) findViewById(R.id.wrong_info_bar);
		mInputEmail = (EditText) findViewById(R.id.edit_txt_email);
		mInputPassword = (EditText) findViewById(R.id.edit_txt_pwd);
		mInputPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// The Done action hides the soft keyboard and runs the same path as the
						// login button, returning true to consume the event; other actions fall
						// through. This path ignores whether the button is enabled, so
						// btnLoginOnClick's own checks guard it.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							InputMethodManager imm = (InputMethodManager) v
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							if (imm.isActive()) {
								imm.hideSoftInputFromWindow(
										v.getApplicationWindowToken(), 0);// 隐藏软键盘
							}
							btnLoginOnClick(v);
							return true;
						}
						return false;
					}
				});
		mtv_sign_up = (TextView) findViewById(R.id.tv_sign_up);
		mtv_forgot_password = (TextView) findViewById(R.id.tv_forgot_password);
		mBtnLogin = (ImageView) findViewById(R.id.btn_login);

		mInputEmail.addTextChangedListener(mLoginTextWatcher);
		mInputPassword.setTypeface(Typeface.SANS_SERIF);
		mInputPassword.addTextChangedListener(mLoginTextWatcher);

		mtv_forgot_password.setOnClickListener(this);
		mtv_sign_up.setOnClickListener(this);
		// The button starts disabled; the text watcher enables it once both fields qualify,
		// including after the prefill below.
		mBtnLogin.setEnabled(false);
		mBtnLogin.setOnClickListener(this);

		String strLastInputEmail = UserInfoManager.getInstance()
				.getLastLoginUserName();
		// Prefills the last login name, which fires the watcher, and moves focus to the password
		// field.
		if (strLastInputEmail != null && strLastInputEmail.length() > 0) {
			mInputEmail.setText(strLastInputEmail);
			mInputPassword.requestFocus();
		}
	}

	/*
	 * 对返回键的点击事件的响应 @param view View
	 */
	private void btnBackOnClick(View view) {
		Logger.i(TAG, "btnBackOnClick View = " + view);
		hideSoftInput(view);
		finish();
	}

	/**
	 * 对登陆按钮的点击事件的响应
	 * 
	 * @param view
	 *            View
	 */
	private void btnLoginOnClick(View view) {
		Logger.i(TAG, "btnLoginOnClick View = " + view);
		MobclickAgent.onEvent(getContext(), "login");
		hideSoftInput(view);

		// 检查密码是否合法
		String strLoginPwd = mInputPassword.getText().toString().trim();
		// The password is checked first, so with a short password and a bad email only the
		// password error shows.
		if (strLoginPwd.length() < 6) {
			mLoginWrongInfoBar.setErrorMsg(R.string.txt_password_atleast);
			mLoginWrongInfoBar.setVisibility(View.VISIBLE);
			return;
		}

		// 判断邮箱是否合法
		String strLoginEmail = mInputEmail.getText().toString().trim();
		// Either failure shows the error bar and returns before anything is saved or sent.
		if (!TextTools.isEmail(strLoginEmail)) {
			mLoginWrongInfoBar.setErrorMsg(R.string.txt_email_format_incorrect);
			mLoginWrongInfoBar.setVisibility(View.VISIBLE);
			return;
		}

		// The email is stored before the request, so it is kept even if the login then fails.
		PreferenceTools.getInstance().writePreferences(
				"user_last_name", strLoginEmail);
		httpRequestUserLogin(strLoginEmail, strLoginPwd);
	}

	/**
	 * 请求登录
	 * 
	 * @param userName
	 * @param userPwd
	 */
	private void httpRequestUserLogin(String userName, String userPwd) {
		GlobalApiTask.userLoginTask(userName, userPwd,
				new LoginTask.CallBack() {
					@Override
					public void onStart() {
						// The dialog stays up until a failure, an empty response, or the delayed
						// handler message that follows the login broadcast.
						showProgreessDialog(getString(R.string.txt_on_login));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dismissProgressDialog();

						String errorInfo = ErrorUtils.buildresponseBodyInfo(
								statusCode, headers, responseBody, error);
						mLoginWrongInfoBar.setErrorMsg(errorInfo);
						mLoginWrongInfoBar.setVisibility(View.VISIBLE);

						if (responseBody != null) {
							Logger.i("--->UN 登录失败："
									+ new String(responseBody) + ", message:"
									+ error.getMessage());
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							List<UserLogin> responseBody) {
						// A null or empty list counts as failure, since the first element is taken
						// as the logged-in user.
						if (responseBody == null || responseBody.size() == 0) {
							mLoginWrongInfoBar.setErrorMsg("登陆失败,数据异常！");
							mLoginWrongInfoBar.setVisibility(View.VISIBLE);
							dismissProgressDialog();
							return;
						}

						mLoginWrongInfoBar.setVisibility(View.GONE);
						UserLogin userLogin = responseBody.get(0);
						// Hands the user and the response headers to UserInfoManager; the dialog
						// is not dismissed here, and the screen stays open until onRcUserLogin.
						UserInfoManager.getInstance()
								.userLogin(userLogin, headers);
					}
				});
	}

	@Override
	protected void onRcUserLogin(Intent intent) {
		// The delay in milliseconds comes from the intent's time extra, 0 when absent, so by
		// default the handler closes the screen on its next pass.
		int time = intent.getIntExtra("time", 0);
		mHandler.sendEmptyMessageDelayed(0x111, time);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// This is the message scheduled in onRcUserLogin; it dismisses the dialog, hides the
			// keyboard from the password field and finishes.
			if (msg.what == 0x111) {
				dismissProgressDialog();
				hideSoftInput(mInputPassword);
				finish();
			}
		}
	};
}
