package com.ixdetec.jcore.api.task;

import com.ixdetec.jcore.api.AbsApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.http.expand.RequestParams;

/**
 * 退群
 */
public class ExitGroupTask extends AbsApiTask {

	private RequestParams params;

	/**
	 * group_id is always sent as a decimal string with no -1 check. The request goes to
	 * removeGroup.do under task name "exit_group".
	 */
	public ExitGroupTask(long group_id) {
		super();
		params = new RequestParams();
		params.add("group_id", String.valueOf(group_id));
	}

	@Override
	protected String getUrl() {
		return "http://www.service-host.example/public/v1/removeGroup.do";
	}

	@Override
	protected RequestParams getParams() {
		return params;
	}

	@Override
	protected String getTaskName() {
		return "exit_group";
	}

	public static abstract class CallBack extends
			CustomAsyncHttpResponseHandler<Object> {

		@Override
		protected int buildParserType() {
			return AUTO_PARSER_TYPE_NONE;
		}
	}
}
