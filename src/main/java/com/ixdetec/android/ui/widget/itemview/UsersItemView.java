/*
 * Shows one HeloGig as a person row in search results. All three constructors call initViews,
 * which inflates the layout into this view and caches its children, and setData fills the avatar,
 * name, nationality, intro and tag bar. The avatar is loaded asynchronously by Universal Image
 * Loader, and the tag bar is shown only when the gig has a non-empty tag string. getData returns
 * the last value passed to setData, including null.
 */
package com.ixdetec.android.ui.widget.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.widget.SkillTagViewAuto;
import com.ixdetec.jcore.api.beans.HeloGig;
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.ixdetec.jcore.manager.DictManager;
import com.ixdetec.jcore.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 显示专家信息的view 该view 供用户搜索关键词所得列表数据项展示所用
 */
public class UsersItemView extends RelativeLayout {

	private static final int DEFAULT_SALES_COUNT = 0;
	
	private static final String RATING_REGULAR_EXPRESSION=",";

	private HeloGig mHeloGig;

	// 展示头像
	private ImageView itemHeader;
	// 展示姓名
	private TextView itemName;
	// 展示国籍
	private TextView itemCountry;
	private TextView itemIntro;
	private View skillTagContent;
	private SkillTagViewAuto itemSkillTagBar;

	public UsersItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public UsersItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public UsersItemView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		setBackgroundResource(R.drawable.home_item_background);
		LayoutInflater.from(getContext()).inflate(
				R.layout.widget_expert_simple_info_bar, this);
		itemHeader = (ImageView) findViewById(R.id.img_view_header);
		itemName = (TextView) findViewById(R.id.txt_view_user_name);
		itemCountry = (TextView) findViewById(R.id.txt_view_user_country);
		itemIntro = (TextView) findViewById(R.id.txt_view_user_intro);
		skillTagContent = findViewById(R.id.skill_tag_content);
		itemSkillTagBar = (SkillTagViewAuto) findViewById(R.id.skill_tag_bar);
	}

	public void setData(HeloGig heloGig) {
		mHeloGig = heloGig;
		// A null gig only updates the stored reference; the views keep their earlier content.
		if (heloGig != null) {
			ImageLoader.getInstance().displayImage(heloGig.getProfile_photo(),
					itemHeader, ImageLoaderOptions.optionsUserHeader);
			itemName.setText(heloGig.getFirst_name());
			// The numeric country is turned into a string key for DictManager's "nationality"
			// lookup.
			itemCountry.setText(DictManager.getInstanse().getObjString(
					"nationality", String.valueOf(heloGig.getCountry())));
			itemIntro.setText(heloGig.getI_can_do());
			//如果没有标签信息，则隐藏技能标签栏
            if (heloGig.getTags()==null||heloGig.getTags().length()==0)
            {
                skillTagContent.setVisibility(View.GONE);
            }else
            {
                skillTagContent.setVisibility(View.VISIBLE);
                // A maximum line count of 2 is passed before the tag list, which
                // StringUtils.splitString2List builds from the tag string.
                itemSkillTagBar.setMaxLinesNumber(2);
                itemSkillTagBar.setDatalist(StringUtils.splitString2List(heloGig.getTags()));
            }

		}
	}

	/**
	 * 回收资源
	 */
	public void clearCacheData() {
		// Only the avatar is cleared, since it is this row's only image; text and the stored gig
		// stay.
		itemHeader.setImageBitmap(null);
	}

	public HeloGig getData() {
		return mHeloGig;
	}
}
