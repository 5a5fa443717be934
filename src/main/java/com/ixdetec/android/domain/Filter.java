package com.ixdetec.android.domain;

/**
 * 筛选条件的一项：id是提交给接口的值（空串表示“全部”），name是显示的文字。
 */
public class Filter {

	private String id;
	private String name;

	public Filter(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
