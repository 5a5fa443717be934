/*
 * Renders a titled card listing education or work-experience entries, one text block per entry.
 * The constructor builds a fixed top spacer and an empty card container. Each setData overload
 * then clears the card, adds a title row and calls the matching buildChildView once per array
 * element. Each buildChildView call appends a thin separator and a multi-line text view. A null or
 * empty array hides the whole widget instead. Because every call with data rebuilds the card from
 * scratch, setData can be called again with fresh data without leaving duplicated rows.
 */
package com.ixdetec.android.ui.widget._show;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.tools.TextTools;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.utils.TimeFormatUtils;
import com.ixdetec.android.ui.view.typefaceview.FontTextView;
import com.ixdetec.jcore.manager.DictManager;

public class PeoplesEduListWidget extends LinearLayout {

	private LinearLayout layoutContent;
	private ServicesSkillTagsWidget mServicesSkillTagsWidget;
	private TextView textTitle;
	private TextView textDesc;

	private TextView textMore;
	private TextView txtTagTitle;
	private View viewTagSpace;
	private TextView txtDesc;

	public PeoplesEduListWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public PeoplesEduListWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public PeoplesEduListWidget(Context context) {
		super(context);
		initViews();
	}

	/**
	 * Builds the permanent part of the layout: a transparent spacer placed directly in this
	 * widget, then the card container that setData later fills. The separator added here only
	 * lasts until the first setData call that has data, because that call empties the card.
	 */
	private void initViews() {
		this.setOrientation(VERTICAL);

		View space_view = new View(getContext());
		space_view.setBackgroundColor(0x00000000);
		LayoutParams space_params = new LayoutParams(LayoutParams.MATCH_PARENT, UITools.XH(16));
		this.addView(space_view, space_params);

		layoutContent = new LinearLayout(getContext());
		layoutContent.setBackgroundResource(R.drawable.home_item_background);
		layoutContent.setOrientation(VERTICAL);
		LayoutParams spaceLp = new LayoutParams(LayoutParams.MATCH_PARENT, UITools.XH(1));
		viewTagSpace = new View(getContext());
		viewTagSpace.setBackgroundColor(0xffdddddd);
		layoutContent.addView(viewTagSpace, spaceLp);

		this.addView(layoutContent, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * A null or empty array hides the widget and leaves the card's old rows untouched, so a later
	 * non-empty call is still needed to refresh it. Otherwise the card becomes a title row, then
	 * one separator and one text block for each entry, in array order. For example, three schools
	 * give seven child views.
	 */
	public void setData(String title, com.ixdetec.jcore.api.beans.EducationInfo[] education) {
		if (education == null || education.length == 0) {
			this.setVisibility(View.GONE);
			return;
		} else {
			// Emptying the card first keeps repeated calls from stacking rows. It also drops the
			// separator created in initViews.
			layoutContent.removeAllViews();
			this.setVisibility(View.VISIBLE);
		}

		// A new title view is made on each call because the previous one was removed with the rest
		// of the card.
		FontTextView txtTagTitle = new com.ixdetec.android.ui.view.typefaceview.FontTextView(this.getContext());
		txtTagTitle.setPadding(UITools.XW(15), 0, UITools.XW(15), 0);
		txtTagTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(26));
		txtTagTitle.setText(title);
		txtTagTitle.setGravity(Gravity.CENTER_VERTICAL);
		layoutContent.addView(txtTagTitle, LayoutParams.MATCH_PARENT, UITools.XH(61));

		for (com.ixdetec.jcore.api.beans.EducationInfo edu : education) {
			buildChildView(edu);
		}
	}

	/**
	 * Appends one entry to the card: a separator indented on the left only, then a text view whose
	 * three lines are built in a StringBuffer. The lines are school and degree, then join and
	 * leave dates joined by "-", then the description. School and dates are each passed through
	 * TextTools.buildStringParams with "??" as the second argument.
	 */
	private void buildChildView(com.ixdetec.jcore.api.beans.EducationInfo info) {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, UITools.XH(1));
		lp.setMargins(UITools.XW(15), 0, 0, 0);
		View view = new View(getContext());
		view.setBackgroundColor(0xffdddddd);
		layoutContent.addView(view, lp);

		FontTextView txtDesc = new com.ixdetec.android.ui.view.typefaceview.FontTextView(getContext());
		txtDesc.setTextColor(getResources().getColor(R.color.color_666666));
		txtDesc.setPadding(UITools.XW(15), UITools.XW(15), UITools.XW(15), UITools.XW(15));
		txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(24));
		txtDesc.setGravity(Gravity.CENTER_VERTICAL);
		layoutContent.addView(txtDesc, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		StringBuffer sb = new StringBuffer();
		// The degree value is looked up in the "degree" dictionary of DictManager instead of being
		// appended raw.
		sb.append(TextTools.buildStringParams(info.getSchool(), "??")).append(" (").append(DictManager.getInstanse().getObjString("degree", info.getDegree())).append(")").append("\n");
		sb.append(TextTools.buildStringParams(TimeFormatUtils.formatExperienceDate(getContext(), info.getJoin_time()), "??")).append("-").append(TextTools.buildStringParams(TimeFormatUtils.formatExperienceDate(getContext(), info.getLeave_time()), "??")).append("\n");
		// The cast makes both ternary branches CharSequence, so append(CharSequence) is chosen.
		// Html.fromHtml turns the markup into text, and the toString below keeps only the
		// characters, not the spans. An empty or null description adds nothing after the second
		// newline.
		sb.append(TextUtils.isEmpty(info.getDescription()) ? "" : (CharSequence) Html.fromHtml(info.getDescription()));
		txtDesc.setText(sb.toString());
	}

	/**
	 * Same flow as the education overload, run over work-experience entries and their own
	 * buildChildView.
	 */
	public void setData(String title, com.ixdetec.jcore.api.beans.ExperienceInfo[] experiance) {
		if (experiance == null || experiance.length == 0) {
			this.setVisibility(View.GONE);
			return;
		} else {
			layoutContent.removeAllViews();
			this.setVisibility(View.VISIBLE);
		}

		FontTextView txtTagTitle = new com.ixdetec.android.ui.view.typefaceview.FontTextView(this.getContext());
		txtTagTitle.setPadding(UITools.XW(15), 0, UITools.XW(15), 0);
		txtTagTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(26));
		txtTagTitle.setText(title);
		txtTagTitle.setGravity(Gravity.CENTER_VERTICAL);
		layoutContent.addView(txtTagTitle, LayoutParams.MATCH_PARENT, UITools.XH(61));

		for (com.ixdetec.jcore.api.beans.ExperienceInfo exp : experiance) {
			buildChildView(exp);
		}
	}

	/**
	 * Builds the same three-line block as the education entry, except the first line is the
	 * company name with the job title in parentheses. The title is appended as is, so a null title
	 * shows as the text "null".
	 */
	private void buildChildView(com.ixdetec.jcore.api.beans.ExperienceInfo info) {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, UITools.XH(1));
		lp.setMargins(UITools.XW(15), 0, 0, 0);
		View view = new View(getContext());
		view.setBackgroundColor(0xffdddddd);
		layoutContent.addView(view, lp);

		FontTextView txtDesc = new com.ixdetec.android.ui.view.typefaceview.FontTextView(getContext());
		txtDesc.setTextColor(getResources().getColor(R.color.color_666666));
		txtDesc.setPadding(UITools.XW(15), UITools.XW(15), UITools.XW(15), UITools.XW(15));
		txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(24));
		txtDesc.setGravity(Gravity.CENTER_VERTICAL);
		layoutContent.addView(txtDesc, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		StringBuffer sb = new StringBuffer();
		sb.append(TextTools.buildStringParams(info.getCompany_name(), "??")).append(" (").append(info.getTitle()).append(")").append("\n");
		sb.append(TextTools.buildStringParams(TimeFormatUtils.formatExperienceDate(getContext(), info.getJoin_time()), "??")).append("-").append(TextTools.buildStringParams(TimeFormatUtils.formatExperienceDate(getContext(), info.getLeave_time()), "??")).append("\n");
		sb.append(TextUtils.isEmpty(info.getDescription()) ? "" : (CharSequence) Html.fromHtml(info.getDescription()));
		txtDesc.setText(sb.toString());
	}

}
