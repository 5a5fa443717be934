/*
 * Fetches the reviews of one job through hex_helome_queryJobReviewsByJobId and parses the reply
 * into a list of Comment beans. The request carries the job id and the locale code; the nested
 * CallBack fixes the parsing.
 */
package com.ixdetec.jcore.api.task;

import com.ixdetec.jcore.api.AbsXmlApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.api.beans.Comment;
import com.ixdetec.jcore.utils.GeneralUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据job_id查询job的评论
 */
public class QueryJobReviewsByGigIdTask extends AbsXmlApiTask {

	private long job_id;
	
	public QueryJobReviewsByGigIdTask(long job_id){
		this.job_id = job_id;
	}
	
	@Override
	protected Map<String, String> buildReqData() {
		Map<String,String> datas = new HashMap<String, String>();
		// Sent as-is with no -1 check, so every value reaches the server.
		datas.put("job_id", String.valueOf(job_id));
		datas.put("table_name_replace", GeneralUtils.getLocaleCode());
		return datas;
	}

	@Override
	protected Map<String, String> buildGlobalData() {
		return null;
	}
	

	@Override
	protected String buildFunc() {
		// buildFunc and getTaskName return the same string; changing one without the other makes
		// them differ.
		return "hex_helome_queryJobReviewsByJobId";
	}

	@Override
	protected String getTaskName() {
		return "hex_helome_queryJobReviewsByJobId";
	}
	

	/**
	 * Same parsing setup as the other review tasks: list mode with Comment.class.
	 */
	public static abstract class CallBack extends CustomAsyncHttpResponseHandler<List<Comment>>{

		
		@Override
		protected int buildParserType() {
			return AUTO_PARSER_TYPE_LIST;
		}

		@Override
		protected Class<?> buildParserClass() {
			return Comment.class;
		}
		
	}

}
