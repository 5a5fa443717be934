package com.ixdetec.jcore.entities.chat;

/**
 * Cached name and header URL of a group, stamped with the time it was put
 * (GroupHeaderCacheHelper expires it after CACHE_VALID_TIME).
 */
public class GroupHeaderCacheData {

	private final long createTime;
	private final String ownerName;
	private final String url;

	public GroupHeaderCacheData(long createTime, String ownerName, String url) {
		this.createTime = createTime;
		this.ownerName = ownerName;
		this.url = url;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public String getUrl() {
		return url;
	}
}
