/*
 * Starts the app's init request and acts on its reply. init keeps the context weakly and calls
 * GlobalApiTask.initTask. On success the reply's version and download fields are saved to
 * preferences, and checkUpdateApk reads them back to choose a forced update broadcast, an optional
 * one, or loading dictionaries and user info. On failure a broadcast carries the HTTP status code,
 * and unInint releases the dictionary and user managers.
 */
package com.ixdetec.jcore.logic;

import android.content.Context;
import android.content.Intent;

import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.task.InitTask;
import com.ixdetec.jcore.config.version.VersionFactory;
import com.ixdetec.jcore.manager.DictManager;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.utils.HelomeBroadCastUtils;
import com.ixdetec.jcore.utils.Logger;
import com.ixdetec.jcore.utils.PreferenceTools;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.apache.http.Header;

/**
 * 内部逻辑管理器
 *
 */
public class GlobalLogic {
	
	/** 是否初始化 */
	private boolean isReady = false;
	
	/**
	 * Used as the key both in the init reply map and in preferences; the two keys below work the
	 * same way.
	 */
	public static final String FORCE_VERSION = "force_version";//是否强制更新
	public static final String SCALABLE_VERSION = "scalable_version";//是否可选择更新
	public static final String DOWNLOAD_URL = "apk_download_url";//下载的URL
	
	private static final String TAG = "GlobalLogic";
	
	private WeakReference<Context> mContext;
	
	//单例
	private static GlobalLogic mGlobalLogic;
	
	/**
	 * Creates the shared instance on the first call and returns that same instance on every later
	 * call.
	 */
	public static GlobalLogic getInstance() {
		if (mGlobalLogic == null) {
			mGlobalLogic = new GlobalLogic();
		}
		return mGlobalLogic;
	}
	
	/**
	 * 初始化请求
	 * @param mContext
	 */
	public void init(Context mContext) {
		// A weak reference does not keep the context alive, so later get() calls can return null
		// once the context is collected.
		this.mContext = new WeakReference<Context>(mContext);
		
		GlobalApiTask.initTask(new InitTask.CallBack() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					Map<String, String> responseBody) {
				try {
					Logger.i("--->UN GlobalLogic.initTask.success; responseBody:" + responseBody);
					PreferenceTools.getInstance().writePreferences(FORCE_VERSION, responseBody.get(FORCE_VERSION));
					PreferenceTools.getInstance().writePreferences(SCALABLE_VERSION, responseBody.get(SCALABLE_VERSION));
					PreferenceTools.getInstance().writePreferences(DOWNLOAD_URL, responseBody.get(DOWNLOAD_URL));
					PreferenceTools.getInstance().writePreferences("dict_version", responseBody.get("dict_version"));
					// Must run after the writes above, since it reads FORCE_VERSION and
					// SCALABLE_VERSION back from preferences.
					checkUpdateApk();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				try {
					Logger.e("--->UN GlobalLogic.initTask.error; statusCode:" + statusCode + ", message:" + error.getMessage());
					Intent intent = new Intent();
					intent.setAction("com.helome.intl.action.app_init_failure");
					// The status code travels as a string extra named data; for example, 500
					// becomes "500".
					intent.putExtra("data", String.valueOf(statusCode));
                    HelomeBroadCastUtils.sendCustomBroadCast(GlobalLogic.this.mContext.get(), intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	public void unInint(Context mContext) {
		DictManager.getInstanse().unInit();
		UserInfoManager.getInstance().unInit(mContext);
		isReady = false;
	}

    private void checkUpdateApk() {
    	
    	// The forced check wins: the optional check runs only if it is false, and dictionary and
    	// user setup run only when neither update applies.
    	if(VersionFactory.compareVersionCode(PreferenceTools.getInstance().readPreferences(FORCE_VERSION, null))) {
            // 弹出强制升级对话框
    		Logger.i("--->UN 强制升级");
    		HelomeBroadCastUtils.sendForceUpdataBroadCast(mContext.get());
        } else if(VersionFactory.compareVersionCode(PreferenceTools.getInstance().readPreferences(SCALABLE_VERSION, null))) {
            // 弹出可选升级对话框
        	Logger.i("--->UN 可选升级");
        	HelomeBroadCastUtils.sendScalableUpdataBroadCast(mContext.get());
        } else {
        	DictManager.getInstanse().checkVersionAndRefresh();
        	DictManager.getInstanse().initCategroyList();
        	DictManager.getInstanse().initCountryList();
        	UserInfoManager.getInstance().init(mContext.get());
        }
    }
}
