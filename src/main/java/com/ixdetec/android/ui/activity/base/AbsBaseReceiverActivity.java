/*
 * Lets a subclass subscribe to app events by OR-ing flag bits into recevierState, and turns those
 * bits into listeners when onCreate runs. User and group bits become actions on one
 * LocalBroadcastManager receiver, whose onReceive picks the matching onRc...(Intent) hook by
 * action. The three DB bits become ContentObservers on provider URIs, which call onRcDbSession,
 * onRcDbSingle or onRcDbGroup. Flags must be set before this class's onCreate, and onDestroy
 * removes both kinds of listener. Every hook is empty here, so a subclass overrides only what it
 * subscribed to.
 */
package com.ixdetec.android.ui.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.ixdetec.android.provider.CustomTextContentProvider;
import com.ixdetec.jcore.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class AbsBaseReceiverActivity extends FragmentActivity {

	/**
	 * Each flag is its own bit (LOGIN 1, LOGOUT 2, DB_SESSION 8, DB_SINGLE 16, DB_GROUP 32,
	 * REFRESH_USERINFO 64, up to GROUP_TRANSLA 1024), so flags can be combined with |;
	 * RECEVIER_SATE_USER is 1|2 = 3 and RECEVIER_SATE_DB is 8|16|32 = 56.
	 */
	public static int RECEVIER_SATE_NONE = 0x0;// 加载无
	public static int RECEVIER_SATE_USER_LOGIN = 0x1;// 登陆 << 0、
	public static int RECEVIER_SATE_USER_LOGOUT = 0x2;// 登出 << 1、
	public static int RECEVIER_SATE_REFRESH_USERINFO = 0x1 << 6;// 刷新用户信息 << 6、
	public static int RECEVIER_SATE_USER = RECEVIER_SATE_USER_LOGIN | RECEVIER_SATE_USER_LOGOUT;
	public static int RECEVIER_SATE_DB_SESSION = 0x1 << 3;// session表监听 << 3、
	public static int RECEVIER_SATE_DB_SINGLE = 0x1 << 4;// 单聊表监听 << 4、
	public static int RECEVIER_SATE_DB_GROUP = 0x1 << 5;// 群聊表监听 << 5、
	public static int RECEVIER_SATE_DB = RECEVIER_SATE_DB_SESSION | RECEVIER_SATE_DB_SINGLE | RECEVIER_SATE_DB_GROUP;
	public static int RECEVIER_SATE_GROUP_REFRESH_NAME = 0x1 << 7;// 刷新群名，头像 << 7、
	public static int RECEVIER_SATE_GROUP_EXIT = 0x1 << 8;// 群解散，退群 << 8、
	public static int RECEVIER_SATE_GROUP_CREATE = 0x1 << 9;// 群创建成功 << 9、
	public static int RECEVIER_SATE_GROUP_TRANSLA = 0x1 <<  10;// 收到修改翻译后一条消息,更新单条

	/**
	 * The combined subscription mask starts empty, so an activity that adds no flags registers
	 * neither a receiver nor any observer.
	 */
	private int recevierState = RECEVIER_SATE_NONE;// 读取广播消息类型 可以复用
	private static final String TAG = "AbsBaseReceiverActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both registrations read recevierState at this moment, so a flag added later does not
		// change which listeners exist.
		registerReceiver();
		registerDatabaseChangeObserver(); // 注册ContentObserver监听
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterReceiver();
		unRegisterDatabaseChangeObserver();
	}

	private BroadcastReceiver mLocalReceiver = null;

	/**
	 * Builds one IntentFilter from the set bits and registers a single receiver with it; for
	 * example, state 3|64 = 67 adds the login, logout and user-info actions. Because the receiver
	 * is local, only broadcasts sent inside this app process reach it.
	 */
	private void registerReceiver() {
		if (recevierState != RECEVIER_SATE_NONE) {
			IntentFilter intentFilter = new IntentFilter();

			// 用户登陆/登出//用户信息刷新
			if ((recevierState & RECEVIER_SATE_USER_LOGIN) == RECEVIER_SATE_USER_LOGIN)
				intentFilter.addAction("com.helome.intl.action.user_login_success");
			if ((recevierState & RECEVIER_SATE_USER_LOGOUT) == RECEVIER_SATE_USER_LOGOUT)
				intentFilter.addAction("com.helome.intl.action.user_logout_success");
			if ((recevierState & RECEVIER_SATE_REFRESH_USERINFO) == RECEVIER_SATE_REFRESH_USERINFO)
				intentFilter.addAction("com.helome.intl.action.user_info_update");
			// 群
			if ((recevierState & RECEVIER_SATE_GROUP_REFRESH_NAME) == RECEVIER_SATE_GROUP_REFRESH_NAME)
				intentFilter.addAction("update_group_success");
			if ((recevierState & RECEVIER_SATE_GROUP_EXIT) == RECEVIER_SATE_GROUP_EXIT)
				intentFilter.addAction("com.helome.intl.action.exit_group");
			if ((recevierState & RECEVIER_SATE_GROUP_TRANSLA) == RECEVIER_SATE_GROUP_TRANSLA)
				intentFilter.addAction("com.helome.intl.action.send_translation");

			// The receiver is created once and then reused. Its onReceive checks every known
			// action, but only actions added to the filter above are delivered to it.
			if (mLocalReceiver == null) {
				mLocalReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						// A null intent or an unmatched action is ignored. The else-if chain means
						// each broadcast runs at most one hook.
						if (intent != null) {
							if ("com.helome.intl.action.user_login_success".equals(intent.getAction()))// 用户登陆成功！
							{
								Logger.d("--->UN WelActivity.mLogoutReceiver; 收到用户登陆消息!");
								onRcUserLogin(intent);
							} else if ("com.helome.intl.action.user_logout_success".equals(intent.getAction()))// 出 消息
							{
								Logger.d("--->UN WelActivity.mLogoutReceiver; 收到用户登出消息!");
								onRcUserLogout(intent);
							} else if ("com.helome.intl.action.user_info_update".equals(intent.getAction()))// 刷新user
							{
								Logger.d("--->UN WelActivity.mLogoutReceiver; 收到用户信息刷新!");
								onRcUserUpdate(intent);
							}

							else if ("update_group_success".equals(intent.getAction()))// 刷新group
							{
								Logger.d("--->UN WelActivity.mLogoutReceiver; 收到用户群信息刷新!");
								onRcGroupUpdate(intent);
							} else if ("com.helome.intl.action.exit_group".equals(intent.getAction()))// 退出/解散
							{
								Logger.d("--->UN WelActivity.mLogoutReceiver; 收到群解散/退群消息!");
								onRcGroupExit(intent);
							} else if ("com.helome.intl.action.send_translation".equals(intent.getAction()))// 翻译消息
							{
								Logger.d("--->UN WelActivity.mLogoutReceiver; 收到翻译一条消息!");
								onRcTranslaMsg(intent);
							}
						}
					}
				};
			}
			LocalBroadcastManager.getInstance(this).registerReceiver(mLocalReceiver, intentFilter);
		}
	}

	/**
	 * Maps each DB flag to its observer so teardown can unregister exactly the observers that were
	 * registered; null means none exist.
	 */
	private Map<Integer, ContentObserver> mContentObservers = null;
	/**
	 * Built during construction, so it uses the main thread's Looper. Observer callbacks are
	 * posted to that thread, which lets the hooks touch views.
	 */
	private Handler mObserverHandler = new Handler();

	private void registerDatabaseChangeObserver() {
		if (recevierState != RECEVIER_SATE_NONE) {
			if (mContentObservers == null) {
				mContentObservers = new HashMap<Integer, ContentObserver>();
			}

			// Each DB bit gets its own observer tagged with that bit. notifyForDescendants is
			// true, so a change to any URI under the table URI also fires it.
			if ((recevierState & RECEVIER_SATE_DB_SESSION) == RECEVIER_SATE_DB_SESSION) {// session
				CustomObserverContentObserver mSessionContentObserver = new CustomObserverContentObserver(RECEVIER_SATE_DB_SESSION);
				mContentObservers.put(RECEVIER_SATE_DB_SESSION, mSessionContentObserver);
				getContentResolver().registerContentObserver(CustomTextContentProvider.URI_SESSIONS, true, mSessionContentObserver);
			}
			if ((recevierState & RECEVIER_SATE_DB_SINGLE) == RECEVIER_SATE_DB_SINGLE) {// 单聊
				CustomObserverContentObserver mSingleChatContentObserver = new CustomObserverContentObserver(RECEVIER_SATE_DB_SINGLE);
				mContentObservers.put(RECEVIER_SATE_DB_SINGLE, mSingleChatContentObserver);
				getContentResolver().registerContentObserver(CustomTextContentProvider.URI_SINGLE_CHAT, true, mSingleChatContentObserver);
			}
			if ((recevierState & RECEVIER_SATE_DB_GROUP) == RECEVIER_SATE_DB_GROUP) {// 群聊
				CustomObserverContentObserver mGroupChatContentObserver = new CustomObserverContentObserver(RECEVIER_SATE_DB_GROUP);
				mContentObservers.put(RECEVIER_SATE_DB_GROUP, mGroupChatContentObserver);
				getContentResolver().registerContentObserver(CustomTextContentProvider.URI_GROUP_CHAT, true, mGroupChatContentObserver);
			}
		}
	}

	/**
	 * 注销ContentObserver监听
	 */
	private void unRegisterDatabaseChangeObserver() {
		// Unregisters every stored observer and then drops the map, so a second call does nothing.
		if (mContentObservers != null && mContentObservers.size() != 0) {
			ContentObserver observer = null;
			for (Integer key : mContentObservers.keySet()) {
				observer = mContentObservers.get(key);
				getContentResolver().unregisterContentObserver(observer);
			}
			mContentObservers = null;
		}
	}

	private void unRegisterReceiver() {
		if (recevierState != RECEVIER_SATE_NONE) {
			// mLocalReceiver stays null when the mask was empty at onCreate, so only a receiver
			// that was actually created is unregistered.
			if (mLocalReceiver != null)
				LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalReceiver);
		}
	}

	/**
	 * Lets a subclass read the current mask, for example to check which flags it has added.
	 */
	protected int getReceiverState() {
		return recevierState;
	}

	/**
	 * 添加一个接收监听状态，并在接收到相应广播时调用<br />
	 * 注意：在onCreate之前调用生效<br/>
	 * 可用的接收状态包括：<br />
	 * RECEVIER_SATE_USER_LOGIN 用户登陆<br />
	 * RECEVIER_SATE_USER_LOGOUT 用户登出<br />
	 * RECEVIER_SATE_USER 用户登陆|用户登出<br />
	 * RECEVIER_SATE_DB_SESSION session表变化<br />
	 * RECEVIER_SATE_DB_SINGLE 单聊表变化<br />
	 * RECEVIER_SATE_DB_GROUP 群聊表变化<br />
	 * RECEVIER_SATE_DB session,单聊,群聊变化<br />
	 * 以及它们之间的组合<br />
	 */
	protected void addRecevierState(int pRecevierState) {
		// Bits are OR-ed in, so adding a flag twice has no extra effect; for example, 3 | 8 = 11
		// subscribes to login, logout and session-table changes.
		recevierState = recevierState | pRecevierState;
	}

	/**
	 * 去掉一个接收监听状态<br />
	 * 注意：仅在onCreate之前调用时影响监听的注册<br />
	 */
	protected void clearRecevierState(int pRecevierState) {
		// Clears only the given bits; for example, 11 & ~8 = 3 drops the session-table flag but
		// keeps login and logout.
		recevierState = recevierState & ~pRecevierState;
	}

	/**
	 * 相应应的广播处理方法重写<br />
	 * 用户更新<br />
	 */
	protected void onRcUserUpdate(Intent pIntent) {
	}

	/**
	 * 相应应的广播处理方法重写<br />
	 * 用户登录<br />
	 */
	protected void onRcUserLogin(Intent pIntent) {
	}

	/**
	 * 相应应的广播处理方法重写<br />
	 * 用户登出<br />
	 */
	protected void onRcUserLogout(Intent pIntent) {
	}

	/**
	 * 相应应的数据库处理方法重写<br />
	 * session列表改变<br />
	 */
	protected void onRcDbSession() {
	}

	/**
	 * Runs on the observer Handler's thread when the group chat URI or a URI under it changes; it
	 * is empty by default.
	 */
	protected void onRcDbGroup() {
	}

	/**
	 * Runs on the observer Handler's thread when the single chat URI or a URI under it changes; it
	 * is empty by default.
	 */
	protected void onRcDbSingle() {
	}

	/**************************************************
	 * 群广播接收
	 */

	protected void onRcGroupUpdate(Intent pIntent) {
	}

	/**
	 * Runs for the exit_group action, which the filter includes only when RECEVIER_SATE_GROUP_EXIT
	 * is set.
	 */
	protected void onRcGroupExit(Intent pIntent) {
	}

	/**
	 * Runs for the send_translation action, which the filter includes only when
	 * RECEVIER_SATE_GROUP_TRANSLA is set.
	 */
	protected void onRcTranslaMsg(Intent pIntent) {
	}

	/**************************************************
	 * 内部类
	 */

	/**
	 * 监听数据库的ContentObserver
	 */
	private class CustomObserverContentObserver extends ContentObserver {
		/**
		 * Holds the single DB flag this observer was created for; it chooses which hook onChange
		 * calls.
		 */
		private int state = 0;

		public CustomObserverContentObserver(int pState) {
			super(mObserverHandler);
			state = pState;
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			// ContentObserver's default two-argument onChange forwards to onChange(boolean), so
			// URI-carrying notifications also reach the dispatch below.
			super.onChange(selfChange, uri);
		}

		@Override
		public void onChange(boolean selfChange) {
			// Each observer is built with exactly one DB bit, so exactly one branch matches.
			if (state == RECEVIER_SATE_DB_SESSION)
				onRcDbSession();
			else if (state == RECEVIER_SATE_DB_SINGLE)
				onRcDbSingle();
			else if (state == RECEVIER_SATE_DB_GROUP)
				onRcDbGroup();
		}
	}

}
