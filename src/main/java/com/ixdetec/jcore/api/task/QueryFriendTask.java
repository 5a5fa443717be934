/*
 * Requests the friend contact list, optionally filtered by provider id. Replies are parsed as a
 * list of Contact beans through the base handler's auto-parser settings returned by CallBack.
 */
package com.ixdetec.jcore.api.task;

import com.ixdetec.jcore.api.AbsApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.api.beans.Contact;
import com.ixdetec.jcore.http.expand.RequestParams;

import java.util.List;

public class QueryFriendTask extends AbsApiTask {

	private long provider_id;

	public QueryFriendTask(long provider_id) {
		this.provider_id = provider_id;
	}

	@Override
	protected String getUrl() {
		return "http://www.appserver.example/public/queryFriend.do";
	}

	@Override
	protected RequestParams getParams() {
		RequestParams params = new RequestParams();
		// -1 means no filter: the provider_id key is left out and the request carries no
		// parameters. A new RequestParams is built on every call.
		if (provider_id != -1) {
			params.put("provider_id", provider_id);
		}
		return params;
	}

	@Override
	protected String getTaskName() {
		return null;
	}

	public static abstract class CallBack extends
			CustomAsyncHttpResponseHandler<List<Contact>> {
		@Override
		protected int buildParserType() {
			return AUTO_PARSER_TYPE_LIST;
		}

		@Override
		protected Class<?> buildParserClass() {
			return Contact.class;
		}
	}

}
