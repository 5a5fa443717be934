package com.ixdetec.jcore.api.task;

import com.ixdetec.jcore.api.AbsXmlApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.utils.GeneralUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 删除职位
 */
public class DeleteMyJobTask extends AbsXmlApiTask {
	private long job_id;

	public DeleteMyJobTask(long id) {
		super();
		this.job_id = id;
	}

	@Override
	protected Map<String, String> buildReqData() {
		Map<String, String> datas = new HashMap<String, String>();
		// job_id of -1 omits the key, leaving only the locale code in the request.
		if (-1 != job_id) {
			datas.put("job_id", String.valueOf(job_id));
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
		// Same string as getTaskName.
		return "hex_helome_deleteHeloJobsFunction";
	}

	@Override
	protected String getTaskName() {
		return "hex_helome_deleteHeloJobsFunction";
	}

	public static abstract class CallBack extends
			CustomAsyncHttpResponseHandler<Object> {
		@Override
		protected int buildParserType() {
			return AUTO_PARSER_TYPE_NONE;
		}
	}
}
