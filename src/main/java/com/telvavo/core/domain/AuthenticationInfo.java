/*
 * Carries the login credentials to BootstrapService.login; it has no getters, because Gson reads
 * the capitalised fields directly and writes them out as the JSON keys.
 */
package com.telvavo.core.domain;

/**
 * Login request; PhoneNumber is the encrypted number as the caller sends it.
 */
public class AuthenticationInfo {
	private String UserId;
	private String Password;
	private String PhoneNumber;
	private String AppCode;

	public AuthenticationInfo(String userId, String password, String phoneNumber, String appCode) {
		this.UserId = userId;
		this.Password = password;
		this.PhoneNumber = phoneNumber;
		this.AppCode = appCode;
	}
}
