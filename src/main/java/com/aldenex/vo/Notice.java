/*
 * Wraps a single NoticeContent, exposed through a plain getter and setter.
 */
package com.aldenex.vo;

public class Notice {
	private NoticeContent content;

	public NoticeContent getContent() {
		return content;
	}

	public void setContent(NoticeContent content) {
		this.content = content;
	}
}
