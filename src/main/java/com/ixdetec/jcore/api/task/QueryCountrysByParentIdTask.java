/*
 * Builds a paged request for country records and parses the reply into Country beans. As an
 * AbsXmlApiTask it supplies a request data map, null global data and a function name from
 * buildFunc. The start and limit set at construction are the only inputs that vary. The nested
 * CallBack reads the items field of the JSON reply and converts it with fastjson.
 */
package com.ixdetec.jcore.api.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdetec.jcore.api.AbsXmlApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.api.beans.Country;
import com.ixdetec.jcore.utils.GeneralUtils;
import com.ixdetec.jcore.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This task is query countrys by parent id
 */
public class QueryCountrysByParentIdTask extends AbsXmlApiTask {

	private final static String TAG = "QueryCountrysByParentIdTask";

	private int start;
	private int limit;

	public QueryCountrysByParentIdTask(int start, int limit) {
		this.start = start;
		this.limit = limit;
	}

	/**
	 * Defaults to start 1 with limit 20.
	 */
	public QueryCountrysByParentIdTask() {
		this.start = 1;
		this.limit = 20;
	}

	@Override
	protected String getTaskName() {
		return "hex_sys_queryCountryCondition";
	}
	
	@Override
	protected Map<String, String> buildReqData() {
		
		Map<String, String> datas = new HashMap<String, String>();
		// parent_id is fixed at 0 whatever the constructor was given; table_name_replace carries
		// the current locale code from GeneralUtils.
		datas.put("parent_id", "0");
		datas.put("start", "" + start);
		datas.put("limit", "" + limit);
		datas.put("table_name_replace", GeneralUtils.getLocaleCode());
		return datas;
	}

	@Override
	protected Map<String, String> buildGlobalData() {
		return null;
	}

	@Override
	protected String buildFunc() {
		return "hex_sys_queryCountryCondition";
	}

	@Override
	protected String getUrl() {
		return "http://www.appserver.example/public/data.do";
	}

	public abstract static class CallBack extends CustomAsyncHttpResponseHandler<List<Country>> {
		@Override
		protected List<Country> parser(String respData) {
			// A reply without items gives a null string here, and parseArray then returns null
			// rather than an empty list, so callers can receive null.
			JSONObject result = JSONObject.parseObject(respData);
			String items = result.getString("items");
			List<Country> list = JSON.parseArray(items, Country.class);
			Logger.i(TAG,"parser list:"+list);
			return list;
		}
	}
}
