/*
 * Searches groups by category, free-text condition, country and page through
 * hex_helome_query_group_infoByCondition, sending only the filters that pass their checks, and
 * parses the reply into a list of GroupInfo beans. The constructor turns a 1-based page into a
 * start offset that buildReqData later sends.
 */
package com.ixdetec.jcore.api.task;

import android.text.TextUtils;

import com.ixdetec.jcore.api.AbsXmlApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.api.beans.GroupInfo;
import com.ixdetec.jcore.utils.GeneralUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据条件查询群组信息
 *
 */
public class QuerySearchGroupsTask extends AbsXmlApiTask {

	private String category_id;

	private String condition;
	private int start = -1;
	private int limit = -1;
	private String country;
	
	public QuerySearchGroupsTask(String category_id,String condition,String country,int page,int limit){
		this.category_id = category_id;
		this.country = country;
		this.condition = condition;
		// Page is 1-based: page 3 with limit 20 gives start 40, and page 1 gives 0. Page 0 gives a
		// negative start, which buildReqData then leaves out.
		this.start = (page-1)*limit;
		this.limit = limit;
	}
	
	@Override
	protected Map<String, String> buildReqData() {
		Map<String,String> datas = new HashMap<String, String>();
		// Only null is skipped here, so an empty category_id is still sent, unlike the isEmpty
		// check in QuerySearchJobsTask.
		if(category_id != null){
			datas.put("category_id", category_id);
		}
		if(!TextUtils.isEmpty(country)){
			datas.put("country",country);
		}
		// Null omits condition; an empty string is sent as an empty value.
		if(condition != null){
			datas.put("condition", condition);
		}
		if(start >= 0){
			datas.put("start", String.valueOf(start));
		}
		// A limit of 0 omits the limit key, while start, computed as 0, is still sent.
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
		return "hex_helome_query_group_infoByCondition";
	}

	@Override
	protected String getTaskName() {
		return "hex_helome_query_group_infoByCondition";
	}
	

	public static abstract class CallBack extends CustomAsyncHttpResponseHandler<List<GroupInfo>>{

		
		@Override
		protected int buildParserType() {
			return AUTO_PARSER_TYPE_LIST;
		}

		@Override
		protected Class<?> buildParserClass() {
			return GroupInfo.class;
		}
		
		

	}

}
