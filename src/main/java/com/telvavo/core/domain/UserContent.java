/*
 * Plain bean linking a content item id and a user id with an ownership type code.
 */
package com.telvavo.core.domain;

public class UserContent {
	private int ContentItemId;
	private String UserId;
	/**
	 * A new instance starts at 0, the first code listed beside the field, until setOwnType is
	 * called.
	 */
	private int OwnType; // 0 구매  1 기간만료 2 선물  3 보관함 삭제  5 큐레이션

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

	public int getOwnType() {
		return OwnType;
	}

	public void setOwnType(int ownType) {
		OwnType = ownType;
	}
}
