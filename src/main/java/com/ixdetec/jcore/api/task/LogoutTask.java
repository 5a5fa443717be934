/*
 * Sends a logout request to a fixed URL with no parameters; the nested CallBack selects
 * AUTO_PARSER_TYPE_NONE, so its result type is plain Object.
 */
package com.ixdetec.jcore.api.task;

import com.ixdetec.jcore.api.AbsApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.http.expand.RequestParams;

/**
 * 发送退出登录请求
 * 
 */
public class LogoutTask extends AbsApiTask {

    @Override
    protected String getUrl() {
        return "http://www.service.example/helome/mobile_logout.do";
    }

    @Override
    protected RequestParams getParams() {
        // There are no parameters to send for a logout.
        return null;
    }

    @Override
    protected String getTaskName() {
        return null;
    }

    public static abstract class CallBack extends
            CustomAsyncHttpResponseHandler<Object> {
        @Override
        protected int buildParserType() {
            return AUTO_PARSER_TYPE_NONE;
        }

    }
}
