/*
 * Builds and shows one chat notification at a time, with sound and vibration defaults taken from a
 * bit flag saved in preferences. init must run first: it keeps the context weakly, reads the saved
 * flag and fetches the system NotificationManager that showChatNotification and
 * clearChatNotification use. The setters change one bit each and save the whole flag, and each
 * shown notification gets the current flag as its defaults.
 */
package com.ixdetec.jcore.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.ixdetec.android.R;
import com.ixdetec.jcore.utils.PreferenceTools;

import java.lang.ref.WeakReference;

/**
 * Notification 设置类 统一管理Notify的通知控制,立即生效
 */
public class NotifyControlManager {
    private static NotifyControlManager mNotifyControlManager;
    private WeakReference<Context> mContextReference = null;
    private static final String NOTIFY_SETTING = "set_notify";
    /**
     * Holds a bit flag of Notification.DEFAULT_* values that is copied into each notification's
     * defaults.
     */
    private int notifyFlag = 0;// 当前的设置
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mNotifyBuilder;
    /**
     * Every chat notification uses this id, so a new one replaces the previous one instead of
     * stacking.
     */
    private static final int NOTIFY_TASK_ID = 2001;

    public static NotifyControlManager getInstance() {
        if (mNotifyControlManager == null) {
            mNotifyControlManager = new NotifyControlManager();
        }
        return mNotifyControlManager;
    }

    public void init(Context context) {
        mContextReference = new WeakReference<>(context);
        // 7 is used when no setting has been saved yet.
        notifyFlag = PreferenceTools.getInstance().readPreferences(NOTIFY_SETTING, 7);

        mNotifyManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 声音开关
     */
    public void setAudioFlag(boolean isOFF) {
        // Passing true turns sound off and false turns it on; the other bits are left as they are.
        if (isOFF) {
            // Clears the DEFAULT_SOUND bit. Each change is saved immediately.
            notifyFlag &= ~Notification.DEFAULT_SOUND;
        } else {
            notifyFlag |= Notification.DEFAULT_SOUND;
        }
        PreferenceTools.getInstance().writePreferences(NOTIFY_SETTING, notifyFlag);
    }

    /**
     * 震动开关
     */
    public void setVibrateFlag(boolean isOFF) {
        if (isOFF) {
            // Clears the DEFAULT_VIBRATE bit.
            notifyFlag &= ~Notification.DEFAULT_VIBRATE;
        } else {
            notifyFlag |= Notification.DEFAULT_VIBRATE;
        }
        PreferenceTools.getInstance().writePreferences(NOTIFY_SETTING, notifyFlag);
    }

    public int getNotifySettingState() {
        return notifyFlag;
    }

    public NotificationCompat.Builder buildCustomNotifyBuilder() {
        // Needs init first; the weak reference yields null if the context has already been
        // collected.
        if (mNotifyBuilder == null) {
            // One builder is reused for every notification, so settings from an earlier call that
            // are not set again carry over.
            mNotifyBuilder = new NotificationCompat.Builder(mContextReference.get());
        }
        return mNotifyBuilder;
    }

    public void showChatNotification(Context context, String title, String contentText,
                                     String tickerText, Intent notifyIntent) {
        NotificationCompat.Builder mBuilder = buildCustomNotifyBuilder();
        mBuilder.setAutoCancel(true);
        mBuilder.setSmallIcon(R.drawable.ic_launcher);

        if (notifyIntent != null) {
            // Request code 0 with FLAG_UPDATE_CURRENT means a new intent that matches an earlier
            // one updates that PendingIntent's extras instead of creating a second one.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingIntent);
        } else {
            // Clearing is needed because the builder is shared: without it, a tap would open the
            // previous notification's intent.
            mBuilder.setContentIntent(null);
        }

        // Each text is parsed as HTML, so tags render and a literal '<' has to be escaped.
        mBuilder.setContentTitle(Html.fromHtml(title));// 设定状态栏标题
        mBuilder.setContentText(Html.fromHtml(contentText));// 设定通知内容
        mBuilder.setTicker(Html.fromHtml(tickerText));// 在状态栏显示的文字
        Notification notify = mBuilder.getNotification();
        // Set after building so it overrides any defaults the builder carried; the flag in effect
        // at display time applies.
        notify.defaults = notifyFlag;// 声音、震动等提醒设置
        mNotifyManager.notify(NOTIFY_TASK_ID, notify);
    }

    public void clearChatNotification() {
        mNotifyManager.cancel(NOTIFY_TASK_ID);
    }
}
