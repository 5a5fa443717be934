/*
 * Asks hex_helome_queryIsLiked whether a provider is liked, optionally narrowed to one operator,
 * and parses the reply into a list of IsLikeBean. Either id may be -1 to leave it out of the
 * request.
 */
package com.ixdetec.jcore.api.task;

import com.ixdetec.jcore.api.AbsXmlApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.api.beans.IsLikeBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询是否被喜欢，operator_id不为-1时按该用户查询
 */
public class QueryIsLikedTask extends AbsXmlApiTask {

	private long provider_id;
	private long operator_id;
	
	public QueryIsLikedTask(long provider_id,long operator_id){
		this.provider_id = provider_id;
		this.operator_id = operator_id;
	}
	
	@Override
	protected Map<String, String> buildReqData() {
		Map<String,String> datas = new HashMap<String, String>();
		// With provider_id 5 and operator_id -1, the map holds only provider_id=5 and
		// query_no_cache=1.
		if(provider_id != -1){
			datas.put("provider_id", String.valueOf(provider_id));
		}
		if(operator_id != -1){
			datas.put("operator_id", String.valueOf(operator_id));
		}
		// Added on every call; this task sends no table_name_replace locale key, unlike most of
		// the other XML tasks.
		datas.put("query_no_cache","1");
		return datas;
	}

	@Override
	protected Map<String, String> buildGlobalData() {
		return null;
	}
	

	@Override
	protected String buildFunc() {
		return "hex_helome_queryIsLiked";
	}

	@Override
	protected String getTaskName() {
		return "hex_helome_queryIsLiked";
	}
	

	/**
	 * List parser type with IsLikeBean.class, so the reply is delivered as List<IsLikeBean>.
	 */
	public static abstract class CallBack extends CustomAsyncHttpResponseHandler<List<IsLikeBean>>{

		
		@Override
		protected int buildParserType() {
			return AUTO_PARSER_TYPE_LIST;
		}

		@Override
		protected Class<?> buildParserClass() {
			return IsLikeBean.class;
		}
		
	}

}
