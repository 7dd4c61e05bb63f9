/*
 * Immutable pair set once in the constructor; IconResId is a drawable resource id, so it is only
 * meaningful with this app's resources.
 */
package com.telvavo.core.domain;

/**
 * One entry of a viewer's share list: the drawable resource id of its icon and its display name.
 */
public class ShareApplication {
	private int IconResId;
	private String AppName;

	public ShareApplication(int drawableId, String name) {
		this.IconResId = drawableId;
		this.AppName = name;
	}

	public int getIconResId() {
		return IconResId;
	}

	public String getAppName() {
		return AppName;
	}
}
