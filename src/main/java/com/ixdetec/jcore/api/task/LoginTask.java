/*
 * Builds a login request in one of two forms, chosen by the constructor used. One is a token-only
 * login to one endpoint; the other is a username and password login to another endpoint that also
 * sends device and remember values. URL and parameters are fixed at construction and returned
 * unchanged by getUrl and getParams. The nested CallBack selects the list parser with UserLogin as
 * the element class.
 */
package com.ixdetec.jcore.api.task;

import com.ixdetec.jcore.api.AbsApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.api.beans.UserLogin;
import com.ixdetec.jcore.http.expand.RequestParams;

import java.util.List;

public class LoginTask extends AbsApiTask {
    private static final String TAG = "LoginTask";
    /**
     * Both constructors overwrite this field, so its initial value never reaches getUrl.
     */
    private String url = "https://www.service.example/public/login.do";
    private RequestParams params = null;

    public LoginTask(String token) {
        this.url = "https://www.service.example/public/login_by_pid.do";
        params = new RequestParams();
        params.put("token", token);
    }

    public LoginTask(String userName, String userPassword, int remeber) {
        this.url = "https://www.service.example/public/login.do";
        params = new RequestParams();
        params.put("userName", userName);
        params.put("userPassword", userPassword);
        params.put("device", "android");
        params.put("remember", remeber);
    }

    @Override
    protected String getUrl() {
        return url;
    }

    @Override
    protected RequestParams getParams() {
        return params;
    }

    @Override
    protected String getTaskName() {
        return "login";
    }

    public static abstract class CallBack extends
            CustomAsyncHttpResponseHandler<List<UserLogin>> {

        @Override
        protected int buildParserType() {
            return AUTO_PARSER_TYPE_LIST;
        }

        @Override
        protected Class<?> buildParserClass() {
            return UserLogin.class;
        }
    }

}
