package com.ixdetec.jcore.http.expand;

/**
 * The app's name for loopj's RequestParams (android-async-http 1.4.6).
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

    private static final long serialVersionUID = 1L;

    public RequestParams() {
        super();
    }
}
