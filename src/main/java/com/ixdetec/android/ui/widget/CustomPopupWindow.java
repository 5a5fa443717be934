package com.ixdetec.android.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Focusable popup around one content view. By default it wraps its content (for drop-downs);
 * showFullScreenPopupWindow stretches it over the whole window. Back-key and outside-touch
 * dismissal are switched on by the two enable methods.
 */
public class CustomPopupWindow extends PopupWindow {

	private View mContentView;

	public CustomPopupWindow(View contentView) {
		// Focusable, so an EditText in the content can take the keyboard.
		super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mContentView = contentView;
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * 按返回键时关闭弹窗
	 */
	public void enableKeyBackDismiss() {
		setFocusable(true);
		if (mContentView != null) {
			// The content needs focus to see the back key.
			mContentView.setFocusableInTouchMode(true);
			mContentView.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
							&& isShowing()) {
						dismiss();
						return true;
					}
					return false;
				}
			});
		}
	}

	/**
	 * 点击弹窗外部时关闭弹窗
	 */
	public void enablOutsideClickDismiss() {
		// A background is what lets the popup see touches outside its content.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
	}

	/**
	 * Shows the popup over the whole window the anchor belongs to, content aligned to the bottom.
	 * The anchor may be a view that is not attached to any window (the choose-photo sheets pass
	 * their own content); the activity of the content view is used then.
	 */
	public void showFullScreenPopupWindow(View anchor) {
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		View parent = anchor;
		if (parent == null || parent.getWindowToken() == null) {
			Activity activity = findActivity(mContentView != null ? mContentView.getContext() : null);
			if (activity == null && anchor != null) {
				activity = findActivity(anchor.getContext());
			}
			if (activity != null) {
				parent = activity.getWindow().getDecorView();
			}
		}
		if (parent == null) {
			return;
		}
		showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
	}

	private static Activity findActivity(Context context) {
		while (context != null) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			if (!(context instanceof ContextWrapper)) {
				break;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}
}
