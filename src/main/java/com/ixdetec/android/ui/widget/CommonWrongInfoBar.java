/*
 * Compound view that inflates an error-message layout into itself and exposes one text line, which
 * either setter replaces with a string resource or a literal string.
 */
package com.ixdetec.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.android.R;

public class CommonWrongInfoBar extends RelativeLayout {
	private TextView mTxtError;

	public CommonWrongInfoBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public CommonWrongInfoBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public CommonWrongInfoBar(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		View rootView = LayoutInflater.from(getContext()).inflate(
				R.layout.widget_custom_wrong_view, this);

		// Looked up once here so both setErrorMsg overloads can write to it; each constructor runs
		// this before any setter can be called.
		mTxtError = (TextView) rootView.findViewById(R.id.txt_view_info);
	}

	public void setErrorMsg(int errorResId) {
		mTxtError.setText(errorResId);
	}

	public void setErrorMsg(String error) {
		mTxtError.setText(error);
	}
}
