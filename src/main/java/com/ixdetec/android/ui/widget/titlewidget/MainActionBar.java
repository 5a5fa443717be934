/*
 * Inflates the main action bar layout into itself, with a menu button, a title and a search
 * button. initViews runs in every constructor and gives the search button a default listener that
 * opens SearchTabActivity from the view's context. Callers attach the other listeners through the
 * setters.
 */
package com.ixdetec.android.ui.widget.titlewidget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.SearchTabActivity;

public class MainActionBar extends RelativeLayout {

	private ImageButton mImgBtnMenu;
	private TextView mTxtActionBarTitle;
	private ImageButton mImgBtnSearch;

	public MainActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public MainActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public MainActionBar(Context context) {
		super(context);
		initViews(context);
	}
	
	private void initViews(Context context) 
	{
		View rootLayout = LayoutInflater.from(context).inflate(R.layout.actionbar_main, this);
		mImgBtnMenu = (ImageButton)rootLayout.findViewById(R.id.actionbar_img_main_menu);
		mTxtActionBarTitle = (TextView)rootLayout.findViewById(R.id.actionbar_txt_main_title);
		mImgBtnSearch = (ImageButton)rootLayout.findViewById(R.id.actionbar_img_btn_search);
		// This default behaviour stays in place unless setBtnContactsDelOnClickListener later
		// replaces it.
		mImgBtnSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//to search page
				Intent intent = new Intent(getContext(), SearchTabActivity.class);
				getContext().startActivity(intent);
			}
		});
	}
	
	public void setActionBarTitle(String strTitle) {
		mTxtActionBarTitle.setText(strTitle);
	}
	
	public void setActionBarTitleOnClickListener(View.OnClickListener onClickListener) {
		mTxtActionBarTitle.setOnClickListener(onClickListener);
	}
	
	/**
	 * Despite its name, this sets the listener on the menu button.
	 */
	public void setBtnBackOnClickListener(View.OnClickListener onClickListener) {
		mImgBtnMenu.setOnClickListener(onClickListener);
	}
	
	/**
	 * Sets the search button's listener and replaces the default one that opens SearchTabActivity,
	 * since a View holds one click listener at a time.
	 */
	public void setBtnContactsDelOnClickListener(View.OnClickListener onClickListener) {
		mImgBtnSearch.setOnClickListener(onClickListener);
	}
	
}
