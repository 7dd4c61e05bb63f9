/*
 * Filled by Gson from the server's reply to any changing call.
 */
package com.telvavo.core.domain;

/**
 * Answer of a service call that changes something. ResultCode 0 is success; a new instance starts
 * at -1 so that a result built locally after a failure never reads as success.
 */
public class RequestResult {
	/**
	 * Gson builds the object through its no-argument constructor, so this initialiser runs and a
	 * reply without ResultCode leaves -1, which reads as failure.
	 */
	private int ResultCode = -1;
	private String Reason;

	public int getResultCode() {
		return ResultCode;
	}

	public void setResultCode(int resultCode) {
		this.ResultCode = resultCode;
	}

	public String getReason() {
		return Reason;
	}

	public void setReason(String reason) {
		this.Reason = reason;
	}
}
