/*
 * Lists the jobs of one provider via hex_helome_queryJobsByProviderId, with the reply parsed by
 * the nested CallBack into a list of Job beans.
 */
package com.ixdetec.jcore.api.task;

import com.ixdetec.jcore.api.AbsXmlApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.api.beans.Job;
import com.ixdetec.jcore.utils.GeneralUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询用户发布的Job
 */
public class QueryJobsByProviderIdTask extends AbsXmlApiTask {


	/**
	 * -1 means no provider filter; the constructor always overwrites this initializer.
	 */
	private long provider_id = -1L;
	
	public QueryJobsByProviderIdTask(long provider_id){
		this.provider_id = provider_id;
	}
	
	@Override
	protected Map<String, String> buildReqData() {
		Map<String,String> datas = new HashMap<String, String>();
		// When provider_id is -1, only the table_name_replace locale key is sent.
		if(provider_id != -1){
			datas.put("provider_id", String.valueOf(provider_id));
		}
		// getLocaleCode() is called on each build, so a later build picks up whatever code it
		// returns then.
		datas.put("table_name_replace", GeneralUtils.getLocaleCode());
		return datas;
	}

	@Override
	protected Map<String, String> buildGlobalData() {
		return null;
	}
	

	@Override
	protected String buildFunc() {
		return "hex_helome_queryJobsByProviderId";
	}

	@Override
	protected String getTaskName() {
		return "hex_helome_queryJobsByProviderId";
	}
	

	/**
	 * List parser type with Job.class, matching the List<Job> type argument.
	 */
	public static abstract class CallBack extends CustomAsyncHttpResponseHandler<List<Job>>{

		
		@Override
		protected int buildParserType() {
			return AUTO_PARSER_TYPE_LIST;
		}

		@Override
		protected Class<?> buildParserClass() {
			return Job.class;
		}
		
	}

}
