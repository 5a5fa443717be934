/*
 * Changes a group's header value by posting the group id and the header to a fixed endpoint. The
 * constructor stores both values, and getParams builds the parameters from them.
 */
package com.ixdetec.jcore.api.task;

import com.ixdetec.jcore.api.AbsApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.http.expand.RequestParams;

public class UpdateGroupHeaderTask extends AbsApiTask {
    private long group_id= -1;
    private String group_header;
    private RequestParams params;

    public UpdateGroupHeaderTask(long group_id,String group_header) {
        this.group_id = group_id;
        this.group_header = group_header;
    }
    @Override
    protected String getUrl() {
        return "http://www.backend.example/public/v1/updateGroupHeader.do";
    }

    @Override
    protected RequestParams getParams() {
        // A fresh RequestParams is made on every call, so calling getParams twice does not add the
        // two keys a second time.
        params=new RequestParams();
        params.add("group_id",String.valueOf(group_id));
        params.add("group_header",group_header);
        return params;
    }

    @Override
    protected String getTaskName() {
        return null;
    }

    public static abstract class CallBack extends CustomAsyncHttpResponseHandler<Object> {
        @Override
        protected int buildParserType() {
            return AUTO_PARSER_TYPE_NONE;
        }

    }
}
