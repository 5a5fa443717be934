/*
 * Horizontal bar of equally wide filter buttons separated by thin divider views; at most one
 * button is checked, and tapping the checked one clears it. Each button is a clickable
 * LinearLayout wrapping a disabled CheckBox subclass, so the wrapper receives the tap and finds
 * the box again by TAG_RADIO_BTN. The wrapper's tag holds its position, which onClick passes to
 * OnEventListener.select. setItemText and clearAllCheckedState reach the buttons through the same
 * child layout.
 */
package com.ixdetec.android.ui.widget.filter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.jcore.utils.Logger;

/**
 * 用户服务列表顶部筛选控件
 * 
 */
public class ServiceFilterWidget extends LinearLayout implements
		View.OnClickListener {

	/**
	 * Tag value that marks the inner check box so findViewWithTag can locate it inside its
	 * wrapper.
	 */
	private static final int TAG_RADIO_BTN = 0x01001001;

	/**
	 * The checked box, or null when none is checked.
	 */
	private CustomTextView currentRadioButton;
	private OnEventListener mOnEventListener;

	public ServiceFilterWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public ServiceFilterWidget(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		setBackgroundResource(R.drawable.bg_list_filter_content);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public void setDatas(String... names) {
		if (getChildCount() > 0)
			removeAllViews();
		boolean isFirst = true;
		LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		for (int i = 0; i < names.length; i++) {
			// A divider goes before every button except the first, so button i sits at child index
			// 2*i. For example, three labels give the children button, divider, button, divider,
			// button.
			if (!isFirst) {
				View div = new View(getContext());
				div.setBackgroundColor(0xffdddddd);
				addView(div, UITools.XW(1), UITools.XH(30));
			}
			isFirst = false;
			View btn = buildItemView(names[i]);
			// The index is stored as an autoboxed Integer, which onClick casts back.
			btn.setTag(i);
			addView(btn, lp);
		}
	}
	
	public void setItemText(int index, String name) {
		// Child 2*index skips the dividers. An index past the last button gives null, and no text
		// changes.
		View view = getChildAt(index*2);
		Logger.i("---> 查看view状态："+view);
		if (view instanceof ViewGroup) {
			view = ((ViewGroup) view).getChildAt(0);
			if (view instanceof CustomTextView) {
				((CustomTextView) view).setText(new StringBuilder(String.valueOf(name)).append(" ").toString());
			}
		}
	}

	private View buildItemView(String name) {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setClickable(true);
		// Blocking descendant focus, together with the box being disabled and non-clickable, sends
		// every tap to this layout's listener.
		layout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		layout.setGravity(Gravity.CENTER);
		CustomTextView rbBtn = new CustomTextView(getContext());
		rbBtn.setTag(TAG_RADIO_BTN);
		// A trailing space is appended to the label, the same as setItemText does.
		rbBtn.setText(new StringBuilder(String.valueOf(name)).append(" ").toString());
		rbBtn.setButtonDrawable(new ColorDrawable());
		rbBtn.setPadding(0, UITools.XH(15), 0, UITools.XH(15));
		rbBtn.setTextColor(getResources().getColorStateList(
				R.drawable.btn_text_filters_green_color));
		Drawable drawArrow = getResources().getDrawable(
				R.drawable.btn_filter_arrow);
		// The arrow's bounds are set by hand because setCompoundDrawables draws each drawable with
		// its own bounds.
		drawArrow.setBounds(0, 0, UITools.XW(16), UITools.XW(8));
		rbBtn.setCompoundDrawables(null, null, drawArrow, null);
		layout.addView(rbBtn);
		layout.setOnClickListener(this);
		return layout;
	}

	@Override
	public void onClick(View v) {
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			View btn = group.findViewWithTag(TAG_RADIO_BTN);
			if (btn instanceof CustomTextView) {
				CustomTextView rb = (CustomTextView) btn;

				// The old box is unchecked first. If the tapped box was the current one, it stays
				// unchecked and the selection becomes null. Otherwise it is checked and becomes
				// current. In both cases select receives the button's index, so the listener gets
				// the same index whether the button was selected or cleared.
				if (currentRadioButton != null) {
					currentRadioButton.setChecked(false);
				}
				rb.setChecked((currentRadioButton == rb) ? false : true);
				currentRadioButton = (currentRadioButton == rb) ? null : rb;
				if (mOnEventListener != null) {
					mOnEventListener.select((Integer) v.getTag());
				}
			}
		}
	}
	
	/**
	 * 清除全部选中状态
	 * 
	 */
	public void clearAllCheckedState() {
		// Unchecks every box without calling the listener.
		currentRadioButton = null;
		for (int i = 0; i < this.getChildCount(); i++) {
			View v = getChildAt(i);
			if (v instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) v;
				View btn = group.findViewWithTag(TAG_RADIO_BTN);
				if (btn instanceof CustomTextView) {
					((CustomTextView) btn).setChecked(false);
				}
			}
		}
	}

	/**
	 * 当过滤的选项被选中时触发
	 * 
	 */
	public interface OnEventListener {
		/**
		 * 当任何选项被选中时， 都会返回对应的索引
		 * 
		 * @param index
		 */
		public void select(int index);
	}

	public void setOnEventListener(OnEventListener l) {
		mOnEventListener = l;
	}

	private class CustomTextView extends CheckBox {

		public CustomTextView(Context context) {
			super(context);
			init();
		}

		/**
		 * Disabled and non-clickable so the box never toggles itself. setChecked calls from the
		 * outer class still change its state.
		 */
		private void init() {
			setEnabled(false);
			setFocusable(false);
			setClickable(false);
		}

	}
}
