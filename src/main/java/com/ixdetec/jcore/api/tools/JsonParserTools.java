package com.ixdetec.jcore.api.tools;

import com.alibaba.fastjson.JSONObject;

public class JsonParserTools {

	/**
	 * 解析接口返回数据
	 * @param data 接口返回数据
	 * @return	global.flag 为 1 时返回 responses 的第一项，否则返回 null
	 */
	public static String getDataJson8Result(byte[] data) {
		String resp = new String(data);
		//解析请求结果是否成功
		JSONObject object = JSONObject.parseObject(resp);
		String global = object.getString("global");
		int flag = JSONObject.parseObject(global).getIntValue("flag");
		return 1 == flag ? object.getJSONArray("responses").getString(0) : null;
	}
	
}
