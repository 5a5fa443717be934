package com.ixdetec.jcore.api.task;

import com.ixdetec.jcore.api.AbsXmlApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.utils.GeneralUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据传入的服务ID删除服务
 */
public class DeleteMyServiceTask extends AbsXmlApiTask {

	/**
	 * The constructor always overwrites this initializer, so -1 only arrives from the caller. In
	 * that case the gig_id key is omitted.
	 */
	private long gig_id = -1;

	public DeleteMyServiceTask(long id) {
		super();
		this.gig_id = id;
	}

	@Override
	protected Map<String, String> buildReqData() {
		Map<String, String> datas = new HashMap<String, String>();
		if (-1 != gig_id) {
			datas.put("gig_id", String.valueOf(gig_id));
		}
		// Locale code is always added.
		datas.put("table_name_replace", GeneralUtils.getLocaleCode());
		return datas;
	}

	@Override
	protected Map<String, String> buildGlobalData() {
		return null;
	}

	@Override
	protected String buildFunc() {
		return "hex_helome_deleteHelogigFunction";
	}

	@Override
	protected String getTaskName() {
		return "hex_helome_deleteHelogigFunction";
	}

	public static abstract class CallBack extends
			CustomAsyncHttpResponseHandler<Object> {

		@Override
		protected int buildParserType() {
			return AUTO_PARSER_TYPE_NONE;
		}
	}
}
