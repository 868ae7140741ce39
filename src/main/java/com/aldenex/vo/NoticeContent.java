package com.aldenex.vo;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告 (content/list, and the "content" of content/find).
 */
public class NoticeContent implements Serializable {
	private int id;
	private String name;
	private String intro;

	/**
	 * Reads the "list" array of the reply. Null when it is missing or the text is not JSON.
	 */
	public static List<NoticeContent> parseNotice(String result) {
		List<NoticeContent> list = null;
		try {
			JSONObject obj = new JSONObject(result);
			if (obj.has("list")) {
				list = JSON.parseArray(obj.optString("list"), NoticeContent.class);
			}
		} catch (JSONException e) {
		}
		return list;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}
}
