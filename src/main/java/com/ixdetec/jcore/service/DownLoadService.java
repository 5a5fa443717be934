/*
 * Downloads an update package from a URL kept in preferences and reports its progress in one
 * status-bar notification. onStartCommand reads the URL and posts a starting notice. If the URL is
 * blank it posts a failure notice and stops; otherwise downloadNesApk4Server deletes any cached
 * copy and hands the file to a response handler. The handler's callbacks post under the same ID,
 * so each notice replaces the last, and on success they open the package installer before stopping
 * the service. Every notice is built by buildCustomNotification, which refills one shared builder.
 */
package com.ixdetec.jcore.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.ixdetec.android.R;
import com.ixdetec.jcore.api.BaseRequest;
import com.ixdetec.jcore.http.expand.FileAsyncHttpResponseHandler;
import com.ixdetec.jcore.logic.GlobalVariable;
import com.ixdetec.jcore.utils.Logger;
import com.ixdetec.jcore.utils.PreferenceTools;

import java.io.File;

import org.apache.http.Header;

public class DownLoadService extends Service {

	private static final String TAG = "DownLoadService";

	/** 更新通知ID */
	private static int UPDATE_ID = 1001;

	private NotificationManager mNotifyManager;

	private NotificationCompat.Builder mNotifyBuilder;

	private String mDownloadUrl;

	private static final String CACHE_NAME = "cache_updata.apk";

	@Override
	public IBinder onBind(Intent paramIntent) {
		return null;
	}

	@Override
	public void onCreate() {
		Logger.i(TAG, "DownLoadService onCreate ");

		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// The URL is read again on every start; the null default for a missing key is caught by
		// the blank check below.
		mDownloadUrl = PreferenceTools.getInstance().readPreferences("apk_download_url", null);

		buildSystemNotifyManager().notify(UPDATE_ID, buildCustomNotification("即将开始下载..."));

		if (mDownloadUrl == null || mDownloadUrl.trim().length() == 0) {
			// 提示更新失败,请手动更新
			Notification notification = buildCustomNotification("更新失败,请手动更新！");
			// Assigning the flags drops the FLAG_ONGOING_EVENT set in buildCustomNotification, so
			// the user can clear this notice.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			buildSystemNotifyManager().notify(UPDATE_ID, notification);
			stopSelf();// 停止更新服务
			return super.onStartCommand(intent, flags, startId);
		} else {
			downloadNesApk4Server(mDownloadUrl);
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void downloadNesApk4Server(String url) {
		final File file = new File(GlobalVariable.getInstance().getTempCache() + CACHE_NAME);
		if (file.exists()) {
			file.delete(); // 如果存在则删除重新更新
		}

		BaseRequest.getFlie(url, new FileAsyncHttpResponseHandler(file) {

			// Time of the last progress notice; onStart resets it so the first update waits out
			// the full interval.
			long notityTime = System.currentTimeMillis();

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				Notification notification = buildCustomNotification("下载完成！");
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				buildSystemNotifyManager().notify(UPDATE_ID, notification);

				// 安装应用
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				startActivity(intent);
				stopSelf();// 停止更新服务
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				Notification notification = buildCustomNotification("更新失败！");
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				buildSystemNotifyManager().notify(UPDATE_ID, notification);
				stopSelf();// 停止更新服务
			}

			@Override
			public void onStart() {
				notityTime = System.currentTimeMillis();
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				long currentTime = System.currentTimeMillis();
				// Progress notices are limited to one per 800 ms, and totalSize must be positive
				// so an unknown size never reaches the division below.
				if ((currentTime - notityTime) > 800 && totalSize > 0) {
					// 通知栏显示下载进度
					Long tmp = Long.valueOf(bytesWritten);
					// The math is done in long, so bytesWritten * 100 cannot overflow int, and it
					// truncates before widening: 512 of 2048 bytes gives 51200 / 2048 = 25, shown
					// as "25.0%".
					float tmpProgress = (tmp * 100L / totalSize);
					Notification notification = buildCustomNotification("更新中,已完成" + tmpProgress + "%");
					buildSystemNotifyManager().notify(UPDATE_ID, notification);
					notityTime = System.currentTimeMillis();
				}
			}
		});

	}

	/**
	 * 构建系统通知管理器
	 */
	public NotificationManager buildSystemNotifyManager() {
		if (mNotifyManager == null) {
			mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return mNotifyManager;
	}

	/**
	 * 构建自定义通知生成器
	 */
	public NotificationCompat.Builder buildCustomNotifyBuilder() {

		// The builder is created once and reused; buildCustomNotification sets every field again
		// on each call, so earlier content does not leak into the next notice.
		if (mNotifyBuilder == null) {
			mNotifyBuilder = new NotificationCompat.Builder(this);
		}
		return mNotifyBuilder;
	}

	public Notification buildCustomNotification(String content) {

		NotificationCompat.Builder tmpBuilder = this.buildCustomNotifyBuilder();
		tmpBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
		tmpBuilder.setTicker(this.getResources().getString(R.string.app_name) + "更新");
		tmpBuilder.setAutoCancel(false);
		tmpBuilder.setContentTitle(this.getResources().getString(R.string.app_name) + "下载中");
		tmpBuilder.setContentText(content);
		tmpBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
		tmpBuilder.setWhen(System.currentTimeMillis());

		Notification notification = tmpBuilder.getNotification();
		// This replaces all flags rather than adding one; the finish and failure paths overwrite
		// it again with FLAG_AUTO_CANCEL.
		notification.flags = Notification.FLAG_ONGOING_EVENT;

		return notification;

	}
}
