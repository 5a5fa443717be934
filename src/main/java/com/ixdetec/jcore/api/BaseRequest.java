package com.ixdetec.jcore.api;

import android.content.Context;

import com.ixdetec.jcore.http.expand.AsyncHttpResponseHandler;
import com.ixdetec.jcore.http.expand.FileAsyncHttpResponseHandler;
import com.ixdetec.jcore.http.expand.RequestParams;
import com.ixdetec.jcore.utils.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * All HTTP requests go through one shared loopj AsyncHttpClient, so headers and the cookie store
 * set on getClient() (the session cookie, the language) ride on every later request. https uses
 * the client's default socket factory, which verifies the server certificate.
 */
public class BaseRequest {

    private static final String TAG = "BaseRequest";

    /** XmlBuilder writes the request document as utf-8 */
    private static final String XML_CONTENT_TYPE = "text/xml; charset=utf-8";
    private static final String XML_CHARSET = "UTF-8";

    /**
     * Each request runs in its own context over the shared one (cookie store and attributes stay
     * shared): loopj 1.4.6 hands every request the same context, and requests running at the same
     * time then close each other's connection ("Connection has been shut down").
     */
    private static final AsyncHttpClient mClient = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
                Context context) {
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
                    responseHandler, context);
        }
    };

    private BaseRequest() {
    }

    public static AsyncHttpClient getClient() {
        return mClient;
    }

    /**
     * Form POST: params go as application/x-www-form-urlencoded (multipart when a file is put);
     * null params send an empty body.
     */
    public static void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
        Logger.i(TAG, "--->post url:" + url + ", params:" + params);
        mClient.post(context, url, params, orLogging(handler, url));
    }

    /**
     * POSTs the XML request document as the request body. A null document sends an empty body.
     */
    public static void postWithXML(Context context, String url, String xml, AsyncHttpResponseHandler handler) {
        Logger.i(TAG, "--->postWithXML url:" + url + ", xml:" + xml);
        StringEntity entity = null;
        if (xml != null) {
            entity = new StringEntity(xml, XML_CHARSET);
            // loopj takes the Content-Type of an entity request from the entity itself
            entity.setContentType(XML_CONTENT_TYPE);
        }
        mClient.post(context, url, entity, entity == null ? XML_CONTENT_TYPE : null, orLogging(handler, url));
    }

    /**
     * GET download of url into the handler's target file.
     */
    public static void getFlie(String url, FileAsyncHttpResponseHandler handler) {
        Logger.i(TAG, "--->getFile url:" + url);
        mClient.get(url, handler);
    }

    /**
     * loopj refuses a request without a response handler; a task sent without one still goes out,
     * and its outcome is only logged.
     */
    private static com.loopj.android.http.AsyncHttpResponseHandler orLogging(AsyncHttpResponseHandler handler, final String url) {
        if (handler != null) {
            return handler;
        }
        return new com.loopj.android.http.AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Logger.i(TAG, "--->no handler; success " + statusCode + " url:" + url);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Logger.e(TAG, "--->no handler; failure " + statusCode + " url:" + url + ", " + error);
            }
        };
    }
}
