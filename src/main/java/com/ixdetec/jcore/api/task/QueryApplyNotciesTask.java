/*
 * Requests a page of incoming friend requests from the JSON API. The nested CallBack selects the
 * list parser with AddFriendNotice as the element class. Paging values come from the constructor
 * and are sent only when set.
 */
package com.ixdetec.jcore.api.task;

import com.ixdetec.jcore.api.AbsApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.api.beans.AddFriendNotice;
import com.ixdetec.jcore.http.expand.RequestParams;

import java.util.List;

/**
 * 查询添加好友请求的列表 ，json 格式化
  */
public class QueryApplyNotciesTask extends AbsApiTask {
    int start = -1;
    int pageSize = -1;

    public QueryApplyNotciesTask(int start, int pageSize) {
        this.start = start;
        this.pageSize = pageSize;
    }

    @Override
    protected String getUrl() {
        return "http://www.service.example/public/v1/queryApplyNotices.do";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        // -1 means unset for both start and pageSize. Each is checked on its own, so -1 for one
        // still sends the other, and -1 for both sends an empty parameter set.
        if (start != -1) {
            params.add("start", String.valueOf(start));
        }
        if (pageSize != -1) {
            params.add("pageSize", String.valueOf(pageSize));
        }
        return params;
    }

    @Override
    protected String getTaskName() {
        return null;
    }

    public static abstract class CallBack extends
            CustomAsyncHttpResponseHandler<List<AddFriendNotice>> {
        @Override
        protected int buildParserType() {
            return AUTO_PARSER_TYPE_LIST;
        }

        @Override
        protected Class<?> buildParserClass() {
            return AddFriendNotice.class;
        }

    }
}
