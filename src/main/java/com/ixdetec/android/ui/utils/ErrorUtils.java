/*
 * Turns failures from HTTP requests into log lines and user-facing text. One method only logs by
 * exception type, another also maps the type to a short Chinese message, and a third pulls the
 * server's message out of a JSON error body. The methods take the same status, header, body and
 * error arguments, but each reads only the part it needs.
 */
package com.ixdetec.android.ui.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ixdetec.jcore.api.exception.ApiTaskException;
import com.ixdetec.jcore.utils.Logger;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

public class ErrorUtils {

	/**
	 * Logs a line for the four handled exception types and nothing for any other error.
	 */
	public void buildErrorEvent(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		if (error instanceof ApiTaskException) {
			Logger.e("--->ERROR " + error.getMessage());
		} else if (error instanceof SocketTimeoutException) {
			Logger.e("--->ERROR SocketTimeoutException!");
		} else if (error instanceof HttpHostConnectException) {
			Logger.e("--->ERROR HttpHostConnectException");
		} else if (error instanceof IOException) {
			Logger.e("--->ERROR IOException");
		}
	}
	
	/**
	 * 生成异常结果集
	 * @param statusCode
	 * @param headers
	 * @param responseBody
	 * @param error
	 */
	public static String buildErrorInfo(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		String result = "";
		if (error instanceof ApiTaskException) {
			Logger.e("--->ERROR " + error.getMessage());
			ApiTaskException exception = (ApiTaskException) error;
			result = exception.getMessage();
		} else if (error instanceof SocketTimeoutException) {
			Logger.e("--->ERROR SocketTimeoutException!");
			result = "链接超时";
		} else if (error instanceof HttpHostConnectException) {
			Logger.e("--->ERROR HttpHostConnectException");
			result = "链接服务错误";
		} else if (error instanceof IOException) {
			Logger.e("--->ERROR IOException");
			result = "数据异常";
		}else {
			Logger.e("--->ERROR UNKNOW!");
			result = "未知错误";
		}
		return result;
	}


	public static String parserErrorInfo(int statusCode, String message){
		return null;
	}
	
	/**
	 * 生成响应错误结果
	 * @param statusCode
	 * @param headers
	 * @param responseBody
	 * @param error
	 * @return
	 */
	public static String buildresponseBodyInfo(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		// Expects a body like {"responses":[{"message":"..."}]} and returns that first message. A
		// null or empty body, or a missing or empty responses array, leaves the result null.
		String detail_info = null;
		if (responseBody != null) {
			String respose_info = new String(responseBody);
			if (!TextUtils.isEmpty(respose_info)) {
				// The body is decoded with the platform default charset. Non-JSON text yields
				// null, and the first array element must be a JSON object for the
				// cast below.
				try {
					JSONObject res_job = JSONObject.parseObject(respose_info);
					JSONArray responses = res_job.getJSONArray("responses");
					if (responses != null && responses.size() > 0) {
						JSONObject resObj = (JSONObject) responses.get(0);
						detail_info = resObj.getString("message");
					}
				} catch (JSONException e) {
					Logger.e("--->ERROR response body is not JSON");
				}
			}
		}
		return detail_info;
	}
}
