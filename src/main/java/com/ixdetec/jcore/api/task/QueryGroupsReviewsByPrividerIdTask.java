/*
 * Fetches the reviews of one group through an XML-style function call and auto-parses them into a
 * list of Comment beans. The only id sent is the group_id given to the constructor.
 */
package com.ixdetec.jcore.api.task;

import com.ixdetec.jcore.api.AbsXmlApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.api.beans.Comment;
import com.ixdetec.jcore.utils.GeneralUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryGroupsReviewsByPrividerIdTask extends AbsXmlApiTask {

	private long group_id;

	public QueryGroupsReviewsByPrividerIdTask(long group_id) {
		this.group_id = group_id;
	}

	@Override
	protected Map<String, String> buildReqData() {
		Map<String, String> datas = new HashMap<String, String>();
		// Alongside group_id the map carries the current locale code under table_name_replace;
		// buildGlobalData returns null, so no global data is supplied.
		datas.put("group_id", String.valueOf(group_id));
		datas.put("table_name_replace", GeneralUtils.getLocaleCode());
		return datas;
	}

	@Override
	protected Map<String, String> buildGlobalData() {
		return null;
	}

	@Override
	protected String buildFunc() {
		// buildFunc and getTaskName return the same function name.
		return "hex_helome_queryGroupReviewsByGroupId";
	}

	@Override
	protected String getTaskName() {
		return "hex_helome_queryGroupReviewsByGroupId";
	}

	public static abstract class CallBack extends
			CustomAsyncHttpResponseHandler<List<Comment>> {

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
