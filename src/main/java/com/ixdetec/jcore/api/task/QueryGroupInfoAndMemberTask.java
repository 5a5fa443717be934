/*
 * Requests one group's info together with its members. Replies are auto-parsed into a list of
 * GroupInfo beans through the parser type and class that CallBack returns.
 */
package com.ixdetec.jcore.api.task;

import com.ixdetec.jcore.api.AbsApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.api.beans.GroupInfo;
import com.ixdetec.jcore.http.expand.RequestParams;

import java.util.List;

public class QueryGroupInfoAndMemberTask extends AbsApiTask {

	/**
	 * -1 marks no group; the only constructor overwrites it with the caller's value.
	 */
	long group_id = -1;

	public QueryGroupInfoAndMemberTask(long group_id) {
		this.group_id = group_id;
	}

	@Override
	protected String getUrl() {
		return "http://www.appserver.example/public/v1/queryGroupInfoAndMembers.do";
	}

	@Override
	protected RequestParams getParams() {
		RequestParams params = new RequestParams();
		// With group_id -1 the request goes out with no parameters at all.
		if (group_id != -1) {
			params.add("group_id", String.valueOf(group_id));
		}
		return params;
	}

	@Override
	protected String getTaskName() {
		return "QueryGroupInfoAndMemberTask";
	}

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
