/*
 * Submits a gig review to the remote function "hex_helome_addHelogigReviewFunction" with a gig id,
 * star value and text. It follows the same pattern as the group and job review tasks, differing
 * only in the id key and the function name. The reply is parsed into a list of Comment beans.
 */
package com.ixdetec.jcore.api.task;

import android.text.TextUtils;

import com.ixdetec.jcore.api.AbsXmlApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.api.beans.Comment;
import com.ixdetec.jcore.utils.GeneralUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddHelogigReviewFunctionTask extends AbsXmlApiTask {

	/**
	 * -1 is the sentinel for gig_id and star, and a sentinel field is left out of the request map.
	 */
	private long gig_id = -1;
	private int star = -1;
	private String content;

	public AddHelogigReviewFunctionTask(long gig_id, int star,
			String content) {
		super();
		this.gig_id = gig_id;
		this.star = star;
		this.content = content;
	}

	@Override
	protected Map<String, String> buildReqData() {
		Map<String, String> datas = new HashMap<String, String>();
		if (gig_id != -1) {
			datas.put("gig_id", String.valueOf(gig_id));
		}
		if (star != -1) {
			datas.put("star", String.valueOf(star));
		}
		// Null or empty text omits content, so a star-only review sends just gig_id, star and
		// table_name_replace.
		if (!TextUtils.isEmpty(content)) {
			datas.put("content", String.valueOf(content));
		}
		// The locale code from GeneralUtils is sent as table_name_replace on every request.
		datas.put("table_name_replace", GeneralUtils.getLocaleCode());
		return datas;
	}

	@Override
	protected Map<String, String> buildGlobalData() {
		return null;
	}

	@Override
	protected String buildFunc() {
		return "hex_helome_addHelogigReviewFunction";
	}

	@Override
	protected String getTaskName() {
		return "hex_helome_addHelogigReviewFunction";
	}

	/**
	 * The reply body is parsed as a list of Comment, the same parsing the other review tasks use.
	 */
	public abstract static class CallBack extends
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
