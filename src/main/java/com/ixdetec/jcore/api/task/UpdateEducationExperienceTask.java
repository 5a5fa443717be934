/*
 * Updates one education entry of a provider through a named remote function. The constructor only
 * stores the eight text values, buildReqData later turns them into the request map, and the
 * callback asks for no parsed body.
 */
package com.ixdetec.jcore.api.task;

import android.text.TextUtils;

import com.ixdetec.jcore.api.AbsXmlApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.utils.GeneralUtils;

import java.util.HashMap;
import java.util.Map;

public class UpdateEducationExperienceTask extends AbsXmlApiTask {

	/**
	 * These fields are package-private and can be changed after construction; buildReqData reads
	 * whatever they hold when it is called.
	 */
	String degree;
	String description;
	String education_id;
	String field_of_study;
	String join_time;
	String leave_time;
	String provider_id;
	String school;
	
	
	public UpdateEducationExperienceTask(String degree, String description,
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
		// Each value is added only when it is neither null nor empty, so the server receives just
		// the fields the caller set; e.g. passing null or "" for degree leaves the degree key out
		// entirely.
		Map<String,String> datas=new HashMap<String,String>();
		if(!TextUtils.isEmpty(degree)){
			datas.put("degree", degree);
		}
		if(!TextUtils.isEmpty(description)){
			datas.put("description", description);
		}
		if(!TextUtils.isEmpty(education_id)){
			datas.put("education_id", education_id);
		}
		if(!TextUtils.isEmpty(field_of_study)){
			datas.put("field_of_study", field_of_study);
		}
		if(!TextUtils.isEmpty(join_time)){
			datas.put("join_time", join_time);
		}
		if(!TextUtils.isEmpty(leave_time)){
			datas.put("leave_time", leave_time);
		}
		if(!TextUtils.isEmpty(provider_id)){
			datas.put("provider_id", provider_id);
		}
		if(!TextUtils.isEmpty(school)){
			datas.put("school", school);
		}
		// The locale code is always added, even when every other field is empty.
		datas.put("table_name_replace", GeneralUtils.getLocaleCode());
		return datas;
	}
	@Override
	protected Map<String, String> buildGlobalData() {
		return null;
	}
	@Override
	protected String buildFunc() {
		return "hex_helome_updateProviderEducationFunction";
	}
	@Override
	protected String getTaskName() {
		return "hex_helome_updateProviderEducationFunction";
	}
	
	
	public static abstract class CallBack extends
			CustomAsyncHttpResponseHandler<Object> {
		@Override
		protected int buildParserType() {
			return AUTO_PARSER_TYPE_NONE;
		}
	}

}
