package com.ixdetec.jcore.api.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdetec.jcore.api.AbsXmlApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.api.beans.ProviderDetail;
import com.ixdetec.jcore.utils.GeneralUtils;
import com.ixdetec.jcore.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取某个供应商个人简介信息
 */
public class GetProfileInfoTask extends AbsXmlApiTask {

	private long provider_id = -1;

	public GetProfileInfoTask(long provider_id) {
		super();
		this.provider_id = provider_id;
	}

	@Override
	protected Map<String, String> buildReqData() {
		Map<String, String> datas = new HashMap<String, String>();
		// -1 omits provider_id. The field initializer never survives, because the constructor
		// always assigns it.
		if (-1 != provider_id) {
			datas.put("provider_id", String.valueOf(provider_id));
		}
		// Sent as "1" on every call, whatever the provider.
		datas.put("query_no_cache", String.valueOf(1));
		datas.put("table_name_replace", GeneralUtils.getLocaleCode());
		return datas;
	}

	@Override
	protected Map<String, String> buildGlobalData() {
		return null;
	}

	@Override
	protected String buildFunc() {
		return "hex_helome_getProfileInfoFunction";
	}

	@Override
	protected String getTaskName() {
		return "hex_helome_getProfileInfoFunction";
	}

	/**
	 * Named Callback, not CallBack as in the other tasks.
	 */
	public static abstract class Callback extends
			CustomAsyncHttpResponseHandler<List<ProviderDetail>> {
		@Override
		protected List<ProviderDetail> parser(String respStr) throws Exception {
			// Takes "items" as JSON text and maps each element to ProviderDetail. Unlike
			// CreateTranslateGroupTask, no flag is checked.
			JSONObject obj = JSONObject.parseObject(respStr);
			String itemsStr = obj.getString("items");
			List<ProviderDetail> list = JSON.parseArray(itemsStr, ProviderDetail.class);
			// Logs the whole parsed list under the AbsApiTask tag.
			Logger.i("AbsApiTask", "--->UN parser list:" + list);
			return list;
		}
	}
}
