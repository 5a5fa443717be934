/*
 * Fetches all dictionary roots through the XML-style API at the data endpoint, sending only
 * table_name_replace from GeneralUtils.getLocaleCode(). buildFunc names the query function, and
 * getTaskName reuses it. The nested Callback, spelled with a lower-case b unlike the CallBack
 * classes in the sibling tasks, parses the reply's items field into DictRoot objects and logs the
 * list before returning it.
 */
package com.ixdetec.jcore.api.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdetec.jcore.api.AbsXmlApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.api.beans.DictRoot;
import com.ixdetec.jcore.utils.GeneralUtils;
import com.ixdetec.jcore.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryAllDictsTask extends AbsXmlApiTask {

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
        return "hex_helome_queryAllDicts";
    }

    @Override
    protected String getUrl() {
        return "http://www.service.example/public/data.do";
    }

    private static final String TAG = "QuertAllDicts";
    @Override
    protected String getTaskName() {
        return buildFunc();
    }

    public static abstract class Callback extends
            CustomAsyncHttpResponseHandler<List<DictRoot>> {
        @Override
        protected List<DictRoot> parser(String text) throws Exception {
            // items is taken as a string and parsed again as an array of DictRoot; the log line
            // uses the TAG declared just above getTaskName.
            JSONObject object = JSONObject.parseObject(text);
            String items = object.getString("items");
            List<DictRoot> list = JSON.parseArray(items, DictRoot.class);
            Logger.i(TAG, "--->UN parser list:"+list);
            return list;
        }
    }
}
