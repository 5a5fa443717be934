/*
 * Updates a provider's profile through a named remote function. Three constructors cover a
 * skills-only update, a photo-only update and a full update. Fields a constructor doesn't set keep
 * -1 or null, and buildReqData skips any field in that state, so each constructor yields a
 * different set of keys plus the locale code.
 */
package com.ixdetec.jcore.api.task;

import android.text.TextUtils;

import com.ixdetec.jcore.api.AbsXmlApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.utils.GeneralUtils;

import java.util.HashMap;
import java.util.Map;

public class UpdateHelogigProviderFunctionTask extends AbsXmlApiTask{
	/**
	 * The -1 defaults matter: the two short constructors leave these numbers untouched, so they
	 * never reach the request.
	 */
	private long provider_id=-1;
	private long country=-1;
	private long gender=-1;
	private int is_updated=-1;
	private String i_can_do;
	private String profile_photo;
	private String skills;
	private String portfolio_sml;
	private String portfolio_big;
	private String about_me;
	private String category_id;
	private String job_title;
	private String short_video;
	private String name;
	/**
	 * E.g. provider 12 with skills "java" sends only provider_id, skills and table_name_replace.
	 */
	public UpdateHelogigProviderFunctionTask(long provider_id,String skills){
		this.provider_id=provider_id;
		this.skills=skills;
	}
	/**
	 * Sends only profile_photo and the locale code; no provider_id is included.
	 */
	public UpdateHelogigProviderFunctionTask(String profile_photo){
		this.profile_photo=profile_photo;
	}
	/**
	 * Every field is assigned here, so numeric arguments of -1 and null or empty text are what
	 * keep keys out.
	 */
	public UpdateHelogigProviderFunctionTask(long provider_id, String i_can_do, String profile_photo,String skills, long country, long gender,String portfolio_sml,String portfolio_big,String about_me,String category_id,String job_title,String short_video,int is_updated,String name){
		this.provider_id=provider_id;
		this.i_can_do=i_can_do;
		this.profile_photo=profile_photo;
		this.skills=skills;
		this.country=country;
		this.gender=gender;
		this.portfolio_sml=portfolio_sml;
		this.portfolio_big=portfolio_big;
		this.is_updated=is_updated;
		this.about_me=about_me;
		this.category_id=category_id;
		this.job_title=job_title;
		this.short_video=short_video;
		this.name=name;
	}
	@Override
	protected Map<String, String> buildReqData() {
		Map<String,String> datas=new HashMap<String,String>();
		if(provider_id!=-1){
			datas.put("provider_id", String.valueOf(provider_id));
		}
		if(country!=-1){
			datas.put("country", String.valueOf(country));
		}
		if(gender!=-1){
			datas.put("gender", String.valueOf(gender));
		}
		if(is_updated!=-1){
			datas.put("is_updated", String.valueOf(is_updated));
		}
		if(!TextUtils.isEmpty(name)){
			datas.put("name", name);
		}
		if(!TextUtils.isEmpty(i_can_do)){
			datas.put("i_can_do", i_can_do);
		}
		if(!TextUtils.isEmpty(profile_photo)){
			datas.put("profile_photo", profile_photo);
		}
		if(!TextUtils.isEmpty(skills)){
			datas.put("skills", skills);
		}
		if(!TextUtils.isEmpty(portfolio_sml)){
			datas.put("portfolio_sml", portfolio_sml);
		}
		// portfolio_big keeps its own name as the key in this task.
		if(!TextUtils.isEmpty(portfolio_big)){
			datas.put("portfolio_big", portfolio_big);
		}
		if(!TextUtils.isEmpty(about_me)){
			datas.put("about_me", about_me);
		}
		// category_id is sent under the key "categories".
		if(!TextUtils.isEmpty(category_id)){
			datas.put("categories", category_id);
		}
		if(!TextUtils.isEmpty(job_title)){
			datas.put("job_title", job_title);
		}
		if(!TextUtils.isEmpty(short_video)){
			datas.put("short_video", short_video);
		}
		// The locale code is added on every call, so even a task with nothing else set sends one
		// key.
		datas.put("table_name_replace", GeneralUtils.getLocaleCode());
		return datas;
	}
	@Override
	protected Map<String, String> buildGlobalData() {
		return null;
	}
	@Override
	protected String buildFunc() {
		return "hex_helome_updateHelogigProviderFunction";
	}
	@Override
	protected String getTaskName() {
		return "hex_helome_updateHelogigProviderFunction";
	}
	public static abstract class CallBack extends
			CustomAsyncHttpResponseHandler<Object> {
		@Override
		protected int buildParserType() {
			return AUTO_PARSER_TYPE_NONE;
		}
	}
}
