/*
 * Builds a search bar in code: a weighted ClearableEditText with a search icon, followed by a
 * cancel label, laid out horizontally. Key presses on the edit box and clear events from
 * ClearableEditText are routed to an optional EventListener. That listener receives doSearch with
 * the current text on Enter and onClear when the text is cleared. The cancel label finishes the
 * hosting Activity. The listener may be set at any time; until it is, Enter is still consumed but
 * no search is run.
 */
package com.ixdetec.android.ui.widget.titlewidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.tools.TextTools;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.view.ClearableEditText;

public class SearchTitleWidget extends LinearLayout implements
		ClearableEditText.OnClearTextListener, View.OnClickListener, View.OnKeyListener {

	private ClearableEditText editText;
	private EventListener mEventListener;

	public SearchTitleWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public SearchTitleWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public SearchTitleWidget(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		setPadding(UITools.XW(9), UITools.XW(9), UITools.XW(9), 0);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);

		// Width MATCH_PARENT with weight 1 lets the edit box take the width left over after the
		// cancel label is measured.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		lp.weight = 1F;
		editText = new ClearableEditText(getContext());
		editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		editText.setTextColor(Color.WHITE);
		editText.setSingleLine();
		editText.setGravity(Gravity.CENTER_VERTICAL);
		editText.setPadding(UITools.XW(20), UITools.XH(9), 0, UITools.XH(9));
		editText.setBackgroundResource(R.drawable.shap_action_bar_edit_search_bkg);
		// setCompoundDrawables uses the drawable's current bounds rather than its intrinsic size,
		// so the bounds are set before that call.
		Drawable draw = getResources().getDrawable(R.drawable.actionbar_img_btn_search);
		draw.setBounds(0, 0, UITools.XW(34), UITools.XH(34));
		draw.getBounds().offset(-UITools.XW(10), 0);
		editText.setCompoundDrawables(draw, null, null, null);
		addView(editText,lp);
		editText.setOnKeyListener(this);
		
		TextView txtCancel = new TextView(getContext());
		// The leading full-width space acts as the gap between the edit box and the label, since
		// the label has no left padding.
		txtCancel.setText("　取消");
		txtCancel.setTextColor(Color.WHITE);
		txtCancel.setPadding(0, UITools.XH(9), 0, UITools.XH(9));
		txtCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(24));
		addView(txtCancel);

		editText.setOnClearTextListener(this);
		txtCancel.setOnClickListener(this);
	}

	public void updateEditText(String key) {
		editText.setText(key);
		TextTools.setEditTextEndSelection(editText);
	}
	
	public void clearSerchKey() {
		editText.setText(null);
	}

	@Override
	public void doClearText() {
		if (mEventListener != null) {
			mEventListener.onClear();
		}
	}

	@Override
	public void onClick(View v) {
		// When the context is not an Activity, for example a wrapper, the tap does nothing.
		if (getContext() instanceof Activity) {
			((Activity) getContext()).finish();
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the ACTION_DOWN of Enter is acted on, so one key press triggers one search. Every
		// other key, and the Enter release, returns false.
		boolean handled = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				if (mEventListener != null) {
					InputMethodManager imm = (InputMethodManager)getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE); 
					if(imm != null){
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0); 
					}
					mEventListener.doSearch(editText.getText().toString());
				}
				// Enter is consumed even with no listener, so it never reaches the single-line
				// editor.
				handled = true;
			}
		}
		return handled;
	}

	public void setOnEventListener(EventListener listener) {
		mEventListener = listener;
	}

	public interface EventListener {
		public void onClear();

		public void doSearch(String key);
	}

}
