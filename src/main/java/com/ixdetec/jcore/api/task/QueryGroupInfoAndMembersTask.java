/*
 * Requests group info and members for one group id and parses the reply by hand instead of by the
 * auto-parser. The Callback takes the items field of the JSON reply and converts it to GroupInfo
 * beans. It uses the same address as QueryGroupInfoAndMemberTask, but always sends group_id.
 */
package com.ixdetec.jcore.api.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdetec.jcore.api.AbsApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.api.beans.GroupInfo;
import com.ixdetec.jcore.http.expand.RequestParams;
import com.ixdetec.jcore.utils.Logger;

import java.util.List;

public class QueryGroupInfoAndMembersTask extends AbsApiTask {

	private long groupId;

	public QueryGroupInfoAndMembersTask(long groupId) {
		this.groupId = groupId;
	}

	@Override
	protected String getUrl() {
		return "http://www.appserver.example/public/v1/queryGroupInfoAndMembers.do";
	}

	@Override
	protected RequestParams getParams() {
		RequestParams params = new RequestParams();
		// Sent for any value, including -1 or 0.
		params.add("group_id", String.valueOf(groupId));
		return params;
	}

	@Override
	protected String getTaskName() {
		return "QueryGroupNameAndHeaderTask";
	}

	public static abstract class Callback extends
			CustomAsyncHttpResponseHandler<List<GroupInfo>> {

		@Override
		protected List<GroupInfo> parser(String resp) throws Exception {
			// A reply without items makes parseArray return null, which is passed on as the
			// result; a reply that is not JSON throws, which parser declares.
			JSONObject result = JSONObject.parseObject(resp);
			String items = result.getString("items");
			List<GroupInfo> list = JSON.parseArray(items, GroupInfo.class);
			Logger.i("AbsApiTask", "--->UN parser list:" + list);
			return list;
		}
	}

}
