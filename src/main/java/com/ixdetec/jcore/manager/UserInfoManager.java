/*
 * Keeps the signed-in user's session state for the app. At startup, init either resumes a session
 * from a stored token through an auto-login request or falls back to a default private folder, and
 * both paths end by broadcasting that initialization finished. userLogin is where a session
 * becomes active: it caches the login object in memory and in a serialized config file, and copies
 * the token cookie from the response headers into preferences and the shared HTTP client. It then
 * starts the socket and its service and sends requests for the profile, unread counts, chat
 * sessions and contacts. The getters check the shared isLoginState flag first and return guest
 * defaults while it is false, and userLogout clears it together with the cached fields, token and
 * cookie header.
 */
package com.ixdetec.jcore.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ixdetec.jcore.api.BaseRequest;
import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.beans.Contact;
import com.ixdetec.jcore.api.beans.ProviderDetail;
import com.ixdetec.jcore.api.beans.UnReadMsg;
import com.ixdetec.jcore.api.beans.UserLogin;
import com.ixdetec.jcore.api.running.QueryOfflineChatMessage;
import com.ixdetec.jcore.api.task.CleanMessageTask;
import com.ixdetec.jcore.api.task.GetProfileInfoTask;
import com.ixdetec.jcore.api.task.GetUnreadMessageCountTask;
import com.ixdetec.jcore.api.task.LoginTask;
import com.ixdetec.jcore.api.task.QueryChatMessageTask;
import com.ixdetec.jcore.api.task.QueryChatRecordTask;
import com.ixdetec.jcore.api.task.QueryFriendTask;
import com.ixdetec.jcore.database.CustomDBHelper;
import com.ixdetec.jcore.entities.chat.ChatMsgItem;
import com.ixdetec.jcore.entities.chat.ChatSessionItem;
import com.ixdetec.jcore.entities.chat.SESSION_TYPE;
import com.ixdetec.jcore.http.expand.PersistentCookieStore;
import com.ixdetec.jcore.im.ImManager;
import com.ixdetec.jcore.logic.GlobalVariable;
import com.ixdetec.jcore.manager.db.SessionSqlManager;
import com.ixdetec.jcore.service.SocketService;
import com.ixdetec.jcore.utils.GeneralUtils;
import com.ixdetec.jcore.utils.HelomeBroadCastUtils;
import com.ixdetec.jcore.utils.IOTools;
import com.ixdetec.jcore.utils.Logger;
import com.ixdetec.jcore.utils.PreferenceTools;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BasicClientCookie;

public class UserInfoManager {
	
	/**
	 * Shared instance, created on first getInstance call. The request helpers below also go
	 * through it, for example getInstance().getId() inside the contact and sync callbacks.
	 */
	public static UserInfoManager mUserManager = null;	
	
	public static UserInfoManager getInstance(){
		if(mUserManager == null) mUserManager = new UserInfoManager();
		return mUserManager;
	}
	
	private static final String TAG = "UserInfoManager";
	public static final String COOKIE_NAME = "Set-Cookie";
	public static final String USER_TOKEN = "token";
	public static final String USER_EXP = "expires";
	public static final String LAST_NAME = "user_last_name";
	/**
	 * Folder name for the private path used when no token is stored, giving configPath +
	 * "/10010001/".
	 */
	private static final String DEF_USER_ID = "10010001";
	/**
	 * File name appended to the global config path. It holds the serialized UserLogin, which is
	 * written at login and at profile refresh, read back lazily by buildUserInfo and deleted at
	 * logout.
	 */
	private static final String USER_CONFIG = "user.cof";
	
	private UserLogin mUserLogin = null;
	private ProviderDetail mUserDetail;
	private String mUserToken = null;
	/**
	 * Most methods call get() without a null check, so the context passed to init must still be
	 * reachable whenever they run.
	 */
	private WeakReference<Context> mContext;
	
	private boolean isLoginState = false;// 当前的用户登录状态，默认是false。
	/**
	 * Set by buildUserPrivatePath. It stays null until init or userLogin has run.
	 */
	private String privateConfigPath;
	
	/**
	 * 用户信息管理器初始化。
	 * @param context - 全局应用上下文。
	 */
	public void init(Context context){
		this.mContext = new WeakReference<Context>(context);
		
		// A non-empty token means an earlier session can be resumed.
		String token = PreferenceTools.getInstance().readPreferences(USER_TOKEN, null);
		Logger.i("--->UN UserInfoManager.init; token :"+(TextUtils.isEmpty(token) ? token : "***"));
		if (!TextUtils.isEmpty(token)){
			// On this branch the init-finished broadcast is sent later by the auto-login callback,
			// on success and on failure alike.
			httpRequestAutoLogin(token);
		}else{
			this.mUserLogin = null;
			buildUserPrivatePath(DEF_USER_ID);
			HelomeBroadCastUtils.sendAppInitSuccess(context);
		}			
	}	
	
	/**
	 * 反初始化管理器资源。
	 */
	public void unInit(Context context){
		
	}
	
	/**
	 * 用户登录。
	 */
	public void userLogin(UserLogin user, Header[] headers){
		Logger.i(TAG,"UserInfoManager.userLogin; userInfo:"+user);
		
		// Assigned before buildUserPrivatePath because the folder name is the provider id; id 42
		// gives <config>/42/.
		this.mUserLogin = user;
		//用户的私有配置空间初始化。
		buildUserPrivatePath(String.valueOf(this.mUserLogin.getProvider_id()));
		
		String filePath = GlobalVariable.getInstance().getConfigPath() + USER_CONFIG;
		boolean isWriteOK = IOTools.writeObject(filePath, user);
		Logger.i("--->UN UserInfoManager.userLogin; 登陆成功，写入本地文件状态："+isWriteOK);
		// Set before the requests below, because getId() returns 0 until this flag is true and
		// they all pass getId() as the user id.
		this.isLoginState = true;

		if (headers != null){
			for (Header header : headers) {
				Logger.d(TAG, "---> header; name : "+header.getName());
				
				// Example: the value "token=ab%2Bc; expires=3600; path=/" splits on ";" into
				// "token=ab%2Bc" and " expires=3600". The token part becomes "ab%2Bc", which
				// decodes to "ab+c", and expires becomes "3600".
				if (header.getName().equalsIgnoreCase(COOKIE_NAME)) {
					String token = null;
					String expires = null;
					String value = header.getValue();
					// Set-Cookie headers whose value does not begin with "token" are skipped.
					if (value.startsWith("token")){
						String[] content = value.split(";");
						token = content[0].split("=").length > 1 ? content[0].split("=")[1] : "";
						if(token.contains("%")){
							try {
								token = URLDecoder.decode(token, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						expires = content.length > 1 && content[1].split("=").length > 1 ? content[1].split("=")[1] : "";
						
						Logger.i(TAG, "--->UN userLogin; expires:"+expires);
						// An empty or quoted-empty token moves on to the next header and leaves
						// the previously stored token unchanged.
						if (token==null || token.trim().length()==0 || token.contains("\"\"")) {
							continue;
						}
						
						mUserToken = token;
						PreferenceTools.getInstance().writePreferences(USER_TOKEN, token);
						PreferenceTools.getInstance().writePreferences(USER_EXP, expires);
						PreferenceTools.getInstance().writePreferences(COOKIE_NAME, value);
						// The full raw header value is stored and attached to the shared client so
						// later requests carry it. The break keeps only the first valid token
						// cookie.
						BaseRequest.getClient().addHeader(COOKIE_NAME, value);
						Logger.i(TAG, "--->UN userLogin; Cookie set.");
						break;
					}
				}
			}
		}else{
			Logger.e("--->UN UserInfoManager.userLogin; header is null!");
		}
		
		//通知数据库用户已登录。
		CustomDBHelper.getInstace().userlogin();

		ImManager imManager = ImManager.getInstance();
		// The socket is keyed on the provider id of the user just logged in.
		imManager.initSocket(user.getProvider_id());
		
		//启动接收服务
		Intent service = new Intent(this.mContext.get(), SocketService.class);
        this.mContext.get().startService(service);
		
		// These calls do not wait for each other, and each reports its result through its own
		// callback.
		refreshUserInfo(user);

		httpRequestUnReadMessage();
		httpRqeustLoadSessionList();
		httpQueryContacts();
	}
	
	/**
	 * 调用用户资料接口刷新最新的用户信息。
	 */
	public void refreshUserInfo(final UserLogin user){
		// Id 0 is the value getId returns for a guest, so such a user is not refreshed.
		if (user==null || user.getProvider_id()==0) return;

		// getId() reads the cached login, so this relies on isLoginState already being true.
		// userLogin sets it before calling here.
		GlobalApiTask.GetProfileInfoTask(this.getId(), new GetProfileInfoTask.Callback() {
			// One Intent per callback object, filled by whichever callback fires: flag 1 on
			// success, or flag 0 with a msg extra on failure.
			Intent intent = new Intent();
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					List<ProviderDetail> response) {
				if (response==null || response.size()==0){
					intent.setAction("com.helome.intl.action.user_info_update");
					intent.putExtra("flag", 0);
					intent.putExtra("msg", "服务器数据异常!");
					HelomeBroadCastUtils.sendCustomBroadCast(mContext.get(), intent);
					return;
				}
				
				// Only the first detail is kept. getName prefers its name over the login's name.
				mUserDetail = response.get(0);
				String filePath = GlobalVariable.getInstance().getConfigPath() + USER_CONFIG;
				// Rewrites the config file with the passed user and replaces the cached login, so
				// getUserInfo reflects this refresh.
				IOTools.writeObject(filePath, user);
				mUserLogin = user;
				
				intent.setAction("com.helome.intl.action.user_info_update");
				intent.putExtra("flag", 1);
				HelomeBroadCastUtils.sendCustomBroadCast(mContext.get(), intent);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				intent.setAction("com.helome.intl.action.user_info_update");
				intent.putExtra("flag", 0);
				intent.putExtra("msg", "刷新用户失败！");
				HelomeBroadCastUtils.sendCustomBroadCast(mContext.get(), intent);
			}
		});
	}
	
	/**
	 * 用户登出系统。
	 */
	public void userLogout(){
			//断开与WS的链接,并停止接收服务。
			ImManager.getInstance().closeSocket();
			
			//停止接收服务
			Intent service = new Intent(this.mContext.get(), SocketService.class);
			this.mContext.get().getApplicationContext().stopService(service);
		
		//删除本地用户保存的配置文件。
		String filePath = GlobalVariable.getInstance().getConfigPath() + USER_CONFIG;
		File config = new File(filePath);
		// Deleting the file stops buildUserInfo from reloading this user after logout.
		if (config.exists()) config.delete();
		
		this.mUserLogin = null;
		this.mUserToken = null;
		this.mUserDetail = null;
		
		// With the stored token removed, the next init takes the guest path.
		BaseRequest.getClient().removeHeader(COOKIE_NAME);
		PreferenceTools.getInstance().deletePreferences(USER_TOKEN);
		PreferenceTools.getInstance().deletePreferences(USER_EXP);
		PreferenceTools.getInstance().deletePreferences(COOKIE_NAME);
		this.isLoginState = false;
	}
	
	/**
	 * 获取当前登录用户的配置文件路径。
	 */
	public String getPrivateConfigPath(){
		return this.privateConfigPath;
	}
	
	/**
	 * 获取当前用户的数据库访问DB路径。
	 * @param tableUri - 数据库指定的表URI。
	 * @return 返回访问指定表的Uri。
	 */
	public Uri getPrivateProviderPath(String tableUri){
		StringBuffer sb = new StringBuffer(tableUri);
		sb.append("_").append(this.getId());
		return Uri.parse(sb.toString());
	}
	
	private void buildUserPrivatePath(String user){
		privateConfigPath = GlobalVariable.getInstance().getConfigPath() + File.separator + user + File.separator;
		File privateFile = new File(privateConfigPath);
		// mkdir creates only the last folder level, so the config path itself must already exist.
		if (!privateFile.exists() && !privateFile.isDirectory()){
			privateFile.mkdir();
			Logger.i("--->UN 构建用户私有空间成功.");
		}
	}
	
	private UserLogin buildUserInfo(){
		// Loads the login from the config file only when nothing is cached. If the read yields
		// null the field stays null, and the callers then fall back to empty values.
		if (this.mUserLogin != null) return this.mUserLogin;
		
		String filePath = GlobalVariable.getInstance().getConfigPath() + USER_CONFIG;
		this.mUserLogin = (UserLogin) IOTools.readObject(filePath);
		return this.mUserLogin;
	}
	
	private void httpRequestAutoLogin(String uToken){
		// Before the auto-login request, a persistent cookie store is installed on the shared
		// client with an isLogin=1 cookie, and a language cookie header is added from the current
		// locale.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext.get());
		BaseRequest.getClient().setCookieStore(myCookieStore);
		
		BasicClientCookie newCookie = new BasicClientCookie("isLogin", "1");
		myCookieStore.addCookie(newCookie);
		BaseRequest.getClient().addHeader("Cookie", "language="+GeneralUtils.getLocaleCode()); 
		//执行自动登录
		GlobalApiTask.userAutoLoginTask(uToken, new LoginTask.CallBack() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] errorResponse, Throwable e) {
                // A failure still reports that initialization finished, and the user stays logged
                // out.
                HelomeBroadCastUtils.sendAppInitSuccess(mContext.get());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					List<UserLogin> response) {
				if (response == null || response.size() == 0) {
					Logger.i("--->UN UserInfoManager.httpRequestAutoLogin; login error! 回执信息为空！");
                    HelomeBroadCastUtils.sendAppInitSuccess(mContext.get());
                    return;
				}

                // userLogin runs before the broadcast, so listeners already see the logged-in
                // state.
                userLogin(response.get(0), headers);
                HelomeBroadCastUtils.sendAppInitSuccess(mContext.get());
			}
		});
	}
	
	public boolean isLoginStatus() {
		return isLoginState;
	}
	
	/**
	 * 获取曾经的登录账号。
	 */
	public String getLastLoginUserName(){
        return PreferenceTools.getInstance().readPreferences(LAST_NAME, null);
	}
	
	public long getId(){
		long id = 0;
		
		// Returns 0 while logged out, and also when no login can be loaded.
		if (!isLoginState) return id;
		
		UserLogin user = buildUserInfo();
		if (user != null) id = user.getProvider_id();
		return id;
	}
	
	public UserLogin getUserInfo(){
		UserLogin userCopyInstance = null;
		
		// Callers get an empty UserLogin instead of null. When logged in they get clone() of the
		// cached login.
		if (!isLoginState) return new UserLogin();
		
		UserLogin user = buildUserInfo();
		if (user == null) {
			userCopyInstance = new UserLogin();
		}else{
			userCopyInstance = user.clone();
		}
		
		return userCopyInstance;
	}
	
	public ProviderDetail getUserDetail(){
		if (!isLoginState) return null;
		
		return this.mUserDetail;
	}
	
	public String getName() {
		// Returns "guest" while logged out. A logged-in user with no cached detail name and no
		// loadable login gets null.
		if (!isLoginState) return "guest";
		
		String name = null;
		if (mUserDetail != null && !TextUtils.isEmpty(mUserDetail.getName())){
			name = mUserDetail.getName();
		}else{
			UserLogin user = buildUserInfo();
			name = user == null ? null : user.getName();
		}
		
		return name;
	}
	
	public String getToken(){	
		if (!isLoginState) return "";
		
		if (TextUtils.isEmpty(this.mUserToken)){
			// Falls back to the stored preference, and to "" if none is stored.
			this.mUserToken = PreferenceTools.getInstance().readPreferences(USER_TOKEN, "");
		}
		return this.mUserToken;
	}

    private void httpQueryContacts(){
        Logger.i(TAG, "httpQueryContacts: begin!");
		GlobalApiTask.QueryFriendTask(UserInfoManager.getInstance().getId(), new QueryFriendTask.CallBack() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				Logger.e(TAG, "httpQueryContacts: error!");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, List<Contact> response) {
                Logger.e(TAG, "mListContacts:" + response);
                // A null response leaves the contacts already held by ContactsManager unchanged.
                if(response != null) {
                    ContactsManager.getInstance().setmContacts(response);
                }
			}
		});
	}
	
	public void httpRequestUnReadMessage(){
		GetUnreadMessageCountTask task = new GetUnreadMessageCountTask(this.getId());
		
		task.setAsyncHttpResponseHandler(new GetUnreadMessageCountTask.CallBack() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					List<UnReadMsg> response) {
				
				Logger.i("--->UN 未读消息列表:"+response);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				Logger.e("--->UN 未读消息列表获取失败！"+(errorResponse == null ? String.valueOf(e) : new String(errorResponse)));
			}
		});
		
		task.doTask(this.mContext.get());
	}

	protected void httpRqeustLoadSessionList(){
		//获取服务器保存的会话列表数据。
		QueryChatMessageTask task = new QueryChatMessageTask(0,1000);
		
		task.setAsyncHttpResponseHandler(new QueryChatMessageTask.CallBack() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					List<ChatSessionItem> response) {
				Logger.i("--->UN 服务器会话列表:"+response);
				if (response == null) response = new ArrayList<ChatSessionItem>();
				
				// An empty local session table means a first sync. That case pulls up to 200
				// records for every group or single session. Otherwise only sessions with unread
				// messages are synced, each by its unread count, so a session with 5 unread syncs
				// 5 records.
				boolean isDBEmpty = SessionSqlManager.isDBEmpty(mContext.get());
				if (isDBEmpty){
					Logger.i("--->UN 初始远程会话列表！");
					for (ChatSessionItem sessionItem : response) {
						int loodCount = 200;
						
						if (sessionItem.getSessionItemType() == SESSION_TYPE.GROUP){
							Logger.i("--->UN 群聊初始消息："+sessionItem);
							
							httpRequestSyncGroupChatRecord(sessionItem, loodCount);
						}else if (sessionItem.getSessionItemType() == SESSION_TYPE.SINGLE){
							Logger.i("--->CC 单聊初始消息："+sessionItem);
							
							httpRequestSyncSingChatRecord(sessionItem, loodCount);
						}
					}

                    Intent intent = new Intent();
                    intent.setAction("com.helome.intl.action.user_login_success");
                    // Only the first-sync broadcast carries the time extra of 8000.
                    intent.putExtra("time", 8000);
                    LocalBroadcastManager.getInstance(mContext.get()).sendBroadcast(intent);
				}else{
					Logger.i("--->UN 初始未读消息列表！");
					//取出未读消息条数大于0的群组。
					List<ChatSessionItem> listSessionNeedInit = new ArrayList<ChatSessionItem>();
					for (ChatSessionItem sessionItem : response) {
						if (sessionItem.getUnread_msg_count() > 0){
							if (sessionItem.getSessionItemType() == SESSION_TYPE.GROUP){
								Logger.i("--->UN 发现群离线消息："+sessionItem);
								
								httpRequestSyncGroupChatRecord(sessionItem, sessionItem.getUnread_msg_count());
							}else if (sessionItem.getSessionItemType() == SESSION_TYPE.SINGLE){
								Logger.i("--->CC 单聊离线消息："+sessionItem);
								
								httpRequestSyncSingChatRecord(sessionItem, sessionItem.getUnread_msg_count());
							}
						}
					}

                    Intent intent = new Intent();
                    intent.setAction("com.helome.intl.action.user_login_success");
                    LocalBroadcastManager.getInstance(mContext.get()).sendBroadcast(intent);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {

                // The login-success broadcast is also sent on failure, so its listeners receive it
                // whatever the outcome.
                Intent intent = new Intent();
                intent.setAction("com.helome.intl.action.user_login_success");
                LocalBroadcastManager.getInstance(mContext.get()).sendBroadcast(intent);
			}
		});
		
		task.doTask(this.mContext.get());
	}

	private void httpRequestSyncGroupChatRecord(final ChatSessionItem sessionItem, int syncCount){
		Logger.i(TAG, "httpRequestSyncChatRecord syncCount:"+syncCount);
		//根据会话获取聊天记录信息。
		QueryChatRecordTask queryChatRecordTask = new QueryChatRecordTask(sessionItem.getSessionId(), null, syncCount, new QueryChatRecordTask.GroupCallBack() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					List<ChatMsgItem> response) {
				// A null response stores nothing and skips the server-side cleanup.
				if (response == null) return;

				// The records are handed to a QueryOfflineChatMessage thread, then a cleanup
				// request follows. Group cleanup puts the session id third and -1L first.
				new QueryOfflineChatMessage(mContext, SESSION_TYPE.GROUP, sessionItem, response, null).start();

				CleanMessageTask task = new CleanMessageTask(-1L, UserInfoManager.getInstance().getId(), sessionItem.getSessionId());
				task.doTask(UserInfoManager.this.mContext.get());
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
					Throwable e) {

			}
		});
		
		queryChatRecordTask.doTask(mContext.get());
	}

	/**
	 * 同步单聊会话的聊天记录。
	 * @param sessionItem
	 * @param syncCount
	 */
	private void httpRequestSyncSingChatRecord(final ChatSessionItem sessionItem, int syncCount){
		Logger.i(TAG, "httpRequestSyncChatRecord syncCount:"+syncCount);
		//根据会话获取聊天记录信息。
		QueryChatRecordTask queryChatRecordTask = new QueryChatRecordTask(sessionItem.getSessionId() , null, syncCount, new QueryChatRecordTask.SingleCallBack(sessionItem.getSessionId()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,	List<ChatMsgItem> response) {
				if(response == null) return;
				
					new QueryOfflineChatMessage(mContext, SESSION_TYPE.SINGLE, sessionItem, response, null).start();
					CleanMessageTask task = new CleanMessageTask(sessionItem.getSessionId(), UserInfoManager.getInstance().getId(), -1L);
					task.doTask(mContext.get());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				
			}
		});
		queryChatRecordTask.doTask(mContext.get());
	}
}
