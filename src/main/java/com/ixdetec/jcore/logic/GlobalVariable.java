/*
 * Holds the app's working directory paths in one shared instance. init must run before any getter,
 * which otherwise returns null. It builds the log, tmp, api and config directories in private app
 * storage, and the pic and cache directories on external storage when mounted, falling back to
 * private storage otherwise. It then deletes stale files from the api and picture caches.
 */
package com.ixdetec.jcore.logic;

import android.content.Context;
import android.os.Environment;

import com.ixdetec.jcore.utils.IOTools;
import com.ixdetec.jcore.utils.Logger;

import java.io.File;

public class GlobalVariable {
	//单例
	private static GlobalVariable globalEnv = null;
	private Context appContext = null;
	
	private final static String TAG = "GlobalEnv";
	
	//系统相关目录
	private String logPath;  //日志文件路径
	private String tempPath; //临时文件路径
	private String picCachePath;	//图片缓存路径
	private String apiCachePath;	//API缓存目录
	private String configPath;		//配置文件目录
	
	//临时存储目录
	private String tempCache;
	
	//sdcard根目录
	public final static String ROOT_DIR_NAME = "MOB_MELINKED";
	
	private GlobalVariable(){}

	/**
	 * Created lazily on the first call; every later call returns the same instance.
	 */
	public static GlobalVariable getInstance() {
		if(globalEnv == null) {
			globalEnv = new GlobalVariable();
		}

		return globalEnv;
	}
	
	public int init(Context context) {
		appContext = context;
		
		//log
		logPath = buildPrivateDataDir(appContext, "log");
		Logger.i(TAG, "logPath:" + logPath);
		//tmp
		tempPath = buildPrivateDataDir(appContext, "tmp");
		Logger.i(TAG, "tempPath:" + tempPath);
		//pic
		picCachePath = autoBuildCostomPath(appContext, "pic");
		Logger.i(TAG, "picCachePath:" + picCachePath);
		//api cache
		apiCachePath = buildPrivateDataDir(appContext, "api");
		Logger.i(TAG, "apiCachePath:" + apiCachePath);
		
		//config
		configPath = buildPrivateDataDir(appContext, "config");
		Logger.i(TAG, "configPath:" + configPath);
		
		//temp cache; like the picture cache, in the private directory when no card is mounted
		tempCache = autoBuildCostomPath(appContext, "cache");
		Logger.i(TAG, "configPath:" + tempCache);
		
		//清理api cache 文件
		clearApiOldCache();
		clearPicOldCache();
		// Returns 0 on every path shown here.
		return 0;
	}
	
	public void clearApiOldCache(){
		// The cutoff is one hour back: 1000*60*60 = 3,600,000 ms before now.
		IOTools.deletePathFilesOldFile(apiCachePath, System.currentTimeMillis()-1000*60*60);
	}
	
	public void clearPicOldCache() {
		// The cutoff is three days back: 1000*60*60*24*3 = 259,200,000 ms before now.
		IOTools.deletePathFilesOldFile(picCachePath, System.currentTimeMillis()-1000*60*60*24*3);
	}
	
	/**
	 * 获取Log根目录
	 * 
	 * @return
	 */
	public String getLogPath() {
		return logPath;
	}
	
	/**
	 * 获取临时文件根目录
	 * @return
	 */
	public String getTempPath() {
		return tempPath;
	}
	
	/**
	 * 获取图片缓存路径
	 * @return
	 */
	public String getPicCachePath() {
		return picCachePath;
	}
	
	/**
	 * 获取服务端API缓存路径
	 * @return
	 */
	public String getApiCachePath() {
		return apiCachePath;
	}
	
	/**
	 * 配置路径
	 * @return
	 */
	public String getConfigPath() {
		return configPath;
	}

	public String getTempCache() {
		return tempCache;
	}

	/**
	 * 在sd卡上面创建目录
	 * 
	 * @param subPathName
	 * @return
	 */
	private String buildSdcardPath(String subPathName) {
		// Stays empty when no card is mounted, and autoBuildCostomPath treats that as its signal
		// to fall back.
		String sdRootPath = "";
		
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

		if (sdCardExist) {
			// For example, subPathName "pic" gives <external root>/MOB_MELINKED/pic/, ending with
			// a separator.
			sdRootPath = Environment.getExternalStorageDirectory().toString()
					+ File.separator
					+ ROOT_DIR_NAME
					+ File.separator
					+ subPathName
					+ File.separator;
			
			File path = new File(sdRootPath);
			if (!path.exists()) {
				path.mkdirs();
			}
		}
		
		return sdRootPath;
	}
	
	
	/**
	 * 路径生成规则
	 * 全局检查SD卡是否存在，如果存在则在SD卡下创建，如果不存在则在私有目录下创建
	 * 
	 * @param subPathName
	 * @return
	 */
	private String autoBuildCostomPath(Context c, String subPathName) {
		String buildPath = "";
		buildPath = buildSdcardPath(subPathName);
		
		// An empty result means external storage was unavailable, so the private directory is used
		// instead.
		if(null == buildPath || buildPath.length() == 0) {
			buildPath = buildPrivateDataDir(c, subPathName);
		}
		return buildPath;
	}
	
	/**
	 * 获取应用程序内部私有路径
	 * 
	 * @return
	 */
	private String buildPrivateDataDir(Context c , String path) {
		// getDir creates the directory in app-private storage if needed; the separator is appended
		// so callers can join file names directly.
		String dataRootPath = c.getDir(path, Context.MODE_PRIVATE).toString()
				+ File.separator;

		return dataRootPath;
	}
}
