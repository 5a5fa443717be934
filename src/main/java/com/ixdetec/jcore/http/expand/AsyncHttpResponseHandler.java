package com.ixdetec.jcore.http.expand;

/**
 * The app's name for loopj's AsyncHttpResponseHandler (android-async-http 1.4.6).
 */
public abstract class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

    public AsyncHttpResponseHandler() {
        super();
    }
}
