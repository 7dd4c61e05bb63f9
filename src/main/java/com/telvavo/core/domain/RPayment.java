/*
 * Mutable bean for the state of one payment request: pay id, the value kept in MulNo, a payment
 * URL, a state string, an error message and an error number. All of these are stored as strings
 * without checks.
 */
package com.telvavo.core.domain;

public class RPayment {
	private String PayId;
	private String MulNo;
	private String RPayUrl;
	private String State;
	private String ErrorMessage;
	/**
	 * Even the error number is a String, so leading zeros or non-digit text are kept exactly as
	 * given.
	 */
	private String RErrNo;

	public String getPayId() {
		return PayId;
	}

	public void setPayId(String payId) {
		this.PayId = payId;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		this.State = state;
	}

	public String getErrorMessage() {
		return ErrorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.ErrorMessage = errorMessage;
	}

	public String getMulNo() {
		return MulNo;
	}

	public void setMulNo(String mulNo) {
		this.MulNo = mulNo;
	}

	public String getRPayUrl() {
		return RPayUrl;
	}

	public void setRPayUrl(String RPayUrl) {
		this.RPayUrl = RPayUrl;
	}

	public String getRErrNo() {
		return RErrNo;
	}

	public void setRErrNo(String RErrNo) {
		this.RErrNo = RErrNo;
	}
}
