/*
 * Records a like on a gig by calling the remote function "hex_helome_addHelogigLikedFunction" with
 * a gig id and an operator id. Each id is sent only when it is not -1, and the locale code is
 * always added. The nested CallBack asks for no automatic parsing.
 */
package com.ixdetec.jcore.api.task;

import com.ixdetec.jcore.api.AbsXmlApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.utils.GeneralUtils;

import java.util.HashMap;
import java.util.Map;

public class AddHelogigLikedFunctionTask extends AbsXmlApiTask {

	private long gig_id = -1;
	private long operator_id = -1;

	public AddHelogigLikedFunctionTask(long gig_id, long operator_id) {
		super();
		this.gig_id = gig_id;
		this.operator_id = operator_id;
	}

	@Override
	protected Map<String, String> buildReqData() {
		Map<String, String> datas = new HashMap<String, String>();
		// Both ids use -1 as "not set", so constructing with -1 for either one sends a map without
		// that key; 0 is still sent.
		if (gig_id != -1) {
			datas.put("gig_id", String.valueOf(gig_id));
		}
		if (operator_id != -1) {
			datas.put("operator_id", String.valueOf(operator_id));
		}
		// Added after the id checks, so the map holds at least this entry even when both ids are
		// -1.
		datas.put("table_name_replace", GeneralUtils.getLocaleCode());
		return datas;
	}

	@Override
	protected Map<String, String> buildGlobalData() {
		return null;
	}

	@Override
	protected String buildFunc() {
		return "hex_helome_addHelogigLikedFunction";
	}

	@Override
	protected String getTaskName() {
		return "hex_helome_addHelogigLikedFunction";
	}

	/**
	 * No parser class is given, because the parser type is AUTO_PARSER_TYPE_NONE.
	 */
	public abstract static class CallBack extends
			CustomAsyncHttpResponseHandler<Object> {

		@Override
		protected int buildParserType() {
			return AUTO_PARSER_TYPE_NONE;
		}

	}

}
