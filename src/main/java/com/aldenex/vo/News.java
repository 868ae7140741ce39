/*
 * A plain bean for one site message: a numeric id, title, content, time text and a read flag, all
 * set and read through accessors.
 */
package com.aldenex.vo;

import java.io.Serializable;

/**
 * 站内消息 (memberMsg/list). isRead is "T" or "F".
 */
public class News implements Serializable {
	private long id;
	private String title;
	private String content;
	private String occTime;
	/**
	 * Held as text, not boolean, so callers compare it with equals, and null means it was never
	 * set.
	 */
	private String isRead;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getOccTime() {
		return occTime;
	}

	public void setOccTime(String occTime) {
		this.occTime = occTime;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}
}
