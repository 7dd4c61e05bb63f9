/*
 * Mutable holder for the outcome of a login: a result code, the user's database index and chosen
 * id, a login token, a phone reset count and a user name.
 */
package com.telvavo.core.domain;

public class LoginResult {
	private int ResultCode;
	private int UserIndex;  // DB 의 인덱스
	private String UserId;  // 사용자가 선택한  ID , 즉 이메일 주소
	private String LoginToken;
	private int PhoneResetCount;
	private String UserName;

	public int getPhoneResetCount() {
		return PhoneResetCount;
	}

	public void setPhoneResetCount(int phoneResetCount) {
		PhoneResetCount = phoneResetCount;
	}

	/**
	 * This is the only constructor, so every instance needs all five values up front. UserName is
	 * not among them and stays null until setUserName is called.
	 */
	public LoginResult(int resultCode, int userIndex, String userId, String loginToken, int phoneResetCount) {
		ResultCode = resultCode;
		UserIndex = userIndex;
		UserId = userId;
		LoginToken = loginToken;
		PhoneResetCount = phoneResetCount;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		this.UserName = userName;
	}

	public int getUserIndex() {
		return UserIndex;
	}

	public int getResultCode() {
		return ResultCode;
	}

	public void setResultCode(int resultCode) {
		ResultCode = resultCode;
	}

	public void setUserIndex(int userIndex) {
		UserIndex = userIndex;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getLoginToken() {
		return LoginToken;
	}

	public void setLoginToken(String loginToken) {
		LoginToken = loginToken;
	}


}
