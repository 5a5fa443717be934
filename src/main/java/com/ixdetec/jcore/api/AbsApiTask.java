/*
 * Base for a single API call: a subclass supplies the URL and the request parameters, the caller
 * sets a response handler, and doTask posts them through BaseRequest.post.
 */
package com.ixdetec.jcore.api;

import android.content.Context;

import com.ixdetec.jcore.http.expand.AsyncHttpResponseHandler;
import com.ixdetec.jcore.http.expand.RequestParams;

public abstract class AbsApiTask {

    public static final String TAG = "AbsApiTask";

    protected AsyncHttpResponseHandler mHandler;

    public static final String FLAG_SUCCESS = "success";

    /**
     * The handler must be set before doTask, or a null handler is passed to the request.
     */
    public void setAsyncHttpResponseHandler(CustomAsyncHttpResponseHandler<?> handler) {
        mHandler = handler;
    }

    public void doTask(Context context) {
        BaseRequest.post(context, getUrl(), getParams(), mHandler);
    }

    protected abstract String getUrl();

    protected abstract String getTaskName();

    protected abstract RequestParams getParams();
}
