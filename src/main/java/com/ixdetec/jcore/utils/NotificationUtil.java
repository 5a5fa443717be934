/*
 * Removes every notification this app has posted, through the system NotificationManager. It does
 * nothing for a null context or when the service is unavailable.
 */
package com.ixdetec.jcore.utils;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 通知栏工具类
 */
public class NotificationUtil {

    /**
     * 取消本应用发出的所有通知（如用户登出时）
     */
    public static void cancelAllNotification(Context context) {
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
