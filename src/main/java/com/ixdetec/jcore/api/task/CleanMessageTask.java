/*
 * Clears offline messages with a form request whose parameters are fixed when the object is
 * constructed. The constructor fills a shared RequestParams field and installs its own response
 * handler, which only logs the outcome, so getParams just returns that field.
 */
package com.ixdetec.jcore.api.task;

import com.ixdetec.jcore.api.AbsApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.http.expand.RequestParams;
import com.ixdetec.jcore.utils.Logger;

import org.apache.http.Header;

/**
 * 清空离线消息
 *
 */
public class CleanMessageTask extends AbsApiTask {
	/**
	 * The field initializer runs before the constructor body, so params already exists when the
	 * constructor adds to it.
	 */
	private RequestParams params = new RequestParams();

	/**
	 * 
	 * @param send_id 此参数可不传
	 * @param receive_id 必传
	 * @param group_id 群消息时传入
	 */
	public CleanMessageTask(long send_id, long receive_id, long group_id) {
		if (send_id != -1) {
			params.add("send_id", "" + send_id);
		}
		// receive_id is added unconditionally, so a -1 receive_id is sent as "-1".
		params.add("receive_id", "" + receive_id);
		if (group_id != -1) {
			params.add("group_id", "" + group_id);
		}

		// The handler is set here, so a caller using the constructor gets logging on every outcome
		// and no result to act on.
		setAsyncHttpResponseHandler(new CustomAsyncHttpResponseHandler<Object>() {

			@Override
			protected int buildParserType() {
				return AUTO_PARSER_TYPE_NONE;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					Object responseBody) {
				Logger.i("--->CC 清空离线消息ok！");
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The raw bytes are decoded with the platform default charset just for the log
				// line.
				Logger.i("--->CC 清空离线消息ok xx！" + new String(responseBody));
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// The failure body can be null, so the guard logs an empty string instead of
				// throwing from new String.
				Logger.i("--->CC 清空离线消息error！" + (responseBody == null ? "" : new String(responseBody)));
			}
		});
	}

	@Override
	protected String getUrl() {
		return "http://www.backend.example/public/msg/cleanMsg.do";
	}

	@Override
	protected RequestParams getParams() {
		return params;
	}

	@Override
	protected String getTaskName() {
		return null;
	}

}
