/*
 * Sets up and tears down the app's process-wide services. init configures the shared ImageLoader
 * with an LRU memory cache sized from the heap, then initializes preferences, notification
 * control, the database and global logic. unInit closes the IM socket, stops SocketService,
 * destroys the ImageLoader and releases the database before exiting through ExitAppUtils.
 */
package com.ixdetec.jcore;

import android.content.Context;
import android.content.Intent;

import com.ixdetec.android.ui.utils.ExitAppUtils;
import com.ixdetec.jcore.database.CustomDBHelper;
import com.ixdetec.jcore.im.ImManager;
import com.ixdetec.jcore.logic.GlobalLogic;
import com.ixdetec.jcore.manager.NotifyControlManager;
import com.ixdetec.jcore.service.SocketService;
import com.ixdetec.jcore.utils.PreferenceTools;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class BaseCoreManager {

    public static void init(Context context) {

        int memoryCacheSize;
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // When the runtime reports no heap limit, a fixed 2 MB cache is used; otherwise an eighth
        // of the heap, e.g. a 256 MB heap gives a 32 MB cache.
        if (maxMemory == 0) {
            memoryCacheSize = 2 * 1024 * 1024;
        } else {
            memoryCacheSize = maxMemory / 8;
        }

        // LIFO makes the most recently queued image load first; the disk cache stops at 50 MB or
        // 200 files, with files named by the MD5 of the image URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCache((new LruMemoryCache(memoryCacheSize)))
                .memoryCacheExtraOptions(480, 800) // maxwidth, max height，即保存的每个缓存文件的最大长宽
                .threadPriority(Thread.NORM_PRIORITY - 2) // default  设置线程的优先级
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb sd卡(本地)缓存的最大值
                .diskCacheFileCount(200)  // 可以缓存的文件数量
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())//缓存的文件名命名
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
        // Each later service is initialized with the same context, in the order written here.
        PreferenceTools.getInstance().init(context);
        NotifyControlManager.getInstance().init(context);
        CustomDBHelper.getInstace().initDB(context);
        GlobalLogic.getInstance().init(context);
    }

    public static void unInit(Context context) {
        // The socket is closed before the service is stopped through an explicit intent for
        // SocketService.
        ImManager.getInstance().closeSocket();
        Intent intent = new Intent(context, SocketService.class);
        context.stopService(intent);
        ImageLoader.getInstance().destroy();
        CustomDBHelper.getInstace().unInit(context);

        // Exit runs last, after every resource above has been released.
        ExitAppUtils.getInstance().exit();

    }
}
