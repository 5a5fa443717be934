/*
 * Queries inbox tips through hex_helome_queryInboxTipByCondition, sending only the filters the
 * caller set and parsing the reply into a list of InboxMessage beans. Numeric filters use -1 to
 * mean unset, and tip_type uses null or empty; the constructor takes every filter, so callers pass
 * -1 or null for the ones they skip.
 */
package com.ixdetec.jcore.api.task;

import android.text.TextUtils;

import com.ixdetec.jcore.api.AbsXmlApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.api.beans.InboxMessage;
import com.ixdetec.jcore.utils.GeneralUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryInboxTipByConditionTask extends AbsXmlApiTask {


	/**
	 * -1 in any numeric field means its key is left out of the request; these initializers are
	 * always overwritten by the constructor.
	 */
	private int status = -1;
	private int start = -1;
	private int limit = -1;
	private String tip_type = null;
	private long sender_id = -1L;
	private long target_id = -1L;
	
	public QueryInboxTipByConditionTask(int status,String tip_type,long sender_id,long target_id,int start,int limit){
		this.status = status;
		this.tip_type = tip_type;
		this.sender_id = sender_id;
		this.target_id = target_id;
		this.start = start;
		this.limit = limit;
		
	}
	
	@Override
	protected Map<String, String> buildReqData() {
		// Example: status 0, sender_id -1, target_id 7, start 0, limit 20, tip_type null gives
		// status=0, target_id=7, start=0, limit=20 plus the locale key.
		Map<String,String> datas = new HashMap<String, String>();
		if(status != -1){
			datas.put("status", String.valueOf(status));
		}
		if(sender_id != -1){
			datas.put("sender_id", String.valueOf(sender_id));
		}
		if(target_id != -1){
			datas.put("target_id", String.valueOf(target_id));
		}

		if(start != -1){
			datas.put("start", String.valueOf(start));
		}
		if(limit != -1){
			datas.put("limit", String.valueOf(limit));
		}
		if(!TextUtils.isEmpty(tip_type)){
			// String.valueOf on a non-empty String returns the same text.
			datas.put("tip_type", String.valueOf(tip_type));
		}
		// Added whichever filters were set, so the returned map is never empty.
		datas.put("table_name_replace", GeneralUtils.getLocaleCode());
		return datas;
	}

	@Override
	protected Map<String, String> buildGlobalData() {
		return null;
	}
	

	@Override
	protected String buildFunc() {
		return "hex_helome_queryInboxTipByCondition";
	}

	@Override
	protected String getTaskName() {
		return "hex_helome_queryInboxTipByCondition";
	}
	

	public static abstract class CallBack extends CustomAsyncHttpResponseHandler<List<InboxMessage>>{

		
		@Override
		protected int buildParserType() {
			return AUTO_PARSER_TYPE_LIST;
		}

		@Override
		protected Class<?> buildParserClass() {
			return InboxMessage.class;
		}
		
	}

}
