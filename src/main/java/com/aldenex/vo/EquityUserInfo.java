/*
 * Serializable snapshot combining an account summary, a position, a float total and a net value.
 * AccountInfo and Position are non-static inner classes, so each instance needs an enclosing
 * EquityUserInfo to be constructed.
 */
package com.aldenex.vo;

import java.io.Serializable;

public class EquityUserInfo implements Serializable{
	private AccountInfo memberAcc;
	private float totalUnUseNum;
	private Position position;
	private float tradeNetValue;
	
	public Position getPosition() {
		return position;
	}
	public void setPosition(Position position) {
		this.position = position;
	}
	public AccountInfo getMemberAcc() {
		return memberAcc;
	}
	public void setMemberAcc(AccountInfo memberAcc) {
		this.memberAcc = memberAcc;
	}
	public float getTradeNetValue() {
		return tradeNetValue;
	}
	public void setTradeNetValue(float tradeNetValue) {
		this.tradeNetValue = tradeNetValue;
	}
	
	public float getTotalUnUseNum() {
		return totalUnUseNum;
	}
	public void setTotalUnUseNum(float totalUnUseNum) {
		this.totalUnUseNum = totalUnUseNum;
	}
	/**
	 * Java serialization of an AccountInfo also writes its enclosing EquityUserInfo, through the
	 * hidden outer reference that every inner class carries.
	 */
	public class AccountInfo implements Serializable {
		/**
		 * balance is a String while deposit, withdraw and both lock amounts are floats, so any
		 * arithmetic on balance needs parsing first.
		 */
		private String balance;
		private float deposit;
		private float lockMoney;
		private float lockMoney2;
		private float withdraw;
		
		public float getWithdraw() {
			return withdraw;
		}
		public void setWithdraw(float withdraw) {
			this.withdraw = withdraw;
		}
		public String getBalance() {
			return balance;
		}
		public void setBalance(String balance) {
			this.balance = balance;
		}
		public float getLockMoney() {
			return lockMoney;
		}
		public void setLockMoney(float lockMoney) {
			this.lockMoney = lockMoney;
		}
		public float getLockMoney2() {
			return lockMoney2;
		}
		public void setLockMoney2(float lockMoney2) {
			this.lockMoney2 = lockMoney2;
		}
		public float getDeposit() {
			return deposit;
		}
		public void setDeposit(float deposit) {
			this.deposit = deposit;
		}
	}
	/**
	 * Position keeps a total num and a lockNum side by side; nothing here checks that lockNum
	 * stays within num.
	 */
	public class Position implements Serializable {
		private float num;
		private float lockNum;
		public float getNum() {
			return num;
		}
		public void setNum(float num) {
			this.num = num;
		}
		public float getLockNum() {
			return lockNum;
		}
		public void setLockNum(float lockNum) {
			this.lockNum = lockNum;
		}
	}
}
