/*
 * Static helpers that show a Toast, from either a string or a string resource id, with short or
 * long duration.
 */
package com.ixdetec.android.ui.tools;

import android.content.Context;
import android.widget.Toast;

import com.ixdetec.android.R;

/**
 * toast
 */
public class ToastUtils {

	// android网络或服务器连接错误
	public static void showNetworkOrServerConnectError(Context context) {
		// Shows the fixed connection-error string with the long duration.
		showMessageLong(context, R.string.txt_network_or_server_connect_error);
	}
	
	public static void showMessage(Context context,
			String strMsg) {
		Toast.makeText(context, strMsg, Toast.LENGTH_SHORT).show();
	}

	public static void showMessage(Context context,
			int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
	
	public static void showMessageLong(Context context,
			int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}
	
	public static void showMessageLong(Context context,
			String strMsg) {
		Toast.makeText(context, strMsg, Toast.LENGTH_LONG).show();
	}
}
