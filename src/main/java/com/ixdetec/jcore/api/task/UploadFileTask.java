/*
 * Uploads one local file as a multipart part named "file". The constructor picks the endpoint from
 * the type, and getParams attaches the file when a path is set; the reply is typed as a String.
 */
package com.ixdetec.jcore.api.task;

import android.text.TextUtils;

import com.ixdetec.jcore.api.AbsApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.http.expand.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public class UploadFileTask  extends AbsApiTask{
	public static final String TYPE_IMG="type_img";
	public static final String TYPE_FILE="type_file";
	public static final String TYPE_ZIP_FILE="type_zip_file";
	private String url="https://www.backend.example/helome/file_upload.do";
	private String path;
	
	/**
	 * TYPE_FILE and TYPE_ZIP_FILE switch the endpoint, while TYPE_IMG, null or any other value
	 * keep the default; at most one branch matches because the constants differ.
	 */
	public UploadFileTask(String type,String path){
		if(TYPE_FILE.equals(type)){
			url="https://www.backend.example/helome/video_upload.do";
		}
		if(TYPE_ZIP_FILE.equals(type)){
			url="https://www.backend.example/helome/zipfile_upload.do";
		}
		this.path=path;
	}
	@Override
	protected String getUrl() {
		return url;
	}

	@Override
	protected RequestParams getParams() {
		RequestParams params=new RequestParams();
		if(!TextUtils.isEmpty(path)){
			try {
				params.put("file", new File(path),"multipart/form-data");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return params;
	}

	@Override
	protected String getTaskName() {
		return null;
	}

	public static abstract class CallBack extends CustomAsyncHttpResponseHandler<String> {

		@Override
		protected  int buildParserType() {
			return AUTO_PARSER_TYPE_NONE;
		}
	}
}
