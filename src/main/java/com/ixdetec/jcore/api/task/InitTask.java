/*
 * Fetches the app's mobile parameter set from a fixed URL whose query string already names the
 * platform, and turns the JSON reply into a name-to-value map. The task sends no parameters of its
 * own. Its nested CallBack overrides parser to build the map, so callers extend CallBack and
 * handle the resulting map.
 */
package com.ixdetec.jcore.api.task;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdetec.jcore.api.AbsApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.http.expand.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 初始化信息的任务的请求内容
 * */
public class InitTask extends AbsApiTask {

    private static final String TAG = "InitTask";

    @Override
    protected String getUrl() {
        return "http://www.service.example/public/mobile_params.do?mobile_type=android";
    }

    @Override
    protected RequestParams getParams() {
        // No request parameters are needed because the only input is already in the URL's query
        // string.
        return null;
    }

    @Override
    protected String getTaskName() {
        return "InitTask";
    }

    /**
     * 初始化操作任务的回调
     * */
    public static abstract class CallBack extends CustomAsyncHttpResponseHandler<Map<String, String>> {

        /** 当返回参数是Json字符串的时候需要复写解析方法*/
        @Override
        protected Map<String, String> parser(String text) {
            JSONObject obj = JSONObject.parseObject(text);

            // A missing flag is read by fastjson's getIntValue as 0, so only an explicit flag of 1
            // produces a map; any other value falls through to the RuntimeException below, which
            // carries the flag.
            int flag = obj.getIntValue("flag");
            if(1 == flag) {
                String items = obj.getString("items");
                JSONArray itemsArray = JSONArray.parseArray(items);

                Map<String, String> map = new HashMap<String, String>();

                // Items are read in array order, and each param_name becomes a key holding its
                // param_val, so a repeated param_name keeps the value of its last occurrence.
                for(int i=0;i<itemsArray.size();i++) {
                    JSONObject itemObj = (JSONObject) itemsArray.get(i);
                    String key = itemObj.getString("param_name");
                    String value = itemObj.getString("param_val");
                    map.put(key, value);
                }

                return map;
            }

            throw new RuntimeException("格式化失败；状态码："+flag);
        }

        @Override
        protected Class<Map<String, String>> buildParserClass() {
            return null;
        }
    }

}
