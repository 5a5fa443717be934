/*
 * Answers a friend invitation by sending the tip id and an agree or decline status to the
 * replyNotice endpoint, with no bean parsing of the reply.
 */
package com.ixdetec.jcore.api.task;

import android.text.TextUtils;

import com.ixdetec.jcore.api.AbsApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.http.expand.RequestParams;

/**
 * 回复对方好友邀请
 */
public class ReplyAddFriendNoticeTask extends AbsApiTask {

	/**
	 * Values to pass as status; -1 is kept as the unset marker that getParams skips.
	 */
	public static int FLAG_AGREE_ADD_FRIEND = 1;  // 同意请求
	public static int FLAG_NOT_AGREE_ADD_FRIEND = 0; //不同意请求
	int status = -1;
	String tip_id;
	
	public ReplyAddFriendNoticeTask(String tip_id,int status){
		this.tip_id = tip_id;
		this.status = status;
	}
	
	@Override
	protected String getUrl() {
		return "http://www.api.example/public/replyNotice.do";
	}

	@Override
	protected RequestParams getParams() {
		RequestParams params = new RequestParams();
		// A null or empty tip_id leaves the key out.
		if(!TextUtils.isEmpty(tip_id)){
			params.add("tip_id", tip_id);
		}
		// Both flag values, 1 and 0, pass this check; only -1 drops the status key.
		if(status != -1){
			params.add("status", String.valueOf(status));
		}
		return params;
	}

	
	@Override
	protected String getTaskName() {
		return null;
	}
	
	/**
	 * AUTO_PARSER_TYPE_NONE, so the reply is handed over as Object.
	 */
	public static abstract class CallBack extends CustomAsyncHttpResponseHandler<Object> {

		
		@Override
		protected int buildParserType() {
			return AUTO_PARSER_TYPE_NONE;
		}

	}

}
