/*
 * List adapter base that adds a contract for replacing, appending and clearing its backing data.
 */
package com.ixdetec.android.ui.adapter;

import android.widget.BaseAdapter;

import java.util.List;

public abstract class ComOptBaseAdapter extends BaseAdapter {
	public abstract void setListData(List<? extends Object> listData);

	public abstract void addListData(List<? extends Object> listData);

	public abstract void clearAllListData();
}
