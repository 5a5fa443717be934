/*
 * Sends a token-based login request as form data to a fixed endpoint. The token is sent without
 * any check, and the task reports its name as "autoLogin".
 */
package com.ixdetec.jcore.api.task;

import com.ixdetec.jcore.api.AbsApiTask;
import com.ixdetec.jcore.http.expand.RequestParams;

public class AutoLoginTask extends AbsApiTask {
	private static final String TAG = "LoginTask";

	private String token;

	@Override
	protected String getUrl() {
		return "http://www.backend.example/public/login_by_pid.do";
	}

	/**
	 * 自动登录构造器
	 */
	public AutoLoginTask(String token) {
		this.token = token;
	}

	@Override
	protected RequestParams getParams() {
		RequestParams params = new RequestParams();
		// Uses put rather than add, and there is no emptiness check, unlike the other tasks.
		params.put("token", token);
		return params;
	}

	@Override
	protected String getTaskName() {
		return "autoLogin";
	}

}
