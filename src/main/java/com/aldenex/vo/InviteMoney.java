/*
 * A plain serializable bean for one invitation-reward row. It holds a nickname, an occurrence time
 * kept as text and two float amounts. Each is written and read only through its setter and getter,
 * and nothing here converts or checks them.
 */
package com.aldenex.vo;

import java.io.Serializable;

/**
 * 邀请收益 (promote/reward).
 */
public class InviteMoney implements Serializable {
	private String nickname;
	private String occTime;
	private float money1;
	private float money2;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getOccTime() {
		return occTime;
	}

	public void setOccTime(String occTime) {
		this.occTime = occTime;
	}

	public float getMoney1() {
		return money1;
	}

	public void setMoney1(float money1) {
		this.money1 = money1;
	}

	public float getMoney2() {
		return money2;
	}

	public void setMoney2(float money2) {
		this.money2 = money2;
	}
}
