/*
 * Registers a new account by sending the display name, login account, password and remember flag
 * to the register endpoint over HTTPS, and parses the reply into a list of UserLogin beans. Unlike
 * the id-based tasks, every parameter is put with no checks, and the device value is fixed as
 * android.
 */
package com.ixdetec.jcore.api.task;

import com.ixdetec.jcore.api.AbsApiTask;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.api.beans.UserLogin;
import com.ixdetec.jcore.http.expand.RequestParams;
import com.ixdetec.jcore.utils.GeneralUtils;

import java.util.List;

/**
 * 注册任务
 *
 */
public class RegisterTask extends AbsApiTask {


	private String userName;
	private String account;
	private String userPassword;
	private int remember;
	
	public RegisterTask(String userName,String account,String userPassword, int remember){
		this.userName = userName;
		this.account = account;
		this.userPassword = userPassword;
		this.remember =remember;
	}
	
	@Override
	protected String getUrl() {
		return "https://www.api.example/public/register.do";
	}

	@Override
	protected RequestParams getParams() {
		RequestParams params = new RequestParams();
		// userName is sent under the key name and account under userName, so the keys do not
		// follow the field names.
		params.put("name", userName);
		params.put("userName", account);
		params.put("userPassword", userPassword);
		// The int is passed straight to RequestParams.put, not converted with String.valueOf as in
		// the add-based tasks.
		params.put("remember", remember);
		params.put("table_name_replace", GeneralUtils.getLocaleCode());
		params.put("device", "android");
		return params;
	}

	
	@Override
	protected String getTaskName() {
		return null;
	}
	
	/**
	 * List parser type with UserLogin.class, so a successful reply arrives as List<UserLogin>.
	 */
	public static abstract class CallBack extends CustomAsyncHttpResponseHandler<List<UserLogin>> {

		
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
