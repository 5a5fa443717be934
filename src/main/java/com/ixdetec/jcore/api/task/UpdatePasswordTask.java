/*
 * Changes the user's password by posting the new and old password to a fixed endpoint. getParams
 * builds the parameters anew on each call, and the callback types the reply as a String with no
 * automatic parsing.
 */
package com.ixdetec.jcore.api.task;

import android.text.TextUtils;

import com.ixdetec.jcore.api.AbsApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.http.expand.RequestParams;

public class UpdatePasswordTask extends AbsApiTask{
	private String url="https://www.backend.example/helome/user/update_password.do";
	private static final String TAG = "UpdatePasswordTask";
	String newPassword;
	String oldPassword;
	
	public UpdatePasswordTask(String newPassword, String oldPassword) {
		this.newPassword = newPassword;
		this.oldPassword = oldPassword;
	}
	
	@Override
	protected String getUrl() {
		return url;
	}

	@Override
	protected RequestParams getParams() {
		RequestParams params=new RequestParams();
		// Either password is left out when null or empty, so the request may carry one field or
		// none.
		if(!TextUtils.isEmpty(newPassword)){
			params.put("newPassword", newPassword);
		}
		if(!TextUtils.isEmpty(oldPassword)){
			params.put("oldPassword", oldPassword);
		}
		return params;
	}

	@Override
	protected String getTaskName() {
		return null;
	}

	public static abstract class CallBack extends CustomAsyncHttpResponseHandler<String> {

		@Override
		protected int buildParserType() {
			return AUTO_PARSER_TYPE_NONE;
		}
	}
}
