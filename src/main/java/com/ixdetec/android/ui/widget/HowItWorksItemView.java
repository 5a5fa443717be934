/*
 * One item of an introduction screen, pairing an image with a description. Each constructor
 * inflates the layout and binds both views, and callers then fill them through the two setters.
 */
package com.ixdetec.android.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.android.R;

public class HowItWorksItemView extends RelativeLayout {

	private ImageView mIntroImage;
	private TextView mIntroDesc;
	
	public HowItWorksItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public HowItWorksItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	public HowItWorksItemView(Context context) {
		super(context);
		initViews(context);
	}
	
	private void initViews(Context context){
		// Inflating with this as root attaches the layout's views directly under this
		// RelativeLayout, so the returned view is this itself and both lookups go through it.
		View rootView = LayoutInflater.from(context).inflate(R.layout.layout_how_it_works_item_view, this);
		mIntroDesc = (TextView) rootView.findViewById(R.id.item_intro_desc);
		mIntroImage = (ImageView) rootView.findViewById(R.id.item_intro_image);
	}
	
	public void setIntroDesc(String strDesc) {
		mIntroDesc.setText(strDesc);
	}
	
	public void setIntroImage(Drawable imageDrawable) {
		mIntroImage.setImageDrawable(imageDrawable);
	}

}
