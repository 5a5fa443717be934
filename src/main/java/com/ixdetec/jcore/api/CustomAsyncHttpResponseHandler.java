/*
 * Decodes a response body as UTF-8 and routes it either to the typed onSuccess or to onFailure,
 * using ApiTaskException codes: 1200 when decoding fails, 1300 when a flag is not 1, 1400 when
 * parsing yields nothing, and -1 with the raw exception for anything else thrown. With
 * isParserEnable true the subclass parser handles the whole text. Otherwise the body must be JSON
 * with global.flag and a responses array, and autoParser converts it according to buildParserType
 * and buildParserClass.
 */
package com.ixdetec.jcore.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdetec.android.R;
import com.ixdetec.jcore.api.exception.ApiTaskException;
import com.ixdetec.jcore.http.expand.AsyncHttpResponseHandler;
import com.ixdetec.jcore.utils.Logger;

import org.apache.http.Header;

public abstract class CustomAsyncHttpResponseHandler<TYPE> extends AsyncHttpResponseHandler {

    /**
     * These values select the autoParser branch. The default buildParserType of 0 matches none of
     * them, so the default falls through to parser.
     */
    public static final int AUTO_PARSER_TYPE_LIST = 1;
    public static final int AUTO_PARSER_TYPE_OBJ = 2;
    public static final int AUTO_PARSER_TYPE_NONE = 3;

    /**
     * The defaults are: custom parsing off, parser type 0 and no target class. Subclasses override
     * these to choose a mode.
     */
    protected boolean isParserEnable() {
        return false;
    };
    protected int buildParserType() { return 0; };
    protected Class<?> buildParserClass() {return null;}

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String result = "";
        try {
            result = new String(responseBody, "UTF-8");
            Logger.i("AsyncHttpHandler", "--->UN http success, result :" + result);
        } catch (Exception e) {
            onFailure(1200, headers, responseBody, new ApiTaskException(1200, R.string.api_http_error_data_failure, null));
            return;
        }
        try {
            // In custom mode, a null result from parser is reported as failure 1400.
            if (isParserEnable()) {
                TYPE type = parser(result);
                if (null != type) {
                    onSuccess(statusCode, headers, type);
                } else {
                    onFailure(1400, headers, responseBody, new ApiTaskException(1400, R.string.api_m_parser_error, null));
                }
            } else {
                // fastjson's getIntValue yields 0 for a missing flag, so a body without
                // global.flag is treated as an error. Its message is then taken from the first
                // element of responses.
                JSONObject json = JSONObject.parseObject(result);

                String globalJson = json.getString("global");
                JSONObject resObject = JSONObject.parseObject(globalJson);
                int flag = resObject.getIntValue("flag");
                if (flag == 1) {
                    TYPE data = autoParser(responseBody);
                    onSuccess(statusCode, headers, data);
                } else {
                    JSONArray jsonArray = json.getJSONArray("responses");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String errMsg = jsonObject.getString("message");
                    onFailure(1300, headers, responseBody, new ApiTaskException(1300, 0, String.format("回执信息状态异常，回执状态码：%d, 回执信息：%s", flag, errMsg)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFailure(-1, headers, responseBody, e);
        }
    }

    public abstract void onSuccess(int statusCode, Header[] headers, TYPE res);

    protected TYPE parser(String response) throws Exception {
        return null;
    }

    /**
     * global.flag is checked again here, so a caller can use autoParser on its own. Only the first
     * element of responses is converted.
     */
    protected TYPE autoParser(byte[] response) throws Exception {
        String json = new String(response);
        JSONObject rootJson = JSONObject.parseObject(json);
        String globalJson = rootJson.getString("global");
        JSONObject globalObj = JSONObject.parseObject(globalJson);
        int globalFlag = globalObj.getIntValue("flag");
        if (1 != globalFlag) {
            throw new ApiTaskException(1300, 0, String.format("回执信息状态异常，回执状态码：%d, 回执信息：%s", globalFlag, globalObj.getString("message")));
        }

        JSONArray jsonArray = rootJson.getJSONArray("responses");
        // An empty responses array is failure 1400.
        if (jsonArray.size() <= 0) {
            throw new ApiTaskException(1400, 0, String.format("无可解析的内容，回执状态码：%d, 回执信息：%s", globalFlag, globalObj.getString("message")));
        }
        JSONObject jsonObject = jsonArray.getJSONObject(0);
        // For example, global.flag 1 and a first element {"flag":1,"items":"[...]"} with the LIST
        // type and class Foo give a List of Foo.
        if (buildParserType() == AUTO_PARSER_TYPE_LIST) {

            int flag = jsonObject.getIntValue("flag");
            if (1 == flag) {
                String string = jsonObject.getString("items");
                return (TYPE) JSON.parseArray(string, buildParserClass());
            } else {
                // The error text uses the global message, not the element's message.
                throw new ApiTaskException(1300, 0, String.format("回执信息状态异常，回执状态码：%d, 回执信息：%s", flag, globalObj.getString("message")));
            }

        } else if (buildParserType() == AUTO_PARSER_TYPE_OBJ) {


            int flag = jsonObject.getIntValue("flag");
            if (1 == flag) {
                String string = jsonObject.getString("items");
                return (TYPE) JSON.parseObject(string, buildParserClass());
            } else {
                throw new ApiTaskException(1300, 0, String.format("回执信息状态异常，回执状态码：%d, 回执信息：%s", flag, globalObj.getString("message")));
            }
        } else if (buildParserType() == AUTO_PARSER_TYPE_NONE) {


            int flag = jsonObject.getIntValue("flag");
            if (1 == flag) {
               // NONE returns the element's message as the result, cast unchecked to TYPE.
               return (TYPE) jsonObject.getString("message");
            } else {
                throw new ApiTaskException(1300, 0, String.format("回执信息状态异常，回执状态码：%d, 回执信息：%s", flag, globalObj.getString("message")));
            }

        } else {

            // Any other type passes the first element's JSON to parser; with the default parser
            // this returns null, and onSuccess then receives null data.
            return parser(jsonObject.toString());
        }

    }
}
