/*
 * Queries one page of top-level categories through the XML-style API at the data endpoint.
 * buildReqData always asks for parent_id 0 with the stored start and limit, plus
 * table_name_replace from GeneralUtils.getLocaleCode(). buildFunc names the category query
 * function, and getTaskName reuses it. The nested CallBack parses the reply's items field into
 * Category objects.
 */
package com.ixdetec.jcore.api.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdetec.jcore.api.AbsXmlApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.api.beans.Category;
import com.ixdetec.jcore.utils.GeneralUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询第一级分类列表 <h1>Xml格式化</h1>
 * 
  */
public class QueryCategoriesByParentIdTask extends AbsXmlApiTask {
    private static final String TAG = "QueryCategoriesByParentIdTask";
    private int start, limit;

    /**
     * The no-argument form requests start 1 with a limit of 20.
     */
    public QueryCategoriesByParentIdTask() {
        this.start = 1;
        this.limit = 20;
    }

    /**
     * There is no range check: the values are sent as their decimal strings, zero and negatives
     * included.
     */
    public QueryCategoriesByParentIdTask(int start, int limit) {
        this.start = start;
        this.limit = limit;
    }

    /*
     * 请求参数
     * (non-Javadoc)
     * @see com.ixdetec.jcore.api.AbsXmlApiTask#buildReqData()
     */
    @Override
    protected Map<String, String> buildReqData() {
        Map<String, String> datas = new HashMap<String, String>();
        // parent_id is fixed at 0, and no constructor changes it, so this task only lists the
        // first level.
        datas.put("parent_id", "0");
        datas.put("start", start + "");
        datas.put("limit", limit + "");
        datas.put("table_name_replace", GeneralUtils.getLocaleCode());

        return datas;
    }

    @Override
    protected String getUrl() {
        return "http://www.service.example/public/data.do";
    }

    @Override
    protected Map<String, String> buildGlobalData() {
        return null;
    }

    @Override
    protected String buildFunc() {
        return "hex_helome_queryCategoriesByParentId";
    }

    @Override
    protected String getTaskName() {
        return buildFunc();
    }

    public static abstract class CallBack extends
            CustomAsyncHttpResponseHandler<List<Category>> {
        @Override
        protected List<Category> parser(String text) throws Exception {
            JSONObject object = JSONObject.parseObject(text);
            String items = object.getString("items");
            List<Category> list = JSON.parseArray(items, Category.class);
            return list;
        }
    }

}
