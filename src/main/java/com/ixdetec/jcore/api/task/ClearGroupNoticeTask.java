/*
 * Calls the remote function "hex_helome_remove_group_notices" with a single target id, sent only
 * when it is not -1. No locale code is added, and the nested CallBack asks for no automatic
 * parsing.
 */
package com.ixdetec.jcore.api.task;

import com.ixdetec.jcore.api.AbsXmlApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

public class ClearGroupNoticeTask extends AbsXmlApiTask {
	/**
	 * There is no -1 initializer here, but the constructor always assigns it, so the -1 check
	 * still sees the caller's value.
	 */
	long target_id;
	
	
	public ClearGroupNoticeTask(long target_id) {
		super();
		this.target_id = target_id;
	}


	@Override
	protected Map<String, String> buildReqData() {
		Map<String, String> datas = new HashMap<String, String>();
		if (target_id != -1) {
			datas.put("target_id", String.valueOf(target_id));
		}
		// When target_id is -1 the map is empty, with no table_name_replace either.
		return datas;
	}


	@Override
	protected Map<String, String> buildGlobalData() {
		return null;
	}


	@Override
	protected String buildFunc() {
		return "hex_helome_remove_group_notices";
	}


	@Override
	protected String getTaskName() {
		return "hex_helome_remove_group_notices";
	}

	public abstract static class CallBack extends
	CustomAsyncHttpResponseHandler<Object> {

		@Override
		protected int buildParserType() {
			return AUTO_PARSER_TYPE_NONE;
		}

	}
}
