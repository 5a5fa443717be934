/*
 * Builds a request for the hex_helome_queryHelogigReviewsByGigId function keyed by one gig id, and
 * declares the callback that receives the reply as a list of Comment beans. The request map holds
 * the gig id and the locale code from GeneralUtils; callers subclass CallBack to handle the parsed
 * list.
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
 * 根据gig_id查询helogig的用户评论
 *
 */
public class QueryHelogigReviewsByGigIdTask extends AbsXmlApiTask {

	private long gig_id;
	
	public QueryHelogigReviewsByGigIdTask(long gig_id){
		this.gig_id = gig_id;
	}
	
	@Override
	protected Map<String, String> buildReqData() {
		Map<String,String> datas = new HashMap<String, String>();
		// Sent unconditionally, so -1 or 0 goes out as-is rather than being dropped by a -1 check
		// like the one in QueryIsLikedTask.
		datas.put("gig_id", String.valueOf(gig_id));
		datas.put("table_name_replace", GeneralUtils.getLocaleCode());
		return datas;
	}

	@Override
	protected Map<String, String> buildGlobalData() {
		return null;
	}
	

	@Override
	protected String buildFunc() {
		return "hex_helome_queryHelogigReviewsByGigId";
	}

	@Override
	protected String getTaskName() {
		return "hex_helome_queryHelogigReviewsByGigId";
	}
	

	/**
	 * Abstract so callers must subclass it; list parser type with Comment.class makes the reply
	 * arrive as List<Comment>, matching the type argument.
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
