/*
 * Caches user header URLs in memory by user id, each stamped with its put time; reads return the
 * URL only while the entry is younger than CACHE_VALID_TIME.
 */
package com.ixdetec.jcore.utils.helper;

import com.ixdetec.jcore.entities.chat.UserHeaderCacheData;

import java.util.HashMap;

public class UserHeaderCacheHelper {

	private HashMap<Long, UserHeaderCacheData>  headerHashMap;
	private static UserHeaderCacheHelper instance;
	public static long CACHE_VALID_TIME = 3600000;
	
	public static UserHeaderCacheHelper getInstance(){
		if(instance == null){
			instance = new UserHeaderCacheHelper();
		}
		return instance;
	}
	
	private UserHeaderCacheHelper(){
		headerHashMap = new HashMap<Long, UserHeaderCacheData> ();
	}
	
	public String getUserHeaderUrl(Long uid){
		UserHeaderCacheData item = headerHashMap.get(uid);
		if (item == null)
			return null;
		// Strict less-than: an entry stored at t=0 is still served at 3599999 ms but is removed
		// and missed at 3600000.
		if (System.currentTimeMillis() - item.getCreateTime() < CACHE_VALID_TIME)
			return item.getUrl();
		else{
			headerHashMap.remove(uid);
			return null;
		}
	}
	
	public void put(Long uid, String url){
		headerHashMap.put(uid, new UserHeaderCacheData(System.currentTimeMillis(), url));
	}
	
}
