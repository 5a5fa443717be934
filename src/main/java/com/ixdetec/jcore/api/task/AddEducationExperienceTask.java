/*
 * Builds the request for the remote function "hex_helome_insertProviderEducationFunction" from
 * eight education-record strings given to the constructor. buildReqData turns the non-empty fields
 * into a key/value map and adds the locale code, buildGlobalData supplies nothing, and buildFunc
 * and getTaskName both return the function name. Callers receive the reply through a subclass of
 * the nested CallBack.
 */
package com.ixdetec.jcore.api.task;

import android.text.TextUtils;

import com.ixdetec.jcore.api.AbsXmlApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.utils.GeneralUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * All fields are plain strings passed through unchanged, so identifiers and times arrive already
 * formatted as the server expects.
 */
public class AddEducationExperienceTask extends AbsXmlApiTask {

	String degree;// 学位
	String description;// 描述
	String education_id;// 标识id
	String field_of_study;// 专业
	String join_time;// 到访时间
	String leave_time;// 离开时间
	String provider_id;// 达人用户id
	String school;// 学校名字

	public AddEducationExperienceTask(String degree, String description,
			String education_id, String field_of_study, String join_time,
			String leave_time, String provider_id, String school) {
		this.degree = degree;
		this.description = description;
		this.education_id = education_id;
		this.field_of_study = field_of_study;
		this.join_time = join_time;
		this.leave_time = leave_time;
		this.provider_id = provider_id;
		this.school = school;
	}

	@Override
	protected Map<String, String> buildReqData() {
		Map<String, String> datas = new HashMap<String, String>();
		// TextUtils.isEmpty is true for both null and "", so either value leaves that key out of
		// the map entirely rather than sending an empty value.
		if (!TextUtils.isEmpty(degree))
			datas.put("degree", degree);
		if (!TextUtils.isEmpty(description))
			datas.put("description", description);
		if (!TextUtils.isEmpty(education_id))
			datas.put("education_id", education_id);
		if (!TextUtils.isEmpty(field_of_study))
			datas.put("field_of_study", field_of_study);
		if (!TextUtils.isEmpty(join_time))
			datas.put("join_time", join_time);
		if (!TextUtils.isEmpty(leave_time))
			datas.put("leave_time", leave_time);
		if (!TextUtils.isEmpty(provider_id))
			datas.put("provider_id", provider_id);
		if (!TextUtils.isEmpty(school))
			datas.put("school", school);
		// table_name_replace is added on every call, even when every other field was empty, so the
		// map is never empty.
		datas.put("table_name_replace", GeneralUtils.getLocaleCode());
		return datas;
	}

	@Override
	protected Map<String, String> buildGlobalData() {
		return null;
	}

	@Override
	protected String buildFunc() {
		return "hex_helome_insertProviderEducationFunction";
	}

	/**
	 * Callers subclass this for the reply; it selects AUTO_PARSER_TYPE_NONE, unlike the review
	 * tasks, which ask for a list of Comment beans.
	 */
	public abstract static class CallBack extends
			CustomAsyncHttpResponseHandler<Object> {

		@Override
		protected int buildParserType() {
			return AUTO_PARSER_TYPE_NONE;
		}

	}

	@Override
	protected String getTaskName() {
		return "hex_helome_insertProviderEducationFunction";
	}

}
