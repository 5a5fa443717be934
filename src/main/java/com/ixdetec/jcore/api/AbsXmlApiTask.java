/*
 * Builds an XML request body from subclass-supplied global and request maps plus a function id. It
 * posts that body to one fixed endpoint through BaseRequest.postWithXML, so the form parameters
 * from getParams are never sent.
 */
package com.ixdetec.jcore.api;

import android.content.Context;

import com.ixdetec.jcore.http.expand.RequestParams;
import com.ixdetec.jcore.utils.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class AbsXmlApiTask extends AbsApiTask {

    public static final int RESULT_TYPE_JSON = 1;
    public static final int RESULT_TYPE_XML = 2;

    private static String url = "https://www.api-service.example/public/data.do";
    /**
     * Defaults to "json"; setRequestType maps 1 to "json" and 2 to "xml", and leaves the value
     * unchanged for any other number.
     */
    private String resultType = "json";

    @Deprecated
    public void setRequestType(int type) {
        if (RESULT_TYPE_JSON == type) {
            resultType = "json";
        } else if (RESULT_TYPE_XML == type) {
            resultType = "xml";
        }
    }

    @Override
    protected String getUrl() {
        return url;
    }

    @Override
    protected RequestParams getParams() {
        return null;
    }

    /**
     * The XmlBuilder steps run in a fixed order: create, global data, request data, end. The
     * result is the finished XML text.
     */
    protected String getXml() {
        try {
            XmlBuilder xmlBuilder = new XmlBuilder();
            xmlBuilder.createXmlBuilder();
            Map<String, String> globalDatas = buildGlobalData();
            // A null map is replaced by an empty one so the keys below can be added. A non-null
            // map from the subclass is written into directly.
            if (globalDatas == null) {
                globalDatas = new HashMap<String, String>();
            }
            globalDatas.put("resultType", resultType);

            Map<String, String> requestDatas = buildReqData();
            if (requestDatas == null) {
                requestDatas = new HashMap<String, String>();
            }
            // put replaces any funcId or query_no_cache the subclass supplied, so these values
            // always win.
            requestDatas.put("funcId", buildFunc());
            requestDatas.put("query_no_cache", String.valueOf(1));

            Logger.i("--->CORE : getxml; params :" + requestDatas);
            xmlBuilder.buildGlobData(globalDatas);
            xmlBuilder.buildRequestData(requestDatas);

            return xmlBuilder.endXmlBuilder();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void doTask(Context context) {
        // The XML is rebuilt on every call, so changes made by setRequestType take effect on the
        // next doTask.
        BaseRequest.postWithXML(context, getUrl(), getXml(), mHandler);
    }

    protected abstract String buildFunc();

    protected abstract Map<String, String> buildGlobalData();

    protected abstract Map<String, String> buildReqData();
}
