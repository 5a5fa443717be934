/*
 * Drop-down category picker: a fixed-height list of radio rows on top and a filler view below it
 * that takes the remaining height. setData fills the list with an "all" entry plus the given
 * filters and checks the first row. Tapping a row or the filler hides the whole widget and
 * notifies the OnEventListener through gone(); a row tap also passes its Filter. The widget
 * consumes every touch on itself, so views behind it get no taps while it is shown.
 */
package com.ixdetec.android.ui.widget.filter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixdetec.android.R;
import com.ixdetec.android.domain.Filter;
import com.ixdetec.android.ui.tools.UITools;

import java.util.List;

public class FilterWidget extends LinearLayout implements View.OnClickListener {

	/**
	 * Row height passed to UITools.XH. It is shared by each radio row and by setDisplayLine.
	 */
	private static final int LINE_HEIGTH = 60;

	private View viewContent;
	private View viewSpace;
	private RadioGroup layoutContent;

	private OnEventListener mOnEventListener;

	public FilterWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public FilterWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public FilterWidget(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		setOrientation(VERTICAL);
		// param-data
		viewContent = LayoutInflater.from(getContext()).inflate(
				R.layout.widget_filter_category, null);
		layoutContent = (RadioGroup) viewContent
				.findViewById(R.id.categorty_filter_content);
		layoutContent.setBackgroundColor(getResources().getColor(
				R.color.color_efefef));
		addView(viewContent);
		// The content area starts five rows tall, that is 5 * UITools.XH(60).
		setDisplayLine(5);

		// param-space
		LayoutParams lp = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Weight 1 lets the filler take whatever height the content leaves.
		lp.weight = 1;
		viewSpace = new View(getContext());
		addView(viewSpace, lp);
		// Event
		viewSpace.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN hides the widget. Returning true for every action keeps the
				// rest of the gesture from reaching other views.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					setVisibility(View.GONE);
					if (mOnEventListener != null) {
						mOnEventListener.gone();
					}
				}
				return true;
			}
		});
		// Consumes touches on the widget itself so that views underneath do not react.
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	public void setData(List<Filter> filters) {
		layoutContent.removeAllViews();
		RadioButton rbItem;
		RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
				LayoutParams.FILL_PARENT, UITools.XH(LINE_HEIGTH));
		// Precondition: filters must be non-null and mutable, because the "all" entry is inserted
		// into the caller's own list at index 0. The caller's list still holds that entry
		// afterwards.
		filters.add(0, new Filter("", getResources().getString(
				R.string.filter_all)));
		for (Filter filter : filters) {
			rbItem = new RadioButton(getContext());
			rbItem.setText(new StringBuffer().append("　 ").append(
					filter.getName()).toString());
			// The Filter is stored as the tag so onClick can read it straight from the clicked
			// row.
			rbItem.setTag(filter);
			rbItem.setGravity(Gravity.CENTER_VERTICAL);
			rbItem.setTextColor(getResources().getColor(R.color.color_666666));
			rbItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(24));
			// An empty ColorDrawable replaces the radio indicator, leaving only the text and the
			// row background.
			rbItem.setButtonDrawable(new ColorDrawable());
			rbItem.setBackgroundResource(R.drawable.filter_item_bkg);
			layoutContent.addView(rbItem, lp);

			rbItem.setOnClickListener(this);
		}
		// 更新UI
		try {
			((RadioButton) layoutContent.getChildAt(0)).setChecked(true);
		} catch (Exception e) {
		}
	}

	/**
	 * Sets the content to an exact pixel height. setDisplayLine also replaces viewContent's layout
	 * params, so whichever of the two is called last wins.
	 */
	public void setContentHeight(int height) {
		UITools.setViewSize(viewContent, LayoutParams.FILL_PARENT, height);
	}

	public void setDisplayLine(int line) {
		int height = UITools.XH(LINE_HEIGTH) * line;
		viewContent.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, height));
	}

	@Override
	public void onClick(View v) {
		// Every row carries a Filter tag. gone() is sent before onClickItem, and the widget hides
		// even when no listener is set.
		if (v.getTag() instanceof Filter) {
			Filter f = (Filter) v.getTag();
			if (mOnEventListener != null) {
				mOnEventListener.gone();
				mOnEventListener.onClickItem(f);
			}
			setVisibility(View.GONE);
		}
	}

	public void setOnEventListener(OnEventListener l) {
		mOnEventListener = l;
	}

	/**
	 * 定义事件监听接口
	 * 
	 */
	public interface OnEventListener {
		public void onClickItem(Filter filter);

		public void gone();
	}
}
