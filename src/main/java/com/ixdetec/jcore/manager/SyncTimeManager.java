/*
 * Estimates the offset between the local and server clocks through an IM round trip.
 * syncTimeFromServer records the send time and sends a sync message, and setServerTime, called
 * with the reply, derives the offset. getServerTime adds that offset to the local clock and
 * returns plain local time until a reply has been handled.
 */
package com.ixdetec.jcore.manager;

import com.ixdetec.jcore.im.ImManager;
import com.ixdetec.jcore.im.bean.SyncTimeMessage;
import com.ixdetec.jcore.utils.Logger;

/*
* 类描述：
* 时间同步管理类
*/
public class SyncTimeManager {
    private static long serverTime;
    private static long beforeTime;
    private static long timeDifferenceWithServer;

    public static void syncTimeFromServer() {
        Logger.i("SyncTimeManager", "syncTimeFromServer");
        // setServerTime pairs the reply with this most recent send time.
        beforeTime = System.currentTimeMillis();
        ImManager.getInstance().sendMessage(new SyncTimeMessage());
    }

    public static void setServerTime(long servertime) {
        Logger.i("SyncTimeManager", "setServerTime m :" + (servertime - beforeTime));

        serverTime = servertime;
        // Server time minus the midpoint of send and receive time: beforeTime 1000, reply at 1200,
        // servertime 1300 gives an offset of 200.
        timeDifferenceWithServer = serverTime - (beforeTime + System.currentTimeMillis()) / 2;
    }

    public static long getServerTime() {
        return System.currentTimeMillis() + timeDifferenceWithServer;
    }
}
