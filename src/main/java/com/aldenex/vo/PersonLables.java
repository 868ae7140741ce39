package com.aldenex.vo;

import java.io.Serializable;

/**
 * 擅长标签 (kept in UserInfo as a serialized list).
 */
public class PersonLables implements Serializable {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
