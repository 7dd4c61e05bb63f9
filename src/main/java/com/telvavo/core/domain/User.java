/*
 * Result of getUser, of which only UserIdx is kept; Gson leaves it 0 when the reply lacks the key.
 */
package com.telvavo.core.domain;

/**
 * A member as the id check sees it: UserIdx 0 means no member has the id.
 */
public class User {
	private int UserIdx;

	public int getUserIdx() {
		return UserIdx;
	}

	public void setUserIdx(int userIdx) {
		this.UserIdx = userIdx;
	}
}
