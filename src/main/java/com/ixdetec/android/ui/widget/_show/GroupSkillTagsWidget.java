/*
 * Builds a skill-tag section entirely in code as a vertical stack. It holds a blank 16-unit
 * spacer, a grey divider, and a container with a title, an inset divider and a SkillTagViewAuto,
 * followed by a grey bottom line. The spacer and top divider always show. The container and bottom
 * line start hidden and appear only when setSkillTagList receives a non-empty list. The title
 * comes from settitle.
 */
package com.ixdetec.android.ui.widget._show;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.view.typefaceview.FontTextView;
import com.ixdetec.android.ui.widget.SkillTagViewAuto;

import java.util.List;

/**
 * 职位/求职 详情页面所需
 * 
 * 技能标签
 * 
 */
public class GroupSkillTagsWidget extends LinearLayout {

	private SkillTagViewAuto mSkillTagWidget;

	/** 技能标签底部的那个横线 **/
	private View viewTagSpace;

	/** 技能标签内容层 **/
	private LinearLayout layoutTagContent;

	/** 技能标签标题 **/
	private FontTextView txtTagTitle;

	public GroupSkillTagsWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public GroupSkillTagsWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public GroupSkillTagsWidget(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {

		this.setOrientation(LinearLayout.VERTICAL);
		/** 技能标签父容器 **/
		layoutTagContent = new LinearLayout(getContext());
		layoutTagContent.setOrientation(LinearLayout.VERTICAL);

		View view_space = new View(getContext());
		// Resource 0 clears any background, so the spacer shows whatever lies behind the widget.
		view_space.setBackgroundResource(0);
		addView(view_space, LinearLayout.LayoutParams.MATCH_PARENT, UITools.XH(16));

		View view3 = new View(getContext());
		LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UITools.XH(1));
		view3.setBackgroundColor(0xffdddddd);
		view3.setLayoutParams(params);
		addView(view3, LinearLayout.LayoutParams.MATCH_PARENT, UITools.XH(1));

		txtTagTitle = new FontTextView(getContext());
		txtTagTitle.setBackgroundColor(0xffffffff);
		txtTagTitle.setPadding(UITools.XW(15), 0, UITools.XW(15), 0);
		txtTagTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(26));
		txtTagTitle.setGravity(Gravity.CENTER_VERTICAL);
		// The title row has a fixed height of 61 scaled units, and its text is centred vertically
		// within it.
		layoutTagContent.addView(txtTagTitle, LayoutParams.MATCH_PARENT, UITools.XH(61));

		/** 技能标签与标题中间的分割线 **/
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, UITools.XH(1));
		// The left margin matches the title's 15-unit padding, so the divider starts where the
		// title text starts.
		lp.setMargins(UITools.XW(15), 0, 0, 0);
		View view = new View(getContext());
		view.setBackgroundColor(0xffdddddd);
		layoutTagContent.addView(view, lp);

		mSkillTagWidget = new SkillTagViewAuto(getContext());
		mSkillTagWidget.setBackgroundColor(0xffffffff);
		mSkillTagWidget.setPadding(UITools.XW(15), 0, UITools.XW(15), UITools.XW(18));
		// The tag view wraps its height, so the section grows with the number of tag rows.
		layoutTagContent.addView(mSkillTagWidget, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		addView(layoutTagContent, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		LayoutParams spaceLp = new LayoutParams(LayoutParams.MATCH_PARENT, UITools.XH(1));
		spaceLp.setMargins(0, 0, 0, UITools.XH(16));
		viewTagSpace = new View(getContext());
		viewTagSpace.setBackgroundColor(0xffdddddd);
		// The bottom margin keeps a 16-unit gap below the line; it disappears with the line when
		// the content is hidden.
		addView(viewTagSpace, spaceLp);

		// The section starts hidden until a non-empty tag list arrives.
		setTagContentShowing(false);
	}

	/**
	 * 设置标签内容 可视或隐藏
	 */
	public void setTagContentShowing(final boolean isShowing) {

		// GONE rather than INVISIBLE, so hidden parts take no space in the layout.
		int visibility = isShowing ? View.VISIBLE : View.GONE;
		layoutTagContent.setVisibility(visibility);
		viewTagSpace.setVisibility(visibility);
	}

	/**
	 * 设置技能标签 列表
	 */
	public void setSkillTagList(final List<String> skillTags) {

		// A null or empty list hides the section. The previous tags stay in the tag view but are
		// not visible.
		if (null == skillTags || skillTags.size() == 0) {
			setTagContentShowing(false);
		} else {
			setTagContentShowing(true);
			mSkillTagWidget.setDatalist(skillTags);
		}
	}

	/**
	 * The title can be set while the section is hidden; it shows only once tags arrive.
	 */
	public void settitle(String title) {
		txtTagTitle.setText(title);
	}
}
