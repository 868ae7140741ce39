package com.aldenex.vo;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页广告 (ad/ad). pic is the image path under the image host.
 */
public class SplashAd implements Serializable {
	private String name;
	private String link;
	private String pic;

	/**
	 * Reads the "list" array of the reply. Null when it is missing or the text is not JSON.
	 */
	public static List<SplashAd> parseAd(String result) {
		List<SplashAd> list = null;
		try {
			JSONObject obj = new JSONObject(result);
			if (obj.has("list")) {
				list = JSON.parseArray(obj.optString("list"), SplashAd.class);
			}
		} catch (JSONException e) {
		}
		return list;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
