/*
 * Holds the home-page reply as three lists: Banner items, NoticeContent notices and Fund products.
 * It only keeps what is passed to its setters. Any list left unset stays null, so readers must
 * check before iterating.
 */
package com.aldenex.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 首页数据 (index/main): banners, notices and recommended products.
 */
public class Index implements Serializable {
	private List<Banner> banners;
	private List<NoticeContent> notices;
	/**
	 * Elements are Fund objects, the same type that PersonalHome.MyFundlist wraps as productVo.
	 */
	private List<Fund> products;

	public List<Banner> getBanners() {
		return banners;
	}

	public void setBanners(List<Banner> banners) {
		this.banners = banners;
	}

	public List<NoticeContent> getNotices() {
		return notices;
	}

	public void setNotices(List<NoticeContent> notices) {
		this.notices = notices;
	}

	public List<Fund> getProducts() {
		return products;
	}

	public void setProducts(List<Fund> products) {
		this.products = products;
	}

	/**
	 * One banner: its title and the page it opens.
	 */
	public static class Banner implements Serializable {
		private String title;
		private String url;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
