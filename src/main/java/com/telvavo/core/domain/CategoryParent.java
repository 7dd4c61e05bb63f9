/*
 * Top-level category as Gson fills it from getCategoryParent; its id is the value
 * getContentCategory takes to list the categories under it.
 */
package com.telvavo.core.domain;

public class CategoryParent {
	private int CategoryParentId;
	private String CategoryParentName;

	public int getCategoryParentId() {
		return CategoryParentId;
	}

	public void setCategoryParentId(int categoryParentId) {
		this.CategoryParentId = categoryParentId;
	}

	public String getCategoryParentName() {
		return CategoryParentName;
	}

	public void setCategoryParentName(String categoryParentName) {
		this.CategoryParentName = categoryParentName;
	}
}
