/*
 * Reuses the expert-info action bar layout with the bar's background colour and turns its two
 * contact buttons into share and collect buttons that start hidden. Every constructor runs
 * initViews. Callers then set the title and the listeners for back, share and collect. They show
 * the collect button through its visibility setter and can swap its image with
 * setBtnContactsDelRes.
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

public class ShowInfoActionBarStyle1 extends RelativeLayout {

	private ImageButton mImgBtnBack;
	private TextView mTxtActionBarTitle;
	private ImageButton mImgBtnContactsAdd;
	private ImageButton mImgBtnContactsDel;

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
	
	private void initViews(Context context) 
	{
		setBackgroundColor(getResources().getColor(R.color.actionbar_bg_color));
		View rootLayout = LayoutInflater.from(context).inflate(R.layout.actionbar_expert_info, this);
		mImgBtnBack = (ImageButton)rootLayout.findViewById(R.id.actionbar_img_btn_back);
		mTxtActionBarTitle = (TextView)rootLayout.findViewById(R.id.actionbar_txt_view_title);
		
		// The field names follow the layout ids: the add button shows the share image and the
		// delete button shows the collect image.
		mImgBtnContactsAdd = (ImageButton)rootLayout.findViewById(R.id.actionbar_img_btn_contacts_add);
		mImgBtnContactsDel = (ImageButton)rootLayout.findViewById(R.id.actionbar_img_btn_contacts_del);
		mImgBtnContactsAdd.setImageResource(R.drawable.btn_share_bkg);
		// Both start GONE, so neither can be tapped until its visibility is changed.
		mImgBtnContactsAdd.setVisibility(GONE);
		mImgBtnContactsDel.setImageResource(R.drawable.btn_collect_bkg);
		mImgBtnContactsDel.setVisibility(GONE);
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
	
	public void setBtnContactsAddVisibility(int visibility) 
	{
	}
	
	/**
	 * Passes View.VISIBLE, INVISIBLE or GONE straight to the collect button.
	 */
	public void setBtnContactsDelVisibility(int visibility) 
	{
		mImgBtnContactsDel.setVisibility(visibility);
	}
	
	/**
	 * Replaces only the collect button's image; its listener and visibility stay unchanged.
	 */
	public void setBtnContactsDelRes(int res) {
		mImgBtnContactsDel.setImageResource(res);
	}
}
