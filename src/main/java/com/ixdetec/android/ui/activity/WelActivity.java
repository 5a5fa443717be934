/*
 * Welcome screen that decides when and how the app leaves its start-up phase. On creation it shows
 * the welcome layout, registers a local broadcast receiver for four core actions, and schedules an
 * 8-second fallback. Any broadcast cancels the fallback. Success opens the main tab screen after
 * at least 500 ms. Failure exits the process 3 s later. Both update actions show a dialog that
 * either calls unInit or starts the download service. The Handler messages and the receiver are
 * both removed in onDestroy.
 */
package com.ixdetec.android.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.base.AbsBaseActivity;
import com.ixdetec.android.ui.dialog.DialogInformation;
import com.ixdetec.jcore.BaseCoreManager;
import com.ixdetec.jcore.service.DownLoadService;
import com.ixdetec.jcore.utils.Logger;

/* 处理程序启动的入口 */
public class WelActivity extends AbsBaseActivity {
	/**
	 * Created once in registerReceiver and kept, so unRegisterReceiver removes the same instance
	 * that was registered.
	 */
	private BroadcastReceiver mLogoutReceiver;// 定义消息接收器
	/**
	 * Wall-clock time of onCreate, used to keep the welcome screen up for at least 500 ms.
	 */
	private long startTime = 0;
	
	private static final int MSG_INIT_SUCCESS = 17;// 服务器初始化成功
	private static final int MSG_INIT_FAILURE = 18;// 服务器初始化失败
	private static final int MSG_CHECK_TIME_OUT = 19;// 检测超时

	/**
	 * Timeout and success messages both end in gotoMainActivity; only the failure message ends the
	 * process.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_INIT_FAILURE:// 初始化失败
				finish();
				// Kills the whole process after finishing, so nothing of the app stays running.
				System.exit(0);
				break;
			case MSG_INIT_SUCCESS:// 初始化成功
				gotoMainActivity();
				break;
			case MSG_CHECK_TIME_OUT:// 检测超时
				gotoMainActivity();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On back key down, drops the fallback so the screen no longer navigates by itself, then
		// tears down the core; returning true consumes the key, so the default back handling never
		// closes the activity.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode()==KeyEvent.KEYCODE_BACK) {
			/* 屏蔽返回键 */
			mHandler.removeMessages(MSG_CHECK_TIME_OUT);
			BaseCoreManager.unInit(this.getContext().getApplicationContext());
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startTime = System.currentTimeMillis();
		setContentView(R.layout.activity_welcome);
		registerReceiver();
		// Fallback: if no broadcast arrives within 8 s, the main screen opens anyway.
		mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIME_OUT, 8 * 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears every pending message so none of them fires after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		unRegisterReceiver();
	}

	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.helome.intl.action.app_init_failure");// 初始化失败
		intentFilter.addAction("com.helome.intl.action.app_init_success");// 初始化成功
		intentFilter.addAction("com.helome.intl.action.app_force_updata");// 强制升级
		intentFilter.addAction("com.helome.intl.action.app_scalable_updata");// 可选升级

		if (mLogoutReceiver == null) {
			mLogoutReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent != null) {
						// Every received action cancels the 8 s fallback, so the broadcast alone
						// decides the outcome.
						mHandler.removeMessages(MSG_CHECK_TIME_OUT);
						// 初始化失败
						if ("com.helome.intl.action.app_init_failure".equals(intent.getAction())) {
							Logger.e("--->UN WelActivity.mLogoutReceiver; 收到初始化失败消息!");
							mHandler.sendEmptyMessageDelayed(MSG_INIT_FAILURE, 3 * 1000);
						}
						// 初始化成功
						else if ("com.helome.intl.action.app_init_success".equals(intent.getAction())) {
							Logger.i("--->UN WelActivity.mLogoutReceiver; 收到初始化完成消息!");
							// Example: success arrives 200 ms after start, so the message is
							// delayed 500 − 200 = 300 ms; arriving at 700 ms navigates at once.
							if((System.currentTimeMillis() - startTime) >= 500)
							{
								gotoMainActivity();
							}
							else
							{
								mHandler.sendEmptyMessageDelayed(MSG_INIT_SUCCESS, 500-(System.currentTimeMillis() - startTime));
							}
						}
						// 强制升级
						else if ("com.helome.intl.action.app_force_updata".equals(intent.getAction())) {
							Logger.i("--->UN WelActivity.mLogoutReceiver; 收到强制升级消息!");
							// On decline the core is torn down; on accept DownLoadService starts
							// with a "url" extra and this screen finishes.
							DialogInformation dlg = new DialogInformation(WelActivity.this.getContext());
							dlg.setData("发现新版本,请立即升级.");
							dlg.show();
							dlg.setOnEventListener(new DialogInformation.OnEventListener() {
								public void result(boolean sure) {
									if (sure == false) {
										/* 不升级,退出程序 */
										BaseCoreManager.unInit(WelActivity.this.getContext().getApplicationContext());
										
									} else {
										/* 升级,启动下载服务,退出程序 */
										Intent intent = new Intent();
										intent.setClass(WelActivity.this.getContext(), DownLoadService.class);
										intent.putExtra("url", "apk_download_url");
										WelActivity.this.getContext().startService(intent);
										WelActivity.this.finish();
									}
								}
							});
						}
						// 可选升级
						else if ("com.helome.intl.action.app_scalable_updata".equals(intent.getAction())) {
							Logger.i("--->UN WelActivity.mLogoutReceiver; 收到有可选升级!");
							DialogInformation dlg = new DialogInformation(WelActivity.this.getContext());
							dlg.setData("发现新版本,请立即升级.");
							dlg.show();
							dlg.setOnEventListener(new DialogInformation.OnEventListener() {
								public void result(boolean sure) {
									if (sure == false) {
										/* 不升级,退出程序 */
										BaseCoreManager.unInit(WelActivity.this.getContext().getApplicationContext());
										
									} else {
										/* 升级,启动下载服务,退出程序 */
										Intent intent = new Intent();
										intent.setClass(WelActivity.this.getContext(), DownLoadService.class);
										intent.putExtra("url", "apk_download_url");
										WelActivity.this.getContext().startService(intent);
										WelActivity.this.finish();
									}
								}
							});
						}
					}
				}
			};
		}
		// LocalBroadcastManager delivers only broadcasts sent through it inside this process.
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(mLogoutReceiver, intentFilter);
	}

	private void unRegisterReceiver() {
		if (mLogoutReceiver != null) {
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mLogoutReceiver);
		}
	}

	private void gotoMainActivity() {
		// Finishing first keeps the welcome screen out of the back stack.
		finish();
		startActivity(new Intent(getContext(), MainTabActivity.class));
	}
	
}
