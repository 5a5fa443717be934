package com.ixdetec.jcore.api.task;

import android.text.TextUtils;

import com.ixdetec.jcore.api.AbsApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.api.beans.GroupInfo;
import com.ixdetec.jcore.http.expand.RequestParams;

import java.util.List;

/**
 * 创建群
 */
public class CreateGroupTask extends AbsApiTask {

	String group_name,group_header,group_category,group_tag,group_info;
	/**
	 * -1 marks an unset int here; getParams leaves access_pattern and group_type out of the
	 * request while they still hold it.
	 */
	int access_pattern = -1;
	int group_type = -1;
	public static final int TYPE_ORDINARY = 1;
	public static final int TYPE_TRANSLATE = 2;

	public static final int PATTERN_PUBLIC = 1;
	public static final int PATTERN_MEMBER_ONLY = 2;

	/**
	 * 创建群组接口
	 * @param group_name 群名称
	 * @param group_header 群组头像
	 * @param group_category 群组类别
	 * @param group_tag 群组标签
	 * @param access_pattern 进入群组方式: 1：公开(任何人都能进入) 2：仅限群主或管理员邀请或管理员审核的方式进入
	 * @param group_type 群组类型
	 * @param group_info  群组描述
	 */
	public CreateGroupTask(String group_name, String group_header, String group_category, String group_tag,int access_pattern, int group_type,String group_info) {
		super();
		this.group_name = group_name;
		this.group_header = group_header;
		this.group_category = group_category;
		this.group_tag = group_tag;
		this.group_info = group_info;
		this.access_pattern = access_pattern;
		this.group_type = group_type;
	}

	/**
	 * 创建仅限成员进入的群组, 群组类型为 3
	 * @param group_name 群名称
	 */
	public CreateGroupTask(String group_name){
		super();
		this.group_name = group_name;
		// Type 3 has no named constant in this class. All other string fields stay null, so only
		// these three parameters are sent.
		access_pattern = PATTERN_MEMBER_ONLY;
		group_type = 3;
	}

	@Override
	protected String getUrl() {
		return "http://www.service-host.example/public/v1/addGroup.do";
	}

	@Override
	protected RequestParams getParams() {
		RequestParams rp = new RequestParams();
		// Each parameter is sent only when set. Ints must differ from -1, and strings must be
		// neither null nor empty. Passing -1 or "" omits the key instead of sending a value.
		if(access_pattern != -1){
			rp.add("access_pattern", String.valueOf(access_pattern));
		}

		if(group_type != -1){
			rp.add("group_type", String.valueOf(group_type));
		}
		
		if(!TextUtils.isEmpty(group_name)){
			rp.add("group_name", group_name);
		}

		if(!TextUtils.isEmpty(group_header)){
			rp.add("group_header", group_header);
		}

		if(!TextUtils.isEmpty(group_category)){
			rp.add("group_category", group_category);
		}

		if(!TextUtils.isEmpty(group_tag)){
			rp.add("group_tag", group_tag);
		}

		if(!TextUtils.isEmpty(group_info)){
			rp.add("group_info", group_info);
		}
		return rp;
	}

	@Override
	protected String getTaskName() {
		return null;
	}

	public static abstract class CallBack extends CustomAsyncHttpResponseHandler<List<GroupInfo>>{

		@Override
		protected int buildParserType() {
			// Paired with buildParserClass below, so the handler yields List<GroupInfo>.
			return AUTO_PARSER_TYPE_LIST;
		}

		@Override
		protected Class<?> buildParserClass() {
			return GroupInfo.class;
		}
	}

}
