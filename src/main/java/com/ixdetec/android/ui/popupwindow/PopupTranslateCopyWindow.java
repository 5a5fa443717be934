package com.ixdetec.android.ui.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixdetec.android.R;

/**
 * Focusable wrap-content popup placed directly above an anchor view.
 */
public class PopupTranslateCopyWindow extends PopupWindow {
	private int mPopupViewHeight;

	private View mPopupView;

	public PopupTranslateCopyWindow(Context context) {
		
	}
	
	public PopupTranslateCopyWindow(View contentView, Context context) {
		this(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// Placement assumes the popup is exactly this tall. The real content height is never
		// measured.
		mPopupViewHeight = context.getResources().getDimensionPixelSize(
				R.dimen.common_item_height_40dp);
	}

	PopupTranslateCopyWindow(View contentView, int width, int height,
			boolean focusable) {
		super(contentView, width, height, focusable);
		mPopupView = contentView;
	}
	
	public void enableClickOutSideDismiss() {
		// Selecting this, in your PopupWindow will dismiss it when you touch somewhere outside of it
		setBackgroundDrawable(new BitmapDrawable());
		// Set the pop-up to be touched outside of it, automatic cancellation occurs back
		setOutsideTouchable(true);
	}
	
	public void enableKeyBackDismiss() {
		setOutsideTouchable(true);
		if (mPopupView != null) {
			// The content view needs focus to receive the back key
			mPopupView.setFocusableInTouchMode(true);// focusable

			mPopupView.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& (keyCode == KeyEvent.KEYCODE_BACK)
							&& isShowing()) {
						// Pressing back closes the visible popup
						dismiss();// popupWindow
					}
					// Returning false leaves the key event free for other handling.
					return false;
				}
			});
		}
	}
	
	public void showPopWndAtParentViewCenterLocation(View parentView) {
		int horizontalOffset = 0;
		// showAsDropDown puts the popup below the anchor. Shifting up by the anchor height plus
		// the popup height puts it just above. An 80px popup over a 100px anchor gives -180. Left
		// edges align because the horizontal offset is 0.
		int verticalOffset = -(mPopupViewHeight + parentView.getHeight());
		showAsDropDown(parentView, horizontalOffset, verticalOffset);
	}
	

}
