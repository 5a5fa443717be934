package com.ixdetec.android.domain;

/**
 * “我”页面菜单的一项：标题和图标资源。
 */
public class MeItem {

	private String title;
	private int iconResId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIconResId() {
		return iconResId;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}
}
