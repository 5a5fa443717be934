/*
 * A single process-wide handler for uncaught exceptions. setCustomCrashHanler must run first: it
 * stores the context and installs the handler as the default, keeping whichever handler was
 * default before it. On a crash, the handler prints the stack trace and starts a helper thread
 * that logs device details and shows a toast. It then waits two seconds and calls
 * BaseCoreManager.unInit. Last, it passes the exception to the earlier handler, or kills the
 * process if there was none.
 */
package com.ixdetec.android.excption;

import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.tools.ToastUtils;
import com.ixdetec.jcore.BaseCoreManager;
import com.ixdetec.jcore.config.version.VersionFactory;
import com.ixdetec.jcore.utils.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CrashHandler";
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private static CrashHandler instance = new CrashHandler();

    private CrashHandler() {
    }

    /**
     * 获取单例
     */
    public static CrashHandler getInstance() {
        return instance;
    }

    // 自定义错误处理
    public void setCustomCrashHanler(Context context) {
        mContext = context;
        // Keeps any earlier default handler so it is still called after this one has run.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Skips saving itself when called a second time; otherwise the hand-off in
        // uncaughtException would call this handler again and recurse without end.
        if (previous != this) {
            mDefaultHandler = previous;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, final Throwable ex) {
        ex.printStackTrace();

        // A toast needs a Looper on its thread, so a fresh thread prepares one. The crashed thread
        // may be the main thread, which can no longer process messages.
        new Thread() {
            public void run() {
                Looper.prepare();
                httpRequestUploadCrashInfo(ex);
                ToastUtils.showMessageLong(mContext, R.string.txt_app_carsh_toast_info);
                Looper.loop();
            }

            ;
        }.start();

        try {
            // Keeps the crashing thread alive for two seconds so the toast can show before the
            // process stops.
            Thread.sleep(2 * 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // 停止相关服务
        BaseCoreManager.unInit(mContext);

        // With an earlier handler saved, ending the process is left to it; otherwise the process
        // kills itself and also calls System.exit(1).
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    private static final int DEVICE_TYPE = 2;

    /**
     * Returns false only for a null throwable; for any other input it logs the manufacturer,
     * model, SDK level and version code, then returns true.
     */
    private boolean httpRequestUploadCrashInfo(Throwable ex) {
        if (ex == null) {
            return false;
        }

        String manufacturer = Build.MANUFACTURER; // 设备制造厂商
        String model = Build.MODEL; // 设备型号
        int currentapiVersion = Build.VERSION.SDK_INT;
        String versionCode = VersionFactory.getVersionCode();
        Logger.e(TAG, "handleException manufacturer:" + manufacturer + " model:" + model + " currentapiVersion:"
                + currentapiVersion + " versionCode:" + versionCode);

        String user_id = manufacturer + "_" + model + "_" + currentapiVersion;
        StringWriter info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        ex.printStackTrace(printWriter);
        String result = info.toString();

        // 收集的信息未上传

        return true;
    }
}
