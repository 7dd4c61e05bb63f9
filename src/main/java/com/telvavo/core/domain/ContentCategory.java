/*
 * Category under a parent, filled by Gson from getContentCategory; CategoryParentId points back to
 * the CategoryParent it was listed for.
 */
package com.telvavo.core.domain;

public class ContentCategory {
	/**
	 * The value getSearchContens takes as categoryId.
	 */
	private int CategoryId;
	private int CategoryParentId;
	private String CategoryName;
	private String CategoryCoverUrl;

	public int getCategoryId() {
		return CategoryId;
	}

	public void setCategoryId(int categoryId) {
		this.CategoryId = categoryId;
	}

	public int getCategoryParentId() {
		return CategoryParentId;
	}

	public void setCategoryParentId(int categoryParentId) {
		this.CategoryParentId = categoryParentId;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public void setCategoryName(String categoryName) {
		this.CategoryName = categoryName;
	}

	public String getCategoryCoverUrl() {
		return CategoryCoverUrl;
	}

	public void setCategoryCoverUrl(String categoryCoverUrl) {
		this.CategoryCoverUrl = categoryCoverUrl;
	}

	/**
	 * The name, so that a list adapter shows it as the label.
	 */
	@Override
	public String toString() {
		// Returns null when the name was never set.
		return CategoryName;
	}
}
