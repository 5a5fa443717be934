/*
 * Sets up the app's shared services once when the process starts. It runs in this order: logging,
 * global state and version data, the crash handler, screen-size UI tools and fonts, the core
 * manager, and then encrypted analytics. The crash handler gets this same context before any later
 * step runs. Its crash report reads VersionFactory, which is why VersionFactory is set up first.
 */
package com.ixdetec.android;

import android.app.Application;

import com.ixdetec.android.excption.CrashHandler;
import com.ixdetec.android.ui.tools.TypefaceUtils;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.jcore.BaseCoreManager;
import com.ixdetec.jcore.config.version.VersionFactory;
import com.ixdetec.jcore.logic.GlobalVariable;
import com.ixdetec.jcore.utils.Logger;
import com.umeng.analytics.MobclickAgent;

public class App extends Application {
    private static final String TAG = "App";

    @Override
    public void onCreate() {
        super.onCreate();

        // 初始化Logger
        Logger.isPrintTagInInfo = false;

        GlobalVariable.getInstance().init(this);
        VersionFactory.init(this);


        // 统计报错
        CrashHandler crashHandler = CrashHandler.getInstance();
        // Registered before the UI and core setup, so an exception thrown in those later steps
        // still reaches this handler.
        crashHandler.setCustomCrashHanler(this);

        // 初始化界面工具
        UITools.init(this.getResources().getDisplayMetrics().widthPixels, this.getResources().getDisplayMetrics().heightPixels);
        TypefaceUtils.init(this);

        BaseCoreManager.init(this);

		MobclickAgent.enableEncrypt(true);
    }

    @Override
    protected void finalize() throws Throwable {
        // Counterpart of the BaseCoreManager.init call in onCreate.
        BaseCoreManager.unInit(this);
        super.finalize();
    }
}
