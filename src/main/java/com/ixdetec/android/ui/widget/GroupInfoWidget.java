/*
 * Header view for a group. It inflates its layout into itself; setData then fills the icon from
 * the group's image URL through the shared ImageLoader, the name as plain text and the description
 * as rendered HTML.
 */
package com.ixdetec.android.ui.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.jcore.api.beans.GroupInfo;
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GroupInfoWidget extends RelativeLayout {

	private ImageView headImg;
	private TextView textTitle;
	private TextView textDesc;

	public GroupInfoWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public GroupInfoWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public GroupInfoWidget(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.widget_group_info,
				this);
		// Searched on this view because the layout was inflated with this as its root.
		this.headImg = (ImageView) findViewById(R.id.group_head_iv_icon);
		this.textTitle = (TextView) findViewById(R.id.group_head_txt_name);
		this.textDesc = (TextView) findViewById(R.id.group_head_txt_desc);
	}

	public void setData(GroupInfo data) {
		// A null group leaves whatever was shown before unchanged.
		if (data != null) {
			// The image loads asynchronously with the portfolio display options, so the ImageView
			// may update after setData returns.
			ImageLoader.getInstance().displayImage(data.getGroup_header(),
					headImg, ImageLoaderOptions.optionsItemPortfolio);
			textTitle.setText(data.getGroup_name());
			// The group description is rendered as HTML markup, not plain text; a group may have none.
			textDesc.setText(TextUtils.isEmpty(data.getGroup_info()) ? null : Html.fromHtml(data.getGroup_info()));
		}
	}

}
