/*
 * Fetches profile details for one provider id through an XML-style function call and auto-parses
 * the reply into a list of ProviderDetail beans.
 */
package com.ixdetec.jcore.api.task;

import com.ixdetec.jcore.api.AbsXmlApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.api.beans.ProviderDetail;
import com.ixdetec.jcore.utils.GeneralUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryHeloGigProvidersByProviderIdTask extends AbsXmlApiTask {
	private long provider_id;

	public QueryHeloGigProvidersByProviderIdTask(long provider_id) {
		this.provider_id = provider_id;
	}

	@Override
	protected Map<String, String> buildReqData() {
		Map<String, String> datas = new HashMap<String, String>();
		// provider_id is always sent, with no -1 check, next to the current locale code under
		// table_name_replace.
		datas.put("provider_id", String.valueOf(provider_id));
		datas.put("table_name_replace", GeneralUtils.getLocaleCode());
		return datas;
	}

	@Override
	protected Map<String, String> buildGlobalData() {
		return null;
	}

	@Override
	protected String buildFunc() {
		// The same string serves as both the function name and the task name.
		return "hex_helome_getProfileInfoFunction";
	}

	@Override
	protected String getTaskName() {
		return "hex_helome_getProfileInfoFunction";
	}

	public static abstract class CallBack extends
			CustomAsyncHttpResponseHandler<List<ProviderDetail>> {

		@Override
		protected int buildParserType() {
			return AUTO_PARSER_TYPE_LIST;
		}

		@Override
		protected Class<?> buildParserClass() {
			return ProviderDetail.class;
		}
	}
}
