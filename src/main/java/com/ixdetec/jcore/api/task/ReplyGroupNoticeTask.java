/*
 * Sends a reply to a group notice by posting a tip id and a status to a fixed endpoint. The
 * constructor fills the parameters once, and the overrides hand that same object, the URL and a
 * null task name to the base task.
 */
package com.ixdetec.jcore.api.task;

import com.ixdetec.jcore.api.AbsApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.http.expand.RequestParams;

public class ReplyGroupNoticeTask extends AbsApiTask {
    private RequestParams params = new RequestParams();

    public ReplyGroupNoticeTask(int tip_id, String status) {
        // The int is turned into text by concatenation, e.g. 7 becomes "7".
        params.add("tip_id", tip_id + "");
        params.add("status", status);
    }
    @Override
    protected String getUrl() {
        return "http://www.backend.example/public/v1/replyGroupNotice.do";
    }

    @Override
    protected RequestParams getParams() {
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
