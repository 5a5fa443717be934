package com.ixdetec.jcore.api.task;

import android.text.TextUtils;

import com.ixdetec.jcore.api.AbsApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.http.expand.RequestParams;

/**
 * Posts to send_email.do. No group or locale parameters are added.
 */
public class ForgetPassordTask extends AbsApiTask {
	private String email;

	public ForgetPassordTask(String email) {
		super();
		this.email = email;
	}

	@Override
	protected String getUrl() {
		return "http://www.service-host.example/public/send_email.do";
	}

	@Override
	protected RequestParams getParams() {
		RequestParams params = new RequestParams();
		// email is omitted when null or empty. This uses put rather than add like the other tasks.
		if (!TextUtils.isEmpty(email)) {
			params.put("email", email);
		}
		return params;
	}

	@Override
	protected String getTaskName() {
		return null;
	}

	public static abstract class CallBack extends
			CustomAsyncHttpResponseHandler<Object> {
		@Override
		protected int buildParserType() {
			return AUTO_PARSER_TYPE_NONE;
		}
	}
}
