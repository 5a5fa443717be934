/*
 * Asks the hex_helome_queryHelogigsByProviderId function for the HeloGig entries of one provider
 * and parses the reply into a list of HeloGig beans through the nested CallBack. The request map
 * holds the provider id, a fixed query_no_cache value and the locale code from GeneralUtils.
 */
package com.ixdetec.jcore.api.task;

import com.ixdetec.jcore.api.AbsXmlApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.api.beans.HeloGig;
import com.ixdetec.jcore.utils.GeneralUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryHelogigsByProviderIdTask extends AbsXmlApiTask {

	private static final String TAG ="QueryHelogigsByProviderIdTask";
	private long provider_id;
	
	public QueryHelogigsByProviderIdTask(long provider_id){
		this.provider_id = provider_id;
	}
	
	@Override
	protected Map<String, String> buildReqData() {
		Map<String,String> datas = new HashMap<String, String>();
		// No -1 check here: every provider_id value, including -1, is sent.
		datas.put("provider_id", String.valueOf(provider_id));
		// Added on every call as the literal "1", unlike the review queries, which never send this
		// key.
		datas.put("query_no_cache", String.valueOf(1));
		datas.put("table_name_replace", GeneralUtils.getLocaleCode());
		return datas;
	}

	@Override
	protected Map<String, String> buildGlobalData() {
		return null;
	}
	

	@Override
	protected String buildFunc() {
		return "hex_helome_queryHelogigsByProviderId";
	}

	@Override
	protected String getTaskName() {
		return "hex_helome_queryHelogigsByProviderId";
	}
	

	/**
	 * Pairs AUTO_PARSER_TYPE_LIST with HeloGig.class so the handler yields List<HeloGig>; both
	 * overrides must change together with the type argument.
	 */
	public static abstract class CallBack extends CustomAsyncHttpResponseHandler<List<HeloGig>>{

		
		@Override
		protected int buildParserType() {
			return AUTO_PARSER_TYPE_LIST;
		}

		@Override
		protected Class<?> buildParserClass() {
			return HeloGig.class;
		}
		
	}

}
