package com.ixdetec.jcore.api.task;

import android.text.TextUtils;

import com.ixdetec.jcore.api.AbsXmlApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.utils.GeneralUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 删除教育经历
 */
public class DeleteEducationExperienceTask extends AbsXmlApiTask {

	private String education_id;

	public DeleteEducationExperienceTask(String education_id) {
		super();
		this.education_id = education_id;
	}

	@Override
	protected Map<String, String> buildReqData() {
		Map<String, String> datas = new HashMap<String, String>();
		if (!TextUtils.isEmpty(education_id)) {
			datas.put("education_id", education_id);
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
		// Same function name as getTaskName. Change both together.
		return "hex_helome_deleteProviderEducationFunction";
	}

	@Override
	protected String getTaskName() {
		return "hex_helome_deleteProviderEducationFunction";
	}

	public static abstract class CallBack extends
			CustomAsyncHttpResponseHandler<Object> {

		@Override
		protected int buildParserType() {
			return AUTO_PARSER_TYPE_NONE;
		}
	}
}
