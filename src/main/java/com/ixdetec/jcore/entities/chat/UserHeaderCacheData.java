package com.ixdetec.jcore.entities.chat;

/**
 * Cached avatar URL of a user, stamped with the time it was put (UserHeaderCacheHelper expires it
 * after CACHE_VALID_TIME).
 */
public class UserHeaderCacheData {

	private final long createTime;
	private final String url;

	public UserHeaderCacheData(long createTime, String url) {
		this.createTime = createTime;
		this.url = url;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getUrl() {
		return url;
	}
}
