/*
 * Shows a fixed card made of a spacer, a separator, a title row and an HTML-rendered description,
 * all created once in the constructor. The setData overloads only change the text of those
 * existing views, so they can be called any number of times after construction without altering
 * the layout. The service and job overloads set both title and description. The string overload
 * sets the description only.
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
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.view.typefaceview.FontTextView;
import com.ixdetec.jcore.api.beans.HeloGigDetail;
import com.ixdetec.jcore.api.beans.JobsDetails;

public class PeoplesInfoWidget extends LinearLayout{
	
	private LinearLayout layoutContent ;
	private ServicesSkillTagsWidget mServicesSkillTagsWidget ;
	private TextView textTitle;
	private TextView textDesc;

	private TextView textMore;
	private FontTextView txtTagTitle ;
	private View viewTagSpace ;
	private TextView txtDesc;
	
	public PeoplesInfoWidget(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initViews();
	}
	
	public PeoplesInfoWidget(Context context, AttributeSet attrs){
		super(context, attrs);
		initViews();
	}
	
	public PeoplesInfoWidget(Context context){
		super(context);
		initViews();
	}
	
	private void initViews(){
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
		layoutContent.addView(viewTagSpace,spaceLp);
		
		// The title starts as a fixed string. Only the service and job overloads replace it.
		txtTagTitle = new com.ixdetec.android.ui.view.typefaceview.FontTextView(this.getContext());
		txtTagTitle.setPadding(UITools.XW(15), 0, UITools.XW(15), 0);
		txtTagTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(26));
		txtTagTitle.setText("我的简介");
		txtTagTitle.setGravity(Gravity.CENTER_VERTICAL);
		layoutContent.addView(txtTagTitle,LayoutParams.MATCH_PARENT,UITools.XH(61));
       
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, UITools.XH(1));
		lp.setMargins(UITools.XW(15), 0, 0, 0);
		View view = new View(getContext());
		view.setBackgroundColor(0xffdddddd);
		layoutContent.addView(view, lp);
		
		txtDesc = new com.ixdetec.android.ui.view.typefaceview.FontTextView(getContext());
		txtDesc.setTextColor(getResources().getColor(R.color.color_666666));
		txtDesc.setPadding(UITools.XW(15), UITools.XW(15),UITools.XW(15), UITools.XW(15));
		txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(24));
		txtDesc.setGravity(Gravity.CENTER_VERTICAL);
		layoutContent.addView(txtDesc,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		
		// textTitle and textDesc are aliases of the same two views. The detail overloads and
		// setData(String), which writes txtDesc directly, therefore all edit one description view.
		textTitle = txtTagTitle;
		textDesc = txtDesc;
		
		this.addView(layoutContent,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
	}
	
	
	/**
	 * A null detail is ignored and the current text stays. The description is set as Html.fromHtml
	 * output, so simple markup shows as styled text rather than as literal tags.
	 */
	public void setData(HeloGigDetail detail){
		if(detail != null){
			textTitle.setText(detail.getI_can_do());
			textDesc.setText(Html.fromHtml(detail.getDetail()));
		}
	}
	
	public void setData(JobsDetails jobs){
		if(jobs != null){
			textTitle.setText(jobs.getI_can_do());
			textDesc.setText(Html.fromHtml(jobs.getDescribtion()));
		}
	}
	
	/**
	 * Null or empty input clears the description. The title is left as it was.
	 */
	public void setData(String desc){
		txtDesc.setText(TextUtils.isEmpty(desc) ? null : Html.fromHtml(desc));
		
	}
	
}
