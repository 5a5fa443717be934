/*
 * Removes a user from a group by sending group_id and user_id to the removeGroupMember endpoint;
 * the reply is not parsed into beans.
 */
package com.ixdetec.jcore.api.task;

import com.ixdetec.jcore.api.AbsApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.http.expand.RequestParams;

/**
 * 删除群成员
 */
public class RemoveGroupMemberTask extends AbsApiTask {

	/**
	 * Filled once in the constructor and returned as the same instance on each getParams call.
	 */
	private RequestParams params = new RequestParams();
	
	public RemoveGroupMemberTask(long group_id,long user_id){
		// No -1 check: both ids are always sent, turned into text by string concatenation.
		params.add("group_id", group_id+"");
		params.add("user_id", user_id+"");
	}
	
	@Override
	protected String getUrl() {
		return "http://www.api.example/public/v1/removeGroupMember.do";
	}

	@Override
	protected RequestParams getParams() {
		return params;
	}

	
	@Override
	protected String getTaskName() {
		return null;
	}
	
	public static abstract class CallBack extends CustomAsyncHttpResponseHandler<Object> {

		
		@Override
		protected int buildParserType() {
			return AUTO_PARSER_TYPE_NONE;
		}

	}

}
