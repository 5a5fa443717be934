/*
 * Marks one inbox tip by sending its id with a fixed status of 1 through a named remote function.
 * No locale code is added, and the callback asks for no parsed body.
 */
package com.ixdetec.jcore.api.task;

import com.ixdetec.jcore.api.AbsXmlApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

public class UpdateInboxTipStateByTipIdTask extends AbsXmlApiTask {
	private long tip_id;

	public UpdateInboxTipStateByTipIdTask(long tip_id) {
		this.tip_id = tip_id;
	}

	@Override
	protected Map<String, String> buildReqData() {
		Map<String, String> datas = new HashMap<String, String>();
		// A tip id of -1 leaves the key out, so only the status is sent.
		if (tip_id != -1) {
			datas.put("tip_id", String.valueOf(tip_id));
		}
		datas.put("status", String.valueOf(1));
		return datas;
	}

	@Override
	protected Map<String, String> buildGlobalData() {
		return null;
	}

	@Override
	protected String buildFunc() {
		return "hex_helome_updateInboxTipStateByTipId";
	}

	@Override
	protected String getTaskName() {
		return "hex_helome_updateInboxTipStateByTipId";
	}

	public static abstract class CallBack extends
			CustomAsyncHttpResponseHandler<Object> {
		@Override
		protected int buildParserType() {
			return AUTO_PARSER_TYPE_NONE;
		}
	}
}
