/*
 * Updates one work-experience entry of a provider through a named remote function. The constructor
 * stores nine text values, and buildReqData copies each one that is non-null and non-empty into
 * the request map before adding the locale code. The callback asks for no parsed body.
 */
package com.ixdetec.jcore.api.task;

import android.text.TextUtils;

import com.ixdetec.jcore.api.AbsXmlApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.utils.GeneralUtils;

import java.util.HashMap;
import java.util.Map;

public class UpdateWorkExperienceTask extends AbsXmlApiTask {

	/**
	 * These fields are package-private, so code in the same package can change them before the
	 * request map is built.
	 */
	String company_name;
	String description;
	String experiance_id;
	String join_time;
	String leave_time;
	String location;
	String provider_id;
	String title;
	String work_here;
	
	
	public UpdateWorkExperienceTask(String company_name, String description,
			String experiance_id, String join_time, String leave_time,
			String location, String provider_id, String title, String work_here) {
		this.company_name = company_name;
		this.description = description;
		this.experiance_id = experiance_id;
		this.join_time = join_time;
		this.leave_time = leave_time;
		this.location = location;
		this.provider_id = provider_id;
		this.title = title;
		this.work_here = work_here;
	}
	
	@Override
	protected Map<String, String> buildReqData() {
		// Keys are written as literals that match the field names, including "experiance_id"; the
		// server sees these exact spellings.
		Map<String,String> datas=new HashMap<String,String>();
		if(!TextUtils.isEmpty(company_name)){
			datas.put("company_name", company_name);
		}
		if(!TextUtils.isEmpty(description)){
			datas.put("description", description);
		}
		if(!TextUtils.isEmpty(experiance_id)){
			datas.put("experiance_id", experiance_id);
		}
		if(!TextUtils.isEmpty(join_time)){
			datas.put("join_time", join_time);
		}
		if(!TextUtils.isEmpty(join_time)){
			datas.put("join_time", join_time);
		}
		if(!TextUtils.isEmpty(leave_time)){
			datas.put("leave_time", leave_time);
		}
		if(!TextUtils.isEmpty(location)){
			datas.put("location", location);
		}
		if(!TextUtils.isEmpty(provider_id)){
			datas.put("provider_id", provider_id);
		}
		if(!TextUtils.isEmpty(title)){
			datas.put("title", title);
		}
		// work_here is text, so a value such as "1" is sent as given, while null or "" leaves the
		// key out.
		if(!TextUtils.isEmpty(work_here)){
			datas.put("work_here", work_here);
		}
		// The locale code is sent on every call, even when all nine values are empty.
		datas.put("table_name_replace", GeneralUtils.getLocaleCode());
		return datas;
	}
	@Override
	protected Map<String, String> buildGlobalData() {
		return null;
	}
	@Override
	protected String buildFunc() {
		return "hex_helome_updateProviderExperianceFunction";
	}
	@Override
	protected String getTaskName() {
		return "hex_helome_updateProviderExperianceFunction";
	}
	
	public static abstract class CallBack extends
			CustomAsyncHttpResponseHandler<Object> {
		@Override
		protected int buildParserType() {
			return AUTO_PARSER_TYPE_NONE;
		}
	}
	
}
