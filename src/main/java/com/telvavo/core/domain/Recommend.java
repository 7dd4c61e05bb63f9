/*
 * Plain bean pairing a content item id with a user id, readable and writable through accessors
 * without checks.
 */
package com.telvavo.core.domain;

public class Recommend {
	private int ContentItemId;
	private String UserId;

	public int getContentItemId() {
		return ContentItemId;
	}

	public void setContentItemId(int contentItemId) {
		ContentItemId = contentItemId;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}
}
