/*
 * Sends a removeFriend request with the friend and provider ids and hands the raw reply to a
 * CallBack that parses no beans.
 */
package com.ixdetec.jcore.api.task;

import com.ixdetec.jcore.api.AbsApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.http.expand.RequestParams;

/**
 * 删除好友
 */
public class RemoveFriendTask extends AbsApiTask {

	
	private long friend_id = -1L;
	private long provider_id = -1L;
	
	/**
	 * Argument order is friend_id then provider_id, the reverse of QueryIsFriendTask's
	 * constructor.
	 */
	public RemoveFriendTask(long friend_id,long provider_id){
		this.friend_id = friend_id;
		this.provider_id  = provider_id;
	}
	
	@Override
	protected String getUrl() {
		return "http://www.api.example/public/removeFriend.do";
	}

	@Override
	protected RequestParams getParams() {
		RequestParams params = new RequestParams();
		// -1 for either id omits that key; other values are sent as decimal strings.
		if(friend_id != -1){
			params.add("friend_id", String.valueOf(friend_id));
		}
		if(provider_id != -1){
			params.add("provider_id", String.valueOf(provider_id));
		}
		return params;
	}

	
	@Override
	protected String getTaskName() {
		return null;
	}
	
	/**
	 * AUTO_PARSER_TYPE_NONE, so the result is left as Object.
	 */
	public static abstract class CallBack extends CustomAsyncHttpResponseHandler<Object> {

		
		@Override
		protected int buildParserType() {
			return AUTO_PARSER_TYPE_NONE;
		}

	}

}
