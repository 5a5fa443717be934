/*
 * Sends a form request that applies to join a group, carrying only the group id. The id is omitted
 * when it is -1, and the nested CallBack asks for no automatic parsing.
 */
package com.ixdetec.jcore.api.task;

import com.ixdetec.jcore.api.AbsApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.http.expand.RequestParams;

public class ApplyGroupMemberTask extends AbsApiTask {

	long group_id = -1;

	public ApplyGroupMemberTask(long group_id) {
		super();
		this.group_id = group_id;
	}

	@Override
	protected RequestParams getParams() {
		RequestParams params = new RequestParams();
		// With the -1 sentinel the request is sent with an empty parameter set.
		if (group_id != -1) {
			params.add("group_id", String.valueOf(group_id));
		}
		return params;
	}

	@Override
	protected String getTaskName() {
		// No task name is given, the same as in the other form-based tasks.
		return null;
	}

	@Override
	protected String getUrl() {
		return "http://www.backend.example/public/v1/applyGroupMember.do";
	}

	public abstract static class CallBack extends
			CustomAsyncHttpResponseHandler<Object> {

		@Override
		protected int buildParserType() {
			return AUTO_PARSER_TYPE_NONE;
		}

	}

}
