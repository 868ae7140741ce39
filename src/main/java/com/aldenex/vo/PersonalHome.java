/*
 * Models an operator's home page as one object. The top level holds an online flag, total profit,
 * money and an invest count. The operator's profile sits in a nested Member, and the operator's
 * funds come as MyFundlist wrappers, each holding one Fund. Nothing is derived or checked here,
 * and memberDetail and list stay null until set.
 */
package com.aldenex.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 操盘手主页 (user/operatorInfo). onLine is "T" when the operator is online.
 */
public class PersonalHome implements Serializable {
	/**
	 * Held as text, so checks must use equals; null means the flag was never set.
	 */
	private String onLine;
	private float totalProfit;
	private float money;
	private int investNum;
	private Member memberDetail;
	private List<MyFundlist> list;

	public String getOnLine() {
		return onLine;
	}

	public void setOnLine(String onLine) {
		this.onLine = onLine;
	}

	public float getTotalProfit() {
		return totalProfit;
	}

	public void setTotalProfit(float totalProfit) {
		this.totalProfit = totalProfit;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public int getInvestNum() {
		return investNum;
	}

	public void setInvestNum(int investNum) {
		this.investNum = investNum;
	}

	public Member getMemberDetail() {
		return memberDetail;
	}

	public void setMemberDetail(Member memberDetail) {
		this.memberDetail = memberDetail;
	}

	public List<MyFundlist> getList() {
		return list;
	}

	public void setList(List<MyFundlist> list) {
		this.list = list;
	}

	/**
	 * The operator. createTime is epoch millis text; tag and stockBlock are comma separated.
	 */
	public static class Member implements Serializable {
		private String nickName;
		private String headImg;
		private String sign;
		private String intro;
		/**
		 * Parse with Long.parseLong before building a Date; non-numeric text throws
		 * NumberFormatException.
		 */
		private String createTime;
		/**
		 * Splitting on "," yields the single tags: "a,b" gives two. An empty string still gives
		 * one empty element from String.split, so skip empty entries before showing them.
		 */
		private String tag;
		private String stockBlock;

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getHeadImg() {
			return headImg;
		}

		public void setHeadImg(String headImg) {
			this.headImg = headImg;
		}

		public String getSign() {
			return sign;
		}

		public void setSign(String sign) {
			this.sign = sign;
		}

		public String getIntro() {
			return intro;
		}

		public void setIntro(String intro) {
			this.intro = intro;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public String getStockBlock() {
			return stockBlock;
		}

		public void setStockBlock(String stockBlock) {
			this.stockBlock = stockBlock;
		}
	}

	/**
	 * One fund of the operator.
	 */
	public static class MyFundlist implements Serializable {
		/**
		 * Each element wraps its Fund one level down, so readers go through getProductVo() and may
		 * meet null there.
		 */
		private Fund productVo;

		public Fund getProductVo() {
			return productVo;
		}

		public void setProductVo(Fund productVo) {
			this.productVo = productVo;
		}
	}
}
