/*
 * Builds a job skill-tag section in code as a vertical stack. It holds a container with a title
 * from a string resource, an inset divider and a SkillTagViewAuto, followed by a grey bottom line.
 * Unlike GroupSkillTagsWidget, it has no top spacer or divider. Its visibility switch is private,
 * so only setSkillTagList decides whether the container and line are shown, and they start hidden.
 */
package com.ixdetec.android.ui.widget._show;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.view.typefaceview.FontTextView;
import com.ixdetec.android.ui.widget.SkillTagViewAuto;
import com.ixdetec.jcore.api.beans.JobsDetails;

import java.util.List;

/**
 * 职位详情 - 技能标签
 * 
 */
public class JobSkillTagsWidget extends LinearLayout {

	private TextView textDesc;

	private TextView textTitle;

	private TextView textMore;

	private SkillTagViewAuto mSkillTagWidget;

	/** 技能标签底部的那个横线 **/
	private View viewTagSpace;

	/** 技能标签内容层 **/
	private LinearLayout layoutTagContent;

	/** 技能标签标题 **/
	private FontTextView txtTagTitle;

	public JobSkillTagsWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public JobSkillTagsWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public JobSkillTagsWidget(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {

		// Children stack top to bottom: the tag container first, then the bottom line.
		this.setOrientation(LinearLayout.VERTICAL);
		// 技能标签父容器
		layoutTagContent = new LinearLayout(getContext());
		layoutTagContent.setOrientation(LinearLayout.VERTICAL);

		txtTagTitle = new FontTextView(getContext());
		txtTagTitle.setBackgroundColor(0xffffffff);
		txtTagTitle.setPadding(UITools.XW(15), 0, UITools.XW(15), 0);
		txtTagTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(26));
		// The title text is fixed here from resources and has no setter.
		txtTagTitle.setText(getResources().getString(R.string.item_add_skill_tags));
		txtTagTitle.setGravity(Gravity.CENTER_VERTICAL);
		layoutTagContent.addView(txtTagTitle, LayoutParams.MATCH_PARENT, UITools.XH(61));
		// 技能标签与标题中间的分割线
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, UITools.XH(1));
		// The divider's left margin matches the title's 15-unit padding, so it lines up with the
		// title text.
		lp.setMargins(UITools.XW(15), 0, 0, 0);
		View view = new View(getContext());
		view.setBackgroundColor(0xffdddddd);
		layoutTagContent.addView(view, lp);

		mSkillTagWidget = new SkillTagViewAuto(getContext());
		mSkillTagWidget.setBackgroundColor(0xffffffff);
		mSkillTagWidget.setPadding(UITools.XW(15), 0, UITools.XW(15), UITools.XW(18));
		// The tag view wraps its height, so the container grows with the number of tag rows.
		layoutTagContent.addView(mSkillTagWidget, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		addView(layoutTagContent, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		LayoutParams spaceLp = new LayoutParams(LayoutParams.MATCH_PARENT, UITools.XH(1));
		spaceLp.setMargins(0, 0, 0, UITools.XH(16));
		viewTagSpace = new View(getContext());
		viewTagSpace.setBackgroundColor(0xffdddddd);
		// The 16-unit bottom margin belongs to this line, so the gap vanishes when the line is
		// hidden.
		addView(viewTagSpace, spaceLp);

		// Hidden until setSkillTagList gets a non-empty list.
		setTagContentShowing(false);
	}

	/**
	 * 设置职位标题和描述
	 */
	public void setData(final JobsDetails jobs) {

		if (null != jobs && null != textTitle && null != textDesc) {
			textTitle.setText(jobs.getI_can_do());
			textDesc.setText(Html.fromHtml(jobs.getDescribtion()));
		}
	}

	/**
	 * 设置标签内容 可视或隐藏
	 */
	private void setTagContentShowing(final boolean isShowing) {
		// GONE collapses the container and the line, so the widget takes no height while no tags
		// are shown.
		int visibility = isShowing ? View.VISIBLE : View.GONE;
		layoutTagContent.setVisibility(visibility);
		viewTagSpace.setVisibility(visibility);
	}

	/**
	 * 设置技能标签 列表
	 */
	public void setSkillTagList(final List<String> skillTags) {

		// A null or empty list hides the section, and old tags are left in the tag view. A
		// non-empty list shows the section and hands the list to the tag view.
		if (null == skillTags || skillTags.size() == 0) {
			setTagContentShowing(false);
		} else {
			setTagContentShowing(true);
			mSkillTagWidget.setDatalist(skillTags);
		}
	}
}
