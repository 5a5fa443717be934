package com.ixdetec.jcore.api.task;

import com.ixdetec.jcore.api.AbsApiTask;
import com.ixdetec.jcore.http.expand.RequestParams;

/**
 * 成员退出群组
 */
public class ExitGroupMemberTask extends AbsApiTask {
	/**
	 * Parameters are fixed in the constructor. group_id is always sent with no -1 check.
	 */
	private RequestParams params;

	public ExitGroupMemberTask(long group_id){
		params = new RequestParams();
		// Any long is sent, including -1 or 0.
		params.add("group_id", String.valueOf(group_id));
	}
	
	@Override
	protected String getUrl() {
		return "http://www.service-host.example/public/v1/exitGroupMember.do";
	}

	@Override
	protected RequestParams getParams() {
		return params;
	}

	@Override
	protected String getTaskName() {
		return "group_member_exit";
	}

}
