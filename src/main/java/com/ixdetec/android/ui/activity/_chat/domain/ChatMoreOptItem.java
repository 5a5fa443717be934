/*
 * A plain holder pairing a name string with an int icon resource id, with getters, setters and
 * toString.
 */
package com.ixdetec.android.ui.activity._chat.domain;

public class ChatMoreOptItem {
	
	//图标item名称
	private String itemName;
	
	//图标资源id
	private int itemIconResId;

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public int getItemIconResId() {
		return itemIconResId;
	}

	public void setItemIconResId(int itemIconResId) {
		this.itemIconResId = itemIconResId;
	}
	
	

	@Override
	public String toString() {
		// Prints the icon id before the name.
		return "ChatMoreOptItem [itemIconResId=" + itemIconResId
				+ ", itemName=" + itemName + "]";
	}
	
	
}
