/*
 * Builds a reusable action bar by inflating a fixed layout into itself. The bar has a left image
 * button, a centre title that alternates with a logo image, and a right-hand image button and text
 * view. All three constructors run initViews, so the child references are set before any public
 * method can be called. Each setter then changes one child's text, image, listener, visibility or
 * enabled state. When attached to a window, the bar forces its own width to match parent and its
 * height to UITools.XH(68).
 */
package com.ixdetec.android.ui.widget.titlewidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.tools.UITools;

public class CommonActionBar extends RelativeLayout {

	private ImageButton mImgBtnLeft;
	private TextView mTxtViewTitle;
	private ImageView mImgViewLogo;
	private ImageButton mImgBtnRight;
	
	private TextView mTxtViewRight;

	public CommonActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public CommonActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public CommonActionBar(Context context) {
		super(context);
		initViews();
	}
	
	/**
	 * Inflating with this as root attaches the layout's children to the bar, which is why
	 * findViewById on the bar itself finds them. If the layout lacks one of these ids, that field
	 * stays null and the matching setter fails.
	 */
	private void initViews() 
	{
		setBackgroundColor(getResources().getColor(R.color.actionbar_bg_color));
		LayoutInflater.from(getContext()).inflate(R.layout.actionbar_common_layout, this);
		mImgBtnLeft = (ImageButton)findViewById(R.id.actionbar_img_btn_left);
		mTxtViewTitle = (TextView)findViewById(R.id.actionbar_txt_view_title);
		mImgViewLogo = (ImageView)findViewById(R.id.actionbar_img_view_logo);
		mImgBtnRight = (ImageButton)findViewById(R.id.actionbar_img_btn_right);
		mTxtViewRight = (TextView)findViewById(R.id.actionbar_txt_view_right);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Layout params exist only once a parent has assigned them, hence the null check. The
		// values are written in place and replace whatever size the XML declared.
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null) {
			lp.height = UITools.XH(68);
			lp.width  = ViewGroup.LayoutParams.MATCH_PARENT;
		}
	}
	
	/**
	 * Title text and logo are exclusive: showing the text hides the logo, and showImageLogoTitle
	 * does the reverse.
	 */
	public void setActionBarTitle(int titleResId) {
		mTxtViewTitle.setText(titleResId);
		mTxtViewTitle.setVisibility(VISIBLE);
		mImgViewLogo.setVisibility(GONE);
	}
	
	public void setActionBarTitle(String strTitle) {
		mTxtViewTitle.setText(strTitle);
		mTxtViewTitle.setVisibility(VISIBLE);
		mImgViewLogo.setVisibility(GONE);
	}
	
	public void setActionBarTitleOnClickListener(View.OnClickListener onClickListener) {
		mTxtViewTitle.setOnClickListener(onClickListener);
	}
	
	public void showImageLogoTitle() 
	{
		mImgViewLogo.setVisibility(VISIBLE);
		mTxtViewTitle.setVisibility(GONE);
	}
	
	public void setLeftImgBtn(int imageResId, View.OnClickListener onClickListener) {
		mImgBtnLeft.setVisibility(VISIBLE);
		mImgBtnLeft.setImageResource(imageResId);
		mImgBtnLeft.setOnClickListener(onClickListener);
	}
	
	public void setRightImageBtn(int imageResId, View.OnClickListener onClickListener) {
		mImgBtnRight.setVisibility(VISIBLE);
		mImgBtnRight.setImageResource(imageResId);
		mImgBtnRight.setOnClickListener(onClickListener);
	}
	
	/**
	 * Only swaps the drawable; visibility and the click listener stay as the two-argument overload
	 * or the show/hide methods left them.
	 */
	public void setRightImageBtn(int imageResId) {
		mImgBtnRight.setImageResource(imageResId);
	}
	
	public void hideRightImageBtn() {
		mImgBtnRight.setVisibility(GONE);
	}
	
	public void showRightImageBtn() {
		mImgBtnRight.setVisibility(VISIBLE);
	}
	
	public void hideLeftImageBtn() {
		mImgBtnLeft.setVisibility(GONE);
	}
	
	public void showLeftImageBtn() {
		mImgBtnLeft.setVisibility(VISIBLE);
	}
	
	public void setRightTxtView(int txtResId, View.OnClickListener onClickListener) {
		mTxtViewRight.setVisibility(VISIBLE);
		mTxtViewRight.setText(txtResId);
		mTxtViewRight.setOnClickListener(onClickListener);
	}
	
	/**
	 * Keeps any listener set earlier by the resource-id overload.
	 */
	public void setRightTxtView(String text) {
		mTxtViewRight.setVisibility(VISIBLE);
		mTxtViewRight.setText(text);
	}
	
	public void setRightTxtViewEnabled(boolean enable) {
		mTxtViewRight.setEnabled(enable);
	}

	public void setRightImageBtnEnabled(boolean enable) {
		mImgBtnRight.setEnabled(enable);
	}

	public void hideRightTxtView() {
		mTxtViewRight.setVisibility(GONE);
	}
}
