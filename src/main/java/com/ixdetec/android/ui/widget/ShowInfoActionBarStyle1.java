/*
 * Builds an action bar with a back button, a title and two optional image buttons, inflated into
 * this RelativeLayout over the action-bar background color. Callers set the title text and attach
 * a click listener to each part. The two extra buttons start hidden with default drawables, and
 * the image of mImgBtnContactsDel can be replaced.
 */
package com.ixdetec.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.android.R;

public class ShowInfoActionBarStyle1 extends RelativeLayout{

	private TextView mTxtActionBarTitle;
	private ImageButton mImgBtnBack, mImgBtnContactsAdd, mImgBtnContactsDel;
	
	public ShowInfoActionBarStyle1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	public ShowInfoActionBarStyle1(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public ShowInfoActionBarStyle1(Context context) {
		super(context);
		initViews(context);
	}
	
	private void initViews(Context context){
		setBackgroundColor(getResources().getColor(R.color.actionbar_bg_color));
		// Inflating with this as root attaches the layout and returns this widget, so the lookups
		// below search the whole bar.
		View rootLayout = LayoutInflater.from(context).inflate(R.layout.actionbar_expert_info, this);
		mImgBtnBack = (ImageButton)rootLayout.findViewById(R.id.actionbar_img_btn_back);
		mTxtActionBarTitle = (TextView)rootLayout.findViewById(R.id.actionbar_txt_view_title);
		mImgBtnContactsAdd = (ImageButton)rootLayout.findViewById(R.id.actionbar_img_btn_contacts_add);
		mImgBtnContactsDel = (ImageButton)rootLayout.findViewById(R.id.actionbar_img_btn_contacts_del);
		// mImgBtnContactsAdd is given the share drawable and mImgBtnContactsDel the collect
		// drawable; both start GONE, so they take no space in the bar.
		mImgBtnContactsAdd.setImageResource(R.drawable.btn_share_bkg);
		mImgBtnContactsAdd.setVisibility(View.GONE);
		mImgBtnContactsDel.setImageResource(R.drawable.btn_collect_bkg);
		mImgBtnContactsDel.setVisibility(View.GONE);
	}
	
	public void setActionBarTitle(String strTitle){
		mTxtActionBarTitle.setText(strTitle);
	}
	
	/**
	 * Makes the title text itself respond to taps with the given listener.
	 */
	public void setActionBarTitleOnClickListener(OnClickListener onClickListener){
		mTxtActionBarTitle.setOnClickListener(onClickListener);
	}
	
	public void setBtnBackOnClickListener(OnClickListener onClickListener){
		mImgBtnBack.setOnClickListener(onClickListener);
	}
	
	public void setBtnContactsAddOnClickListener(OnClickListener onClickListener){
		mImgBtnContactsAdd.setOnClickListener(onClickListener);
	}
	
	public void setBtnContactsDelOnClickListener(OnClickListener onClickListener){
		mImgBtnContactsDel.setOnClickListener(onClickListener);
	}
	
	public void setBtnContactsAddVisibility(int visibility){
		
	}
	public void setBtnContactsDelVisibility(int visibility){
		
	}
	public void setBtnContactsDelRes(int res){
		// Replaces the collect drawable set in initViews; res must be a drawable resource id, and
		// the button's visibility is left unchanged.
		mImgBtnContactsDel.setImageResource(res);
	}
	
}
