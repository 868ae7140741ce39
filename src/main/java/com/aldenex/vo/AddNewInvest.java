/*
 * Serializable holder pairing a Fund with a string flag and a balance wrapper; each field stays
 * null until its setter runs.
 */
package com.aldenex.vo;

import java.io.Serializable;

public class AddNewInvest implements Serializable{
	private Fund productVo;
	private String hasStop;
	private CurrentBalance memberAcc;
	
	public Fund getProductVo() {
		return productVo;
	}
	public void setProductVo(Fund productVo) {
		this.productVo = productVo;
	}
	public String getHasStop() {
		return hasStop;
	}
	public void setHasStop(String hasStop) {
		this.hasStop = hasStop;
	}
	public CurrentBalance getMemberAcc() {
		return memberAcc;
	}
	public void setMemberAcc(CurrentBalance memberAcc) {
		this.memberAcc = memberAcc;
	}



	/**
	 * Non-static inner class: building one needs an enclosing AddNewInvest, and Java serialization
	 * writes that outer object along with it.
	 */
	public class CurrentBalance implements Serializable{
		private float balance;

		public float getBalance() {
			return balance;
		}

		public void setBalance(float balance) {
			this.balance = balance;
		}

	}

}
