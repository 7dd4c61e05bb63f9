/*
 * Mutable bean carrying one banner's id, title, integer type, target string, image URL and display
 * order. Each value has a plain getter and setter with no validation and no values derived from
 * the others.
 */
package com.telvavo.core.domain;

public class Banner {
	private int BannerId;
	private String BannerTitle;
	private int BannerType;
	private String BannerTarget;
	private String BannerImageUrl;
	/**
	 * Only stored here; nothing in this class sorts banners by it, so ordering is left to whatever
	 * code reads the value.
	 */
	private int DisplayOrder;

	public int getBannerId() {
		return BannerId;
	}

	public void setBannerId(int bannerId) {
		this.BannerId = bannerId;
	}

	public String getBannerTitle() {
		return BannerTitle;
	}

	public void setBannerTitle(String bannerTitle) {
		this.BannerTitle = bannerTitle;
	}

	public int getBannerType() {
		return BannerType;
	}

	public void setBannerType(int bannerType) {
		this.BannerType = bannerType;
	}

	public String getBannerTarget() {
		return BannerTarget;
	}

	public void setBannerTarget(String bannerTarget) {
		this.BannerTarget = bannerTarget;
	}

	public String getBannerImageUrl() {
		return BannerImageUrl;
	}

	public void setBannerImageUrl(String bannerImageUrl) {
		this.BannerImageUrl = bannerImageUrl;
	}

	public int getDisplayOrder() {
		return DisplayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.DisplayOrder = displayOrder;
	}
}
