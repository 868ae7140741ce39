/*
 * Serializable record of one referred friend, holding a nickname and a creation time kept as text,
 * with plain accessors.
 */
package com.aldenex.vo;

import java.io.Serializable;

/**
 * 推广的好友 (promote/reg, promote/auth, promote/deposit).
 */
public class Friend implements Serializable {
	private String nickname;
	private String createTime;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
