/*
 * Loads the posting details for one job id through hex_helome_queryRequirementInfo and parses the
 * reply into a list of JobsDetails beans.
 */
package com.ixdetec.jcore.api.task;

import com.ixdetec.jcore.api.AbsXmlApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.api.beans.JobsDetails;
import com.ixdetec.jcore.utils.GeneralUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据job_id查询求职发布内容
 */
public class QueryRequirementInfoTask extends AbsXmlApiTask {

	private long job_id;
	
	public QueryRequirementInfoTask(long job_id){
		this.job_id = job_id;
	}
	
	@Override
	protected Map<String, String> buildReqData() {
		Map<String,String> datas = new HashMap<String, String>();
		// A job_id of -1 drops the key and leaves only the locale code; job_id 42 gives job_id=42
		// plus table_name_replace.
		if(job_id != -1){
			datas.put("job_id", String.valueOf(job_id));
		}
		datas.put("table_name_replace", GeneralUtils.getLocaleCode());
		return datas;
	}

	@Override
	protected Map<String, String> buildGlobalData() {
		return null;
	}
	

	@Override
	protected String buildFunc() {
		return "hex_helome_queryRequirementInfo";
	}

	@Override
	protected String getTaskName() {
		return "hex_helome_queryRequirementInfo";
	}
	

	/**
	 * Parsed in list mode even though the request names one job, so callers read elements of
	 * List<JobsDetails>.
	 */
	public static abstract class CallBack extends CustomAsyncHttpResponseHandler<List<JobsDetails>>{

		
		@Override
		protected int buildParserType() {
			return AUTO_PARSER_TYPE_LIST;
		}

		@Override
		protected Class<?> buildParserClass() {
			return JobsDetails.class;
		}
		
	}

}
