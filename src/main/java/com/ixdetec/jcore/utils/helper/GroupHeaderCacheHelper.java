/*
 * Caches each group's owner name and URL in memory by group id, stamping entries at put time and
 * treating any entry older than CACHE_VALID_TIME as a miss.
 */
package com.ixdetec.jcore.utils.helper;

import com.ixdetec.jcore.entities.chat.GroupHeaderCacheData;

import java.util.HashMap;

public class GroupHeaderCacheHelper {

	private HashMap<Long, GroupHeaderCacheData>  headerHashMap;
	private static GroupHeaderCacheHelper instance;
	/**
	 * Entry lifetime in milliseconds: 3600000 is one hour.
	 */
	public static long CACHE_VALID_TIME = 3600000;
	
	public static GroupHeaderCacheHelper getInstance(){
		if(instance == null){
			instance = new GroupHeaderCacheHelper();
		}
		return instance;
	}
	
	private GroupHeaderCacheHelper(){
		headerHashMap = new HashMap<Long, GroupHeaderCacheData> ();
	}
	
	public GroupHeaderCacheData getGroupInfo(Long gid){
		GroupHeaderCacheData item = headerHashMap.get(gid);
		if (item == null)
			return null;
		if (System.currentTimeMillis() - item.getCreateTime() < CACHE_VALID_TIME)
			return item;
		else{
			// Stale entries are evicted only here, on read; calling put again for the same id
			// overwrites the entry and restarts its clock.
			headerHashMap.remove(gid);
			return null;
		}
	}
	
	public void put(Long gid, String ownerName, String url){
		headerHashMap.put(gid, new GroupHeaderCacheData(System.currentTimeMillis(), ownerName, url));
	}
	
}
