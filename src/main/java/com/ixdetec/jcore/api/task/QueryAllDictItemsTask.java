/*
 * Fetches every dictionary item through the XML-style API, and overrides getUrl to point at the
 * data endpoint. The only request value is table_name_replace from GeneralUtils.getLocaleCode().
 * buildFunc names the query function, and getTaskName reuses it. The nested CallBack parses the
 * reply itself instead of choosing an automatic parser type.
 */
package com.ixdetec.jcore.api.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdetec.jcore.api.AbsXmlApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.api.beans.DictItem;
import com.ixdetec.jcore.utils.GeneralUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryAllDictItemsTask extends AbsXmlApiTask {
    private static final String TAG = "QueryhAllDictItemsTask";

    /*
     * (non-Javadoc)
     * @see com.ixdetec.jcore.api.AbsXmlApiTask#buildReqData()
     */
    @Override
    protected Map<String, String> buildReqData() {
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("table_name_replace", GeneralUtils.getLocaleCode());
        return datas;
    }

    @Override
    protected Map<String, String> buildGlobalData() {
        return null;
    }

    @Override
    protected String buildFunc() {
        return "hex_helome_queryAllDictItems";
    }

    @Override
    protected String getUrl() {
        return "http://www.service.example/public/data.do";
    }

    @Override
    protected String getTaskName() {
        return buildFunc();
    }

    public static abstract class CallBack extends
            CustomAsyncHttpResponseHandler<List<DictItem>> {
        @Override
        protected List<DictItem> parser(String text) throws Exception {
            // The items field is read back as a raw JSON string and then parsed a second time by
            // fastjson into DictItem objects; malformed text makes parser throw, as its throws
            // clause allows.
            JSONObject object = JSONObject.parseObject(text);
            String items = object.getString("items");
            List<DictItem> list = JSON.parseArray(items, DictItem.class);
            return list;
        }
    }

}
