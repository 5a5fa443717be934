/*
 * Sends a form request that creates a group notice from a group id and tip text. getParams adds
 * each value only when it is set and always appends the locale code. No task name is given, and
 * the nested CallBack asks for no automatic parsing.
 */
package com.ixdetec.jcore.api.task;

import android.text.TextUtils;

import com.ixdetec.jcore.api.AbsApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.http.expand.RequestParams;
import com.ixdetec.jcore.utils.GeneralUtils;

public class CreateGroupNoticeTask extends AbsApiTask {

	long group_id = -1;
	String tip_content;

	public CreateGroupNoticeTask(long group_id, String tip_content) {
		super();
		this.group_id = group_id;
		this.tip_content = tip_content;
	}

	@Override
	protected String getUrl() {
		return "http://www.backend.example/public/v1/createGroupNotice.do";
	}

	@Override
	protected RequestParams getParams() {
		RequestParams params = new RequestParams();
		// -1 means "not set"; any other id, including 0, is sent as a string.
		if (group_id != -1) {
			params.add("group_id", String.valueOf(group_id));
		}
		if (!TextUtils.isEmpty(tip_content)) {
			// tip_content is already known non-empty, so String.valueOf returns the same text.
			params.add("tip_content", String.valueOf(tip_content));
		}
		// Unlike the other form tasks, this one sends table_name_replace as a form parameter.
		params.add("table_name_replace", GeneralUtils.getLocaleCode());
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
