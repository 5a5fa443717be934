/*
 * Fetches the reviews written about one provider via hex_helome_queryProviderReviewsByProviderId
 * and parses the reply into a list of Comment beans.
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
 * 根据provider_id来查询用户评论
 *
 */
public class QueryPeopleReviewsByPrividerIdTask extends AbsXmlApiTask {

	private long privider_id;
	
	public QueryPeopleReviewsByPrividerIdTask(long privider_id){
		this.privider_id = privider_id;
	}
	
	@Override
	protected Map<String, String> buildReqData() {
		Map<String,String> datas = new HashMap<String, String>();
		// The field privider_id is sent under the key provider_id, with no -1 check, so every
		// value, including -1, goes out.
		datas.put("provider_id", String.valueOf(privider_id));
		datas.put("table_name_replace", GeneralUtils.getLocaleCode());
		return datas;
	}

	@Override
	protected Map<String, String> buildGlobalData() {
		return null;
	}
	

	@Override
	protected String buildFunc() {
		// This string, not the class name, is what buildFunc hands to the base task.
		return "hex_helome_queryProviderReviewsByProviderId";
	}

	@Override
	protected String getTaskName() {
		return "hex_helome_queryProviderReviewsByProviderId";
	}
	

	/**
	 * List mode with Comment.class, the same as the gig and job review tasks.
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
