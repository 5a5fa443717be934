/*
 * Shows a titled card of skill tags that stays hidden until a non-empty tag list arrives. The
 * constructor builds a container holding the title, an indented separator and a SkillTagViewAuto.
 * It then adds a bottom separator beside that container and hides both. setSkillTagList shows or
 * hides the container and the bottom separator together, and forwards a non-empty list to the tag
 * view.
 */
package com.ixdetec.android.ui.widget._show;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.view.typefaceview.FontTextView;
import com.ixdetec.android.ui.widget.SkillTagViewAuto;

import java.util.List;

public class PeoplesSkillTagsWidget extends LinearLayout {

	private LinearLayout layoutTagContent;
	private SkillTagViewAuto mSkillTagWidget;
	private FontTextView txtTagTitle;
	private View viewTagSpace;

	public PeoplesSkillTagsWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public PeoplesSkillTagsWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public PeoplesSkillTagsWidget(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		this.setOrientation(VERTICAL);

		layoutTagContent = new LinearLayout(getContext());
		layoutTagContent.setOrientation(VERTICAL);

		// The title text comes from a string resource, with a white background of its own.
		txtTagTitle = new com.ixdetec.android.ui.view.typefaceview.FontTextView(this.getContext());
		txtTagTitle.setBackgroundColor(0xffffffff);
		txtTagTitle.setPadding(UITools.XW(15), 0, UITools.XW(15), 0);
		txtTagTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(26));
		txtTagTitle.setText(getResources().getString(R.string.txt_my_skills));
		txtTagTitle.setGravity(Gravity.CENTER_VERTICAL);
		layoutTagContent.addView(txtTagTitle, LayoutParams.MATCH_PARENT, UITools.XH(61));

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, UITools.XH(1));
		lp.setMargins(UITools.XW(15), 0, 0, 0);
		View view = new View(getContext());
		view.setBackgroundColor(0xffdddddd);
		layoutTagContent.addView(view, lp);

		mSkillTagWidget = new com.ixdetec.android.ui.widget.SkillTagViewAuto(getContext());
		mSkillTagWidget.setBackgroundColor(0xffffffff);
		mSkillTagWidget.setPadding(UITools.XW(15), 0, UITools.XW(15), UITools.XW(18));
		layoutTagContent.addView(mSkillTagWidget, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		this.addView(layoutTagContent, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// This separator sits outside layoutTagContent, so setTagContentShowing has to toggle it
		// separately.
		LayoutParams spaceLp = new LayoutParams(LayoutParams.MATCH_PARENT, UITools.XH(1));
		viewTagSpace = new View(getContext());
		viewTagSpace.setBackgroundColor(0xffdddddd);
		this.addView(viewTagSpace, spaceLp);

		// The widget starts hidden. GONE takes no space, so a widget that never receives tags
		// leaves no gap.
		setTagContentShowing(false);
	}

	/**
	 * The container and the bottom separator are always switched together, so the separator never
	 * shows without its card.
	 */
	private void setTagContentShowing(boolean isShowing) {
		int visibility = isShowing ? View.VISIBLE : View.GONE;
		layoutTagContent.setVisibility(visibility);
		viewTagSpace.setVisibility(visibility);
	}

	/**
	 * For a null or empty list the card is hidden, and the tag view is not given that list. It
	 * keeps whatever tags it held before, out of sight.
	 */
	public void setSkillTagList(List<String> skillTags) {
		if (skillTags == null || skillTags.size() == 0) {
			setTagContentShowing(false);
		} else {
			setTagContentShowing(true);
			mSkillTagWidget.setDatalist(skillTags);
		}
	}

}
