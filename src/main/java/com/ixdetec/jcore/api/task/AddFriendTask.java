/*
 * Sends a form request to a fixed endpoint carrying a sender id, a target id and optional tip
 * text. getParams builds a new RequestParams on each call and always appends the constant
 * tip_code. No task name is given, and the nested CallBack asks for no automatic parsing.
 */
package com.ixdetec.jcore.api.task;

import android.text.TextUtils;

import com.ixdetec.jcore.api.AbsApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.http.expand.RequestParams;

public class AddFriendTask extends AbsApiTask {

	/**
	 * -1 is the "not set" sentinel; getParams omits a field holding it, so an id of -1 can never
	 * be sent.
	 */
	private long sender_id = -1;//发送方Id
	private long target_id = -1;//接收方Id
	private String tip_content;
	
	public AddFriendTask(long sender_id, long target_id, String tip_content) {
		super();
		this.sender_id = sender_id;
		this.target_id = target_id;
		this.tip_content = tip_content;
	}

	@Override
	protected String getUrl() {
		return "http://www.backend.example/public/addNotice.do";
	}

	@Override
	protected RequestParams getParams() {
		RequestParams params = new RequestParams();
		if (sender_id != -1) {
			params.add("sender_id", String.valueOf(sender_id));
		}
		if (target_id != -1) {
			params.add("target_id", String.valueOf(target_id));
		}
		if (!TextUtils.isEmpty(tip_content)) {
			params.add("tip_content", tip_content);
		}
		// tip_code is appended unconditionally, so a request with neither id set still carries it.
		params.add("tip_code", "207");
		return params;
	}

	@Override
	protected String getTaskName() {
		// Returns null here, whereas the XML-function tasks return their function name.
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
