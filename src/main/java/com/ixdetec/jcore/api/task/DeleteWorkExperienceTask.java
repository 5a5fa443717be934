package com.ixdetec.jcore.api.task;

import android.text.TextUtils;

import com.ixdetec.jcore.api.AbsXmlApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.utils.GeneralUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 删除工作经验
 */
public class DeleteWorkExperienceTask extends AbsXmlApiTask {

	private String experiance_id;

	public DeleteWorkExperienceTask(String experiance_id) {
		super();
		this.experiance_id = experiance_id;
	}

	@Override
	protected Map<String, String> buildReqData() {
		Map<String, String> datas = new HashMap<String, String>();
		// The key keeps the field's spelling, experiance_id. It is omitted when null or empty, and
		// then the map holds only table_name_replace.
		if (!TextUtils.isEmpty(experiance_id)) {
			datas.put("experiance_id", experiance_id);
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
		return "hex_helome_deleteProviderExperianceFunction";
	}

	@Override
	protected String getTaskName() {
		return "hex_helome_deleteProviderExperianceFunction";
	}

	public static abstract class CallBack extends
			CustomAsyncHttpResponseHandler<Object> {

		@Override
		protected int buildParserType() {
			return AUTO_PARSER_TYPE_NONE;
		}
	}
}
