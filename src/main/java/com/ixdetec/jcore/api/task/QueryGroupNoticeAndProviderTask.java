/*
 * Requests a page of group notices with their providers. start and pageSize are fixed when the
 * task is built, and the reply is auto-parsed into GroupNoticeAndProvider beans.
 */
package com.ixdetec.jcore.api.task;

import com.ixdetec.jcore.api.AbsApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.api.beans.GroupNoticeAndProvider;
import com.ixdetec.jcore.http.expand.RequestParams;

import java.util.List;

public class QueryGroupNoticeAndProviderTask extends AbsApiTask {

	/**
	 * Protected and filled in the constructor, so a subclass can add keys to the same instance
	 * that getParams returns.
	 */
	protected RequestParams params = new RequestParams();

	public QueryGroupNoticeAndProviderTask(int start, int pageSize) {
		// start is sent as given, with no conversion from a page number.
		params.add("start", String.valueOf(start));
		params.add("pageSize", String.valueOf(pageSize));
	}

	@Override
	protected String getUrl() {
		return "http://www.appserver.example/public/v1/queryGroupNoticeAndProvider.do";
	}

	@Override
	protected RequestParams getParams() {
		return params;
	}

	@Override
	protected String getTaskName() {
		return null;
	}

	public static abstract class CallBack extends
			CustomAsyncHttpResponseHandler<List<GroupNoticeAndProvider>> {

		@Override
		protected int buildParserType() {
			return AUTO_PARSER_TYPE_LIST;
		}

		@Override
		protected Class<?> buildParserClass() {
			return GroupNoticeAndProvider.class;
		}

	}
}
