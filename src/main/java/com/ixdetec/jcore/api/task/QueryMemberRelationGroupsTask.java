/*
 * Requests the groups a user has joined or created from the queryMemberRelationGroups endpoint,
 * optionally filtered by group_type, and parses the reply into a list of GroupInfo beans.
 * Parameters go through RequestParams rather than an XML function map, so no locale key is added.
 */
package com.ixdetec.jcore.api.task;

import android.text.TextUtils;

import com.ixdetec.jcore.api.AbsApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.api.beans.GroupInfo;
import com.ixdetec.jcore.http.expand.RequestParams;

import java.util.List;

/**
 * 查询用户加入和创建的群
 */
public class QueryMemberRelationGroupsTask extends AbsApiTask {


	private long user_id = -1L;
	private String group_type;
	
	
	public QueryMemberRelationGroupsTask(long user_id,String group_type){
		this.user_id = user_id;
		this.group_type  = group_type;
	}
	
	@Override
	protected String getUrl() {
		return "http://www.api.example/public/v1/queryMemberRelationGroups.do";
	}

	@Override
	protected RequestParams getParams() {
		RequestParams params = new RequestParams();
		// A user_id of -1 leaves the key out; any other value, including 0, is sent.
		if(user_id != -1){
			params.add("user_id", String.valueOf(user_id));
		}
		// Null or "" leaves the key out.
		if(!TextUtils.isEmpty(group_type)){
			params.add("group_type", group_type);
		}
		return params;
	}

	
	@Override
	protected String getTaskName() {
		return null;
	}
	
	/**
	 * List parser type with GroupInfo.class, the same bean type QuerySearchGroupsTask parses into.
	 */
	public static abstract class CallBack extends CustomAsyncHttpResponseHandler<List<GroupInfo>> {

		
		@Override
		protected int buildParserType() {
			return AUTO_PARSER_TYPE_LIST;
		}

		@Override
		protected Class<?> buildParserClass() {
			return GroupInfo.class;
		}
		
		

	}

}
