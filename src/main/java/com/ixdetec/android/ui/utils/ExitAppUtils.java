package com.ixdetec.android.ui.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 退出程序工具：记录当前打开的所有Activity（由AbsBaseActivity在onCreate/onDestroy中登记和注销），
 * exit()时把它们全部关闭。
 */
public class ExitAppUtils {

	private static final ExitAppUtils instance = new ExitAppUtils();

	/** 按打开顺序记录的Activity */
	private final List<Activity> mActivityList = new LinkedList<Activity>();

	private ExitAppUtils() {
	}

	public static ExitAppUtils getInstance() {
		return instance;
	}

	/**
	 * 登记一个Activity
	 */
	public synchronized void addActivity(Activity activity) {
		if (activity != null && !mActivityList.contains(activity)) {
			mActivityList.add(activity);
		}
	}

	/**
	 * 注销一个Activity
	 */
	public synchronized void removeActivity(Activity activity) {
		mActivityList.remove(activity);
	}

	/**
	 * 关闭所有登记的Activity，从最后打开的开始。可以在任意线程调用（例如崩溃处理线程），
	 * 关闭动作总是在主线程执行。
	 */
	public void exit() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			finishAll();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					finishAll();
				}
			});
		}
	}

	private void finishAll() {
		List<Activity> activities;
		synchronized (this) {
			// A copy, because each finished Activity removes itself in onDestroy.
			activities = new ArrayList<Activity>(mActivityList);
			mActivityList.clear();
		}
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity activity = activities.get(i);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
