/*
 * Inflates the expert-info action bar layout into itself and exposes a back button, a title and
 * two image buttons whose listeners and visibility the caller sets. Each constructor calls
 * initViews, so the child references exist before any setter runs. No listener or visibility is
 * set here, so the buttons keep whatever the layout declares until a caller changes them. Unlike
 * CommonActionBar, it sets no background colour of its own.
 */
package com.ixdetec.android.ui.widget.titlewidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.android.R;

public class ExpertInfoActionBar extends RelativeLayout {

	private ImageButton mImgBtnBack;
	private TextView mTxtActionBarTitle;
	private ImageButton mImgBtnContactsAdd;
	private ImageButton mImgBtnContactsDel;

	public ExpertInfoActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public ExpertInfoActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public ExpertInfoActionBar(Context context) {
		super(context);
		initViews(context);
	}
	
	private void initViews(Context context) 
	{
		// inflate returns the root passed in, here the bar itself, so the lookups search the
		// children just attached.
		View rootLayout = LayoutInflater.from(context).inflate(R.layout.actionbar_expert_info, this);
		mImgBtnBack = (ImageButton)rootLayout.findViewById(R.id.actionbar_img_btn_back);
		mTxtActionBarTitle = (TextView)rootLayout.findViewById(R.id.actionbar_txt_view_title);
		mImgBtnContactsAdd = (ImageButton)rootLayout.findViewById(R.id.actionbar_img_btn_contacts_add);
		mImgBtnContactsDel = (ImageButton)rootLayout.findViewById(R.id.actionbar_img_btn_contacts_del);
	}
	
	public void setActionBarTitle(String strTitle) {
		mTxtActionBarTitle.setText(strTitle);
	}
	
	public void setActionBarTitleOnClickListener(View.OnClickListener onClickListener) {
		mTxtActionBarTitle.setOnClickListener(onClickListener);
	}
	
	public void setBtnBackOnClickListener(View.OnClickListener onClickListener) {
		mImgBtnBack.setOnClickListener(onClickListener);
	}
	
	public void setBtnContactsAddOnClickListener(View.OnClickListener onClickListener) {
		mImgBtnContactsAdd.setOnClickListener(onClickListener);
	}
	
	public void setBtnContactsDelOnClickListener(View.OnClickListener onClickListener) {
		mImgBtnContactsDel.setOnClickListener(onClickListener);
	}
	
	/**
	 * Takes one of View.VISIBLE, INVISIBLE or GONE and passes it straight to the button.
	 */
	public void setBtnContactsAddVisibility(int visibility) 
	{
		mImgBtnContactsAdd.setVisibility(visibility);
	}
	
	public void setBtnContactsDelVisibility(int visibility) 
	{
		mImgBtnContactsDel.setVisibility(visibility);
	}
}
