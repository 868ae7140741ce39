/*
 * Holds one page of chat messages plus the room's total count. parseMsgJson builds it from a
 * reply's text: org.json reads the text and finds the container, then fastjson maps that object
 * onto this class and its nested Message type. When parsing succeeds the list is never null, but a
 * null result still has to be handled.
 */
package com.aldenex.vo;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天室消息 (chat/read): one page of messages and the room's total count.
 */
public class UserMessage implements Serializable {
	private long totalNum;
	private List<Message> list;

	/**
	 * Reads the "container" object of the reply ({"totalNum":..., "list":[...]}). Without it the
	 * page is empty; text that is not JSON gives null.
	 */
	public static UserMessage parseMsgJson(String result) {
		UserMessage msg = null;
		try {
			JSONObject obj = new JSONObject(result);
			// isNull is true both for a missing key and for JSON null, so both give an empty page
			// with totalNum 0.
			msg = obj.isNull("container") ? new UserMessage() : JSON.parseObject(obj.optString("container"), UserMessage.class);
			// A container without a "list" key leaves list null after mapping; filling it here
			// keeps the non-null-list rule.
			if (msg.getList() == null) {
				msg.setList(new ArrayList<Message>());
			}
		} catch (JSONException e) {
		}
		return msg;
	}

	public long getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(long totalNum) {
		this.totalNum = totalNum;
	}

	public List<Message> getList() {
		return list;
	}

	public void setList(List<Message> list) {
		this.list = list;
	}

	/**
	 * One chat message. createTime is epoch millis.
	 */
	public static class Message implements Serializable {
		private long id;
		private long memberId;
		private String memberNickname;
		private String headImg;
		private String msg;
		private long createTime;

		public Message() {
		}

		/**
		 * The parameter order differs from the field order, and two String and two long parameters
		 * sit next to each other, so swapped arguments still compile.
		 */
		public Message(String msg, long createTime, String headImg, String memberNickname, long memberId, long id) {
			this.msg = msg;
			this.createTime = createTime;
			this.headImg = headImg;
			this.memberNickname = memberNickname;
			this.memberId = memberId;
			this.id = id;
		}

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public long getMemberId() {
			return memberId;
		}

		public void setMemberId(long memberId) {
			this.memberId = memberId;
		}

		public String getMemberNickname() {
			return memberNickname;
		}

		public void setMemberNickname(String memberNickname) {
			this.memberNickname = memberNickname;
		}

		public String getHeadImg() {
			return headImg;
		}

		public void setHeadImg(String headImg) {
			this.headImg = headImg;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public long getCreateTime() {
			return createTime;
		}

		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}
	}
}
