package com.ixdetec.jcore.api.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdetec.jcore.api.AbsApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.api.beans.GroupInfo;
import com.ixdetec.jcore.api.beans.GroupMember;
import com.ixdetec.jcore.http.expand.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建翻译群组
 */
public class CreateTranslateGroupTask extends AbsApiTask {

	private RequestParams params;
	/**
	 * 群组访问模式-公共群组
	 */
	public static final int ACCESS_OPEN_GROUP = 1;
	/**
	 * 群组访问模式-仅成员访问
	 */
	public static final int ACCESS_MEMBER_ONLY = 2;

	/**
	 * 创建群
	 * @param group_name 群名
	 * @param group_member 群成员
	 * @param translator_id 翻译者id
	 * @param group_owner 群拥有人id
	 */
	public CreateTranslateGroupTask(String group_name, String group_member,
			long translator_id, long group_owner) {
		// Always member-only. This constructor sends no group_type, while the other one sends "0".
		// Both ids go out as decimal strings, e.g. 42 becomes "42".
		super();
		params = new RequestParams();
		params.add("group_name", group_name);
		params.add("group_member", group_member);
		params.add("translator_id", String.valueOf(translator_id));
		params.add("group_owner", String.valueOf(group_owner));
		params.add("access_pattern", String.valueOf(ACCESS_MEMBER_ONLY));
	}

	/**
	 * 创建群组
	 * @param group_name 群组名称
	 * @param group_header 群组头像
	 * @param group_category 群组类别
	 * @param group_tag 群组标签
	 * @param access_pattern 群组创建模式
	 * @param group_member 群成员,多个成员以逗号隔开 
	 * @param group_owner 群拥有者id
	 */
	public CreateTranslateGroupTask(String group_name, String group_header,
			String group_category, String group_tag, int access_pattern,
			String group_member, String group_owner) {
		super();
		params = new RequestParams();
		params.add("group_name", group_name);
		params.add("group_header", group_header);
		params.add("group_category", group_category);
		params.add("group_tag", group_tag);
		params.add("access_pattern", String.valueOf(access_pattern));
		params.add("group_member", group_member);
		params.add("group_owner", group_owner);
		// Fixed group type "0". Any access_pattern from the caller is sent as given.
		params.add("group_type", "0");
	}

	@Override
	protected String getUrl() {
		return "http://www.service-host.example/public/v1/addTranslateGroup.do";
	}

	@Override
	protected RequestParams getParams() {
		return params;
	}

	@Override
	protected String getTaskName() {
		return null;
	}

	public static abstract class CallBack extends
			CustomAsyncHttpResponseHandler<List<GroupInfo>> {

		@Override
		protected boolean isParserEnable() {
			return true;
		}

		@Override
		protected List<GroupInfo> parser(String resp) throws Exception {
			JSONObject obj = JSON.parseObject(resp);
			JSONArray responses = obj.getJSONArray("responses");
			JSONObject resp_obj = responses.getJSONObject(0);
			// getIntValue gives 0 for an absent flag, so a missing flag is treated the same as a
			// failure.
			int flag = resp_obj.getIntValue("flag");
			List<GroupInfo> items = null;
			if (1 == flag) { // 创建成功, 取第一条群组信息
				JSONArray infos = resp_obj.getJSONArray("items");
				JSONObject item_obj = infos.getJSONObject(0);
				items = new ArrayList<GroupInfo>();
				GroupInfo item = new GroupInfo();
				// Absent numeric keys become 0 and absent string keys become null. No field here
				// is required by the parser.
				item.setAccess_pattern(item_obj.getIntValue("access_pattern"));
				item.setGroup_category(item_obj.getString("group_category"));
				item.setGroup_header(item_obj.getString("group_header"));
				item.setGroup_id(item_obj.getLongValue("group_id"));
				item.setGroup_info(item_obj.getString("group_info"));
				item.setGroup_name(item_obj.getString("group_name"));
				item.setGroup_owner(item_obj.getLongValue("group_owner"));
				item.setGroup_tag(item_obj.getString("group_tag"));
				item.setGroup_type(item_obj.getIntValue("group_type"));
				item.setJoin_time(item_obj.getString("join_time"));
				// The nested translator object is read back as JSON text, then mapped to
				// GroupMember.
				String translator = item_obj.getString("translator");
				item.setTranslator(JSON.parseObject(translator, GroupMember.class));
				items.add(item);
			}
			return items;
		}

		@Override
		protected int buildParserType() {
			return AUTO_PARSER_TYPE_NONE;
		}
	}
}
