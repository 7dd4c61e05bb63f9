package com.telvavo.core.domain;

/**
 * One entry of a viewer's share list: the drawable resource id of its icon and its display name.
 */
public class ShareApplication {
	private int IconBitmap;
	private String AppName;

	public ShareApplication(int drawableId, String name) {
		this.IconBitmap = drawableId;
		this.AppName = name;
	}

	public int getIconBitmap() {
		return IconBitmap;
	}

	public String getAppName() {
		return AppName;
	}
}
