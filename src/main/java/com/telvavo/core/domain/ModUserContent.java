/*
 * Pairs a user-content id with an ownership type code, set together by the sole two-argument
 * constructor and changeable afterwards through setters.
 */
package com.telvavo.core.domain;

public class ModUserContent {

	private int userContentId;
	private int ownType; // 0 정식구매 , 1 임시구매 (기간만료) , 2 선물, 3 보관함 삭제, 5큐레이션

	public ModUserContent(int userContentId, int ownType){
		this.userContentId = userContentId;
		this.ownType = ownType;
	}

	public int getUserContentId() {
		return userContentId;
	}

	public void setUserContentId(int userContentId) {
		this.userContentId = userContentId;
	}

	public int getOwnType() {
		return ownType;
	}

	/**
	 * Accepts any int; codes outside those listed at the field are not rejected.
	 */
	public void setOwnType(int ownType) {
		this.ownType = ownType;
	}
}
