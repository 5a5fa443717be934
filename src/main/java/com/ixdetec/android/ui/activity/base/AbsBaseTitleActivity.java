/*
 * Wraps each screen in a vertical LinearLayout root with the app page background. The root holds
 * an optional title view at the top and the subclass content below it. onCreate builds the root
 * and installs it through the superclass setContentView. This class's own setContentView overloads
 * add views into that root instead of replacing it. The title is found again by a fixed tag, so it
 * can be swapped at runtime, and setTitle calls are ignored.
 */
package com.ixdetec.android.ui.activity.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.tools.UITools;

import java.lang.reflect.Field;

public abstract class AbsBaseTitleActivity extends AbsBaseActivity {
	/**************************************************
	 * 常量定义
	 */

	private static final int TAG_TITLE_WIDGET = 10001;

	/**************************************************
	 * 变量定义
	 */

	private LinearLayout layoutContent;

	/**************************************************
	 * 生命周期
	 **************************************************
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The root must exist before any setContentView call, so a subclass sets its layout only
		// after super.onCreate returns.
		layoutContent = new LinearLayout(getContext());
		layoutContent.setBackgroundColor(getResources().getColor(R.color.app_page_bkg));
		layoutContent.setId(R.id.abs_base_title_activity_root_view);
		layoutContent.setOrientation(LinearLayout.VERTICAL);
		View titleView = buildCustomTitleWidget();
		if (titleView != null) {
			titleView.setTag(TAG_TITLE_WIDGET);
			layoutContent.addView(titleView, buildTitleLayoutParams());
		}
		// Calls super directly, because this class's own setContentView would try to add the root
		// into itself.
		super.setContentView(layoutContent);
	}

	/**************************************************
	 * 抽象、实现方法定义
	 **************************************************
	 */

	/**
	 * 当子类需要创建标题部件时，重写此方法返回对应的部件
	 */
	protected View buildCustomTitleWidget() {
		return null;
	}

	/**
	 * 设置一个自定义的标题进去，可以在运行时变化
	 */
	protected void setTitleWidget(View view) {
		// The tag is an autoboxed Integer and findViewWithTag compares with equals, so the same
		// constant finds the previous title. Index 0 keeps the new title above the content.
		View v = layoutContent.findViewWithTag(TAG_TITLE_WIDGET);
		if (v != null) {
			layoutContent.removeView(v);
		}
		view.setTag(TAG_TITLE_WIDGET);
		layoutContent.addView(view, 0, buildTitleLayoutParams());
	}

	/**
	 * 构建标题部件的布局属性，高度68，宽度，与窗口等宽
	 */
	protected LinearLayout.LayoutParams buildTitleLayoutParams() {
		// Width fills the root; height comes from UITools.XH(68).
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UITools.XH(68));
	}

	/**
	 * 构建内容区的布局属性，高宽均设置为，fill_parent
	 */
	protected LinearLayout.LayoutParams buildContentLayoutParams() {
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	}

	/**
	 * 设置根视图的背景
	 */
	protected void setRootViewBkg(Drawable drawable) {
		layoutContent.setBackgroundDrawable(drawable);
	}

	/**************************************************
	 * 覆盖方法重写
	 **************************************************
	 */

	/**
	 * 设置内容区域，并使用规定的布局属性
	 *
	 * @see Activity#setContentView(View, LayoutParams)
	 */
	@Override
	public void setContentView(int layoutResID) {
		// The layout is inflated with no parent, so its root layout params are dropped and
		// buildContentLayoutParams applies instead.
		View view = LayoutInflater.from(getContext()).inflate(layoutResID, null);
		setContentView(view);
	}

	/**
	 * 设置内容区域，并使用规定的布局属性
	 *
	 * @see Activity#setContentView(View, LayoutParams)
	 */
	@Override
	public void setContentView(View view) {
		setContentView(view, buildContentLayoutParams());
	}

	/**
	 * 设置内容区域，并指定布局属性
	 *
	 * @param view 内容区视图，如果为null，会抛出异常
	 * @param params view的布局属性，若不清楚，可以使用buildContentLayoutParams()方法创建
	 * @see Activity#setContentView(View, LayoutParams)
	 */
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		if (view == null) {
			throw new RuntimeException("空指针错误！请设置一个有效的内容区 view！");
		}
		// Views are appended, so calling setContentView twice stacks both contents under the title
		// rather than replacing the first.
		layoutContent.addView(view, params);
	}

	/**
	 * 无论您尝试设置什么，这个父类是不支持进行标题设置，标题请重写buildCustomTitleWidget()进行修改
	 *
	 * @see Activity#setTitle(CharSequence)
	 */
	@Override
	public void setTitle(int titleId) {

	}

	/**
	 * 无论您尝试设置什么，这个父类是不支持进行标题设置，标题请重写buildCustomTitleWidget()进行修改
	 *
	 * @see Activity#setTitle(CharSequence)
	 */
	protected void setTitle(String title) {

	}

	/**************************************************
	 * 常用工具方法
	 **************************************************
	 */

	/**
	 * 此方法用来获取状态栏的高度。
	 *
	 * @return 状态栏高度的像素值。
	 */
	public int getStatusBarHeight() {
		// Reads the platform's internal status_bar_height dimension id by reflection and converts
		// it to pixels. Any failure, such as a missing class or field, is printed and 0 is
		// returned.
		int result = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			result = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
