/*
 * Searches jobs by category, free-text condition, country and page through
 * hex_helome_queryAllJobsByConditions and parses the reply into a list of Job beans. The
 * constructor converts the 1-based page into a start offset; buildReqData then adds only the
 * values that pass their checks, plus the locale code.
 */
package com.ixdetec.jcore.api.task;

import android.text.TextUtils;

import com.ixdetec.jcore.api.AbsXmlApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.api.beans.Job;
import com.ixdetec.jcore.utils.GeneralUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据条件查询JOB
 */
public class QuerySearchJobsTask extends AbsXmlApiTask {

	private String category_id;

	private String condition;
	private int start = -1;
	private int limit = -1;
	private String country;
	
	public QuerySearchJobsTask(String category_id,String condition,String country,int page,int limit){
		this.category_id = category_id;
		this.country = country;
		this.condition = condition;
		// Example: page 2, limit 10 gives start 10; page 0 gives -10, which buildReqData drops.
		this.start = (page-1)*limit;
		this.limit = limit;
	}
	
	@Override
	protected Map<String, String> buildReqData() {
		Map<String,String> datas = new HashMap<String, String>();
		// Null or empty category_id omits the key here, unlike QuerySearchGroupsTask, which sends
		// an empty one.
		if(!TextUtils.isEmpty(category_id)){
			datas.put("category_id", category_id);
		}
		if(!TextUtils.isEmpty(country)){
			datas.put("country",country);
		}
		// Only null is skipped, so an empty condition is still sent.
		if(condition != null){
			datas.put("condition", condition);
		}
		// Start 0 passes this check, so the first page always sends start=0.
		if(start >= 0){
			datas.put("start", String.valueOf(start));
		}
		if(limit > 0){
			datas.put("limit", String.valueOf(limit));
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
		return "hex_helome_queryAllJobsByConditions";
	}

	@Override
	protected String getTaskName() {
		return "hex_helome_queryAllJobsByConditions";
	}
	

	/**
	 * List parser type with Job.class, the same bean type as QueryJobsByProviderIdTask.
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
