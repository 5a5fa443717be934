/*
 * Shows a job seeker's header: avatar, name, gender icon, country name and star rating, taken from
 * a ProviderDetail. The layout is inflated into the widget once, and the child views are cached.
 * setData then fills them; a null detail leaves every view unchanged.
 */
package com.ixdetec.android.ui.widget._show;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.jcore.api.beans.ProviderDetail;
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.ixdetec.jcore.manager.DictManager;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 查看 求职者 用户数据
 * 
 */
public class PeopleHeadWidget extends LinearLayout {

	// 头像
	private ImageView imgHead;

	// 用户名称
	private TextView txtUserName;

	// 性别
	private ImageView imgSex;
	// 国家
	private TextView txtContry;
	// 星级
	private RatingBar mRatingBar;

	public PeopleHeadWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public PeopleHeadWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public PeopleHeadWidget(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {

		LayoutInflater.from(getContext()).inflate(R.layout.layout_show_user_info_header, this);
		imgHead = (ImageView) findViewById(R.id.user_header);
		txtUserName = (TextView) findViewById(R.id.user_name);
		imgSex = (ImageView) findViewById(R.id.user_sex);
		txtContry = (TextView) findViewById(R.id.user_country);
		mRatingBar = (RatingBar) findViewById(R.id.user_rating);
	}

	public void setData(final ProviderDetail providerDetail) {

		if (null != providerDetail) {
			// The avatar loads asynchronously with the shared user-header options.
			ImageLoader.getInstance().displayImage(providerDetail.getProfile_photo(), imgHead, ImageLoaderOptions.optionsUserHeader);
			txtUserName.setText(providerDetail.getName());
			// Only a gender value of 1 shows the male icon; any other value shows the female icon.
			if (1 == providerDetail.getGender()) {
				imgSex.setImageResource(R.drawable.ic_male);
			} else {
				imgSex.setImageResource(R.drawable.ic_female);
			}
			// The numeric country is turned into a string key for the nationality dictionary, so
			// country 5 looks up "5".
			String country = DictManager.getInstanse().getObjString("nationality", String.valueOf(providerDetail.getCountry()));
			if (TextUtils.isEmpty(country)) {
				// INVISIBLE keeps the country's space, so neighbouring views do not shift when the
				// name is missing.
				txtContry.setVisibility(View.INVISIBLE);
			} else {
				txtContry.setVisibility(View.VISIBLE);
				txtContry.setText(country);
			}
			
			// 星级取逗号前的第一个值，解析失败时忽略
			String userStars = providerDetail.getStars();
			if (null != userStars) {
				try {
					// For example, "4.5,3" gives "4.5" and a rating of 4.5. If parsing fails, the
					// rating bar keeps its previous value.
					String ratingStr = userStars.split(",")[0];
					mRatingBar.setRating(Float.valueOf(ratingStr));
				} catch (Exception e) {
				}
			}
		}

	}
}
