/*
 * Asks the JSON API about membership in the group whose id is passed to the constructor, sending
 * it as group_id. The nested CallBack reads the first element of the reply's items array and
 * parses its isGroupMember string into an Integer.
 */
package com.ixdetec.jcore.api.task;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdetec.jcore.api.AbsApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.http.expand.RequestParams;

/**
 * 查询是否为群组成员 <h1>Json格式化数格式</h1>
 * 
  */
public class IsGroupMemberTask extends AbsApiTask {
    /**
     * -1 means no id, and getParams then returns an empty parameter set.
     */
    long group_id = -1;

    public IsGroupMemberTask(long group_id) {
        this.group_id = group_id;
    }

    @Override
    protected String getUrl() {
        return "http://www.service.example/public/v1/isGroupMember.do";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        if (group_id != -1) {
            params.add("group_id", String.valueOf(group_id));
        }
        return params;
    }

    @Override
    protected String getTaskName() {
        return null;
    }

    public static abstract class CallBack extends
            CustomAsyncHttpResponseHandler<Integer> {

        @Override
        protected Integer parser(String text) throws Exception {
            JSONObject object = JSONObject.parseObject(text);
            JSONArray arr = object.getJSONArray("items");
            // Only index 0 is read. An empty items array, or an isGroupMember value that is
            // missing or not a number, throws out of parser, which declares throws Exception.
            JSONObject item = arr.getJSONObject(0);
            String state = item.getString("isGroupMember");
            return Integer.parseInt(state);
        }

    }
}
