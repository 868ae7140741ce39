package com.aldenex.vo;

import java.io.Serializable;

/**
 * 个人标签 (kept in UserInfo as a serialized list).
 */
public class PersonTags implements Serializable {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
