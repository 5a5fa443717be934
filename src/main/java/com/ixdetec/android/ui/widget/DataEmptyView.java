/*
 * Empty-state placeholder showing one image and one message. Both come from the empty_view
 * styleable attributes when the view is inflated from XML, and fall back to the liked-list image
 * and text otherwise. The message can later be replaced with setEmptyTxtInfo.
 */
package com.ixdetec.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.android.R;

public class DataEmptyView extends LinearLayout {
	private TextView mEmptyTxtInfo;
	private ImageView mEmptyImage;

	public DataEmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context, attrs);
	}

	public DataEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}

	public DataEmptyView(Context context) {
		super(context);
		initViews(context, null);
	}

	private void initViews(Context context, AttributeSet attrs) {
		int emptyImageId = R.drawable.ic_empty_view_like;
		int emptyTxtId = R.string.txt_list_liked_empty;

		// Index 0 is the image and index 1 the text of the empty_view styleable, and an attribute
		// left out of the XML keeps its default. The code-only constructor passes null attrs, so
		// it starts with both defaults.
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.empty_view);
			emptyImageId = a.getResourceId(0, R.drawable.ic_empty_view_like);
			emptyTxtId = a.getResourceId(1, R.string.txt_list_liked_empty);
			a.recycle();
		}
		View rootView = LayoutInflater.from(context).inflate(
				R.layout.layout_data_empty_view, this);

		// 两个关联的view
		mEmptyImage = (ImageView) rootView.findViewById(R.id.empty_image);
		mEmptyImage.setImageResource(emptyImageId);
		mEmptyTxtInfo = (TextView) rootView.findViewById(R.id.empty_txt_info);
		mEmptyTxtInfo.setText(emptyTxtId);
	}

	public void setEmptyTxtInfo(String strInfo) {
		mEmptyTxtInfo.setText(strInfo);
	}
}
