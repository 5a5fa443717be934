package com.ixdetec.jcore.api.task;

import com.ixdetec.jcore.api.AbsXmlApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.api.beans.UnReadMsg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetUnreadMessageCountTask extends AbsXmlApiTask {
	
	private long provider_id;

	public GetUnreadMessageCountTask(long provider_id) {
		super();
		this.provider_id = provider_id;
	}

	@Override
	protected Map<String, String> buildReqData() {
		Map<String, String> datas = new HashMap<String, String>();
		// Always sent, -1 included. Unlike the other function calls, no table_name_replace is
		// added.
		datas.put("provider_id", String.valueOf(provider_id));
		return datas;
	}

	@Override
	protected Map<String, String> buildGlobalData() {
		return null;
	}

	@Override
	protected String buildFunc() {
		return "hex_helome_getUnreadMessageCount";
	}

	@Override
	protected String getTaskName() {
		// Derived from buildFunc, so the task name and function name cannot drift apart.
		return buildFunc();
	}
	
	public static abstract class CallBack extends CustomAsyncHttpResponseHandler<List<UnReadMsg>>{
		@Override
		protected int buildParserType() {
			// Paired with buildParserClass, so the handler yields List<UnReadMsg>.
			return AUTO_PARSER_TYPE_LIST;
		}

		@Override
		protected Class<?> buildParserClass() {
			return UnReadMsg.class;
		}
	}

}
