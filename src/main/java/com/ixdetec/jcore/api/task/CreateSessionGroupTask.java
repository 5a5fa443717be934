package com.ixdetec.jcore.api.task;

import com.ixdetec.jcore.api.AbsApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.api.beans.GroupInfo;
import com.ixdetec.jcore.http.expand.RequestParams;

import java.util.List;

/**
 * All parameters are built once in the constructor. Unlike CreateGroupTask, every field is added
 * even when null or empty, and group_type is always "3".
 */
public class CreateSessionGroupTask extends AbsApiTask {
	private RequestParams params;

	public CreateSessionGroupTask(String group_name, String group_header, String group_category, String group_tag, 
			int access_pattern, String group_member, String group_owner){
		params = new RequestParams();
		
		params.add("group_name", group_name);
		params.add("group_header", group_header);
		params.add("group_category", group_category);
		params.add("group_tag", group_tag);
		// Use ACCESS_OPEN_GROUP (1) or ACCESS_MEMBER_ONLY (2), declared at the end of this class.
		params.add("access_pattern", String.valueOf(access_pattern));
		params.add("group_member", group_member);
		params.add("group_owner", group_owner);
		params.add("group_type", "3");
	}
	
	@Override
	protected String getUrl() {
		return "http://www.service-host.example/public/v1/addSessionGroup.do";
	}

	@Override
	protected RequestParams getParams() {
		return params;
	}

	@Override
	protected String getTaskName() {
		return null;
	}
	
	public static abstract class CallBack extends CustomAsyncHttpResponseHandler<List<GroupInfo>>{
		@Override
		protected int buildParserType() {
			return AUTO_PARSER_TYPE_LIST;
		}
		
		@Override
		protected Class<?> buildParserClass() {
			return GroupInfo.class;
		}
	}
	
	/**
	 * 群组访问模式-公共群组
	 */
	public static final int ACCESS_OPEN_GROUP = 1;
	/**
	 * 群组访问模式-仅成员访问
	 */
	public static final int ACCESS_MEMBER_ONLY = 2;

}
