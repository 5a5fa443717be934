/*
 * Sends a form request that adds members to a group, built from a group id and a member string.
 * getParams includes each value only when it is set, and no locale code is appended. The three
 * TYPE_ constants are the values expected for the type argument stored in addType.
 */
package com.ixdetec.jcore.api.task;

import android.text.TextUtils;

import com.ixdetec.jcore.api.AbsApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.http.expand.RequestParams;

public class AddGroupMemberTask extends AbsApiTask {

	public static final int TYPE_ORDINARY = 0;
	public static final int TYPE_GROUP_OWNER = 1;
	public static final int TYPE_TRANSLATOR = 2;


	/**
	 * Starts at -1, and getParams treats -1 as unset; the constructor overwrites it with the
	 * caller's value.
	 */
	long group_id = -1;
	/**
	 * Passed through as a single string; the field's own comment calls it an array of member ids,
	 * so any joining is done by the caller.
	 */
	String group_member;

	private int addType;
	
	
	public AddGroupMemberTask(long group_id, String group_member, int type) {
		super();
		this.group_id = group_id;
		this.group_member = group_member;
		this.addType = type;
	}

	@Override
	protected String getUrl() {
		return "http://www.backend.example/public/v1/addGroupMembers.do";
	}

	@Override
	protected RequestParams getParams() {
		RequestParams params = new RequestParams();
		// 群ID
		if (group_id != -1) {
			params.add("group_id", String.valueOf(group_id));
		}
		// 组员ID数组
		if (!TextUtils.isEmpty(group_member)) {
			params.add("group_member", group_member);
		}
		// No table_name_replace is added, unlike CreateGroupNoticeTask.
		return params;
	}

	@Override
	protected String getTaskName() {
		return null;
	}
	
	public abstract static class CallBack extends
			CustomAsyncHttpResponseHandler<Object> {

		@Override
		protected int buildParserType() {
			return AUTO_PARSER_TYPE_NONE;
		}

	}

}
