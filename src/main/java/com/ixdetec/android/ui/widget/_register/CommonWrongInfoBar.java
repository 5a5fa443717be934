/*
 * An error bar for registration and login that inflates its layout into itself and lets callers
 * set its message by resource ID or by string.
 */
package com.ixdetec.android.ui.widget._register;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.android.R;

/**
 * 注册或登录 - 信息有误提示栏
 * 
 */
public class CommonWrongInfoBar extends RelativeLayout {

	private TextView mTxtError;

	public CommonWrongInfoBar(Context context, AttributeSet attrs, int defStyle) {
		
		super(context, attrs, defStyle);
		initViews(context);
	}

	public CommonWrongInfoBar(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		initViews(context);
	}

	public CommonWrongInfoBar(Context context) {
		
		super(context);
		initViews(context);
	}

	/**
	 * Inflating with this as the root attaches the layout's children directly to the bar, and the
	 * message TextView is looked up among them.
	 */
	private void initViews(Context context) {
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.widget_custom_wrong_view, this);
		mTxtError = (TextView) view.findViewById(R.id.txt_view_info);
	}
	
	/**
	 * 设置提示内容
	 */
	public void setErrorMsg(final int errorResId) {
		
		// This overload treats the int as a string resource ID, not as a number to print.
		mTxtError.setText(errorResId);
	}
	
	/**
	 * 设置提示内容
	 */
	public void setErrorMsg(final String error) {
		
		mTxtError.setText(error);
	}
}
