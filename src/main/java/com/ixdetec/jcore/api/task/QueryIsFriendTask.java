/*
 * Sends a plain parameter request to the isFriend endpoint with two user ids and hands the raw
 * reply to a CallBack that does no bean parsing. Unlike the XML function tasks, it supplies a
 * fixed URL and RequestParams directly.
 */
package com.ixdetec.jcore.api.task;

import com.ixdetec.jcore.api.AbsApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.http.expand.RequestParams;

/**
 * 查询是否为好友
 */
public class QueryIsFriendTask extends AbsApiTask {

	
	private long provider_id = -1L;
	private long friend_id = -1L;
	
	public QueryIsFriendTask(long provider_id,long friend_id){
		this.provider_id = provider_id;
		this.friend_id  = friend_id;
	}
	
	@Override
	protected String getUrl() {
		return "http://www.api.example/public/isFriend.do";
	}

	@Override
	protected RequestParams getParams() {
		RequestParams params = new RequestParams();
		// An id of -1 is treated as absent and its key is not added.
		if(provider_id != -1){
			params.add("provider_id", String.valueOf(provider_id));
		}
		if(friend_id != -1){
			params.add("friend_id", String.valueOf(friend_id));
		}
		return params;
	}

	
	@Override
	protected String getTaskName() {
		return null;
	}
	
	/**
	 * AUTO_PARSER_TYPE_NONE with no parser class, so the result type stays Object.
	 */
	public static abstract class CallBack extends CustomAsyncHttpResponseHandler<Object> {

		
		@Override
		protected int buildParserType() {
			return AUTO_PARSER_TYPE_NONE;
		}

	}

}
