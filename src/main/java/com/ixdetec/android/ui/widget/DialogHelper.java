/*
 * Static helpers for the app's dialogs: one shared ProgressDialog for waiting and upload progress,
 * and one-button alert dialogs for failures. showWaitDialog and showUpLoadDialog both write the
 * same static field, so only the latest progress dialog can be dismissed. Cancelling it clears the
 * field through dismissWaitDialog. Alert dialogs are not kept; each call builds and shows a fresh
 * one whose single button only closes it.
 */
package com.ixdetec.android.ui.widget;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ixdetec.android.R;
import com.ixdetec.jcore.utils.Logger;

@SuppressWarnings("deprecation")
public class DialogHelper {
	private final static String TAG = DialogHelper.class.getSimpleName();

	/**
	 * Shared by both progress methods; keeps the dialog, and through it its Context, referenced
	 * until dismissWaitDialog clears it.
	 */
	private static ProgressDialog mProgressDialog;

	public static void showWaitDialog(Context context, String showMsg,
			boolean... isCancelable) {
		// Always builds a new dialog after dismissing any showing one; dismissWaitDialog can
		// only reach the newest one.
		dismissWaitDialog();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage(showMsg);
		// Only the first vararg is read. With none the dialog is cancelable, so
		// showWaitDialog(ctx, msg) can be cancelled and showWaitDialog(ctx, msg, false) cannot.
		if (isCancelable.length > 0) {
			mProgressDialog.setCancelable(isCancelable[0]);
		} else {
			mProgressDialog.setCancelable(true);
		}
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				DialogHelper.dismissWaitDialog();
			}
		});
		mProgressDialog.show();
	}

	public static void showUpLoadDialog(Context context, int progress, int total) {
		// Any existing dialog is reused, including one opened by showWaitDialog, so repeated calls
		// only update the text, e.g. 1 of 5 and then 2 of 5 in the same dialog. A dialog built
		// here is not cancelable.
		if (null == mProgressDialog) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					DialogHelper.dismissWaitDialog();
				}
			});
		}

		mProgressDialog.setMessage(context.getString(
				R.string.txt_dialog_hint_upload_format, progress, total));
		mProgressDialog.show();
	}

	public static void dismissWaitDialog() {
		// A dialog that is not showing is not dismissed, but the reference is always cleared so
		// showUpLoadDialog builds a fresh one.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			Logger.e(TAG, "进入dismiss");
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}

	public static void showRegisterErrorDialog(Context context, String strReason) {
		// The reason arrives as a literal string, so the title and button resources are resolved
		// here and the String overload of showAlertDialog is used.
		showAlertDialog(context, context.getString(R.string.txt_register_failed), strReason,  context.getString(R.string.btn_txt_ok));
	}

	public static void showLoginErrorDialog(Context context) {
		showAlertDialog(context, R.string.txt_login_failed,
				R.string.txt_username_or_pwd_error, R.string.btn_txt_ok);
	}

	public static void showLogOutErrorDialog(Context context) {
		showAlertDialog(context, R.string.txt_log_out_failed,
				R.string.txt_try_again_later, R.string.btn_txt_ok);
	}

	public static void showUpLoadHeaderImageErrorDialog(Context context) {
		showAlertDialog(context, R.string.txt_upload_image_failed,
				R.string.txt_try_again_later, R.string.btn_txt_ok);
	}
	
	public static void showOperationFailedDialog(Context context, String strError) {
		showAlertDialog(context, context.getString(R.string.txt_info_operation_failed), strError, context.getString(R.string.btn_txt_ok));
	}

	private static void showAlertDialog(Context context, String strTitle, String strMsg, String strBtnMsg) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle(strTitle)
				.setMessage(strMsg).setPositiveButton(strBtnMsg, null).create();
		alertDialog.show();
	}
	
	private static void showAlertDialog(Context context, int titleResId,
			int msgResId, int btnTxtResId) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle(titleResId)
				.setMessage(msgResId).setPositiveButton(btnTxtResId, null).create();
		alertDialog.show();
	}
}
