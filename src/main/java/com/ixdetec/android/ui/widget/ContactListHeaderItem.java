/*
 * Contact-list header row built from an inflated layout holding an icon, a name and an
 * unread-message counter. Each constructor calls initView to bind the three views, after which the
 * setters change them directly.
 */
package com.ixdetec.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.android.R;

public class ContactListHeaderItem extends RelativeLayout {
	private ImageView mHeaderIcon;
	private TextView mHeaderName;
	private TextView mHeaderUnreadMsg;
	private LayoutInflater mInflater;
	
	public void setUnReadMsg(int unReadCount){
		 // Converted to a string first, because setText(int) would treat the count as a string
		 // resource id.
		 mHeaderUnreadMsg.setText(unReadCount+"");
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE, not the count.
	 */
	public void setHeaderUnreadMsg(int  visible) {
		mHeaderUnreadMsg.setVisibility(visible);
	}

	public void setmHeaderIcon(int  headIcon) {
		this.mHeaderIcon.setImageResource(headIcon);
	}

	public void setmHeaderName(int  resid) {
		 this.mHeaderName.setText(resid);
	}

	public ContactListHeaderItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public ContactListHeaderItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ContactListHeaderItem(Context context){
		super(context);
		initView(context);
	}
	
	/**
	 * Public, so a second call would inflate another copy of the layout into this view.
	 */
	public void initView(Context context ){
		this.mInflater = LayoutInflater.from(context);
		View rootView = mInflater.inflate(R.layout.adapter_contact_header, this);
		this.mHeaderIcon = (ImageView) rootView.findViewById(R.id.img_contact_header);
		this.mHeaderName = (TextView) rootView.findViewById(R.id.tv_contact_name);
		this.mHeaderUnreadMsg = (TextView) rootView.findViewById(R.id.txt_unread_msg_count);
	}
}
