/*
 * Mutable bean for one comment: the ids of the content item and user it belongs to, a unit number,
 * display titles, the user name, the comment text and its registration date. All of these are set
 * and read through plain accessors without checks.
 */
package com.telvavo.core.domain;

public class Comment {
	private int CommentId;
	private int ContentItemId;
	private String UserId;
	private int Unit;

	/**
	 * These title fields sit beside the numeric ids, but nothing here links them, so they can
	 * drift from the item the id names.
	 */
	private String ContentTitle;
	private String ContentItemTitle;

	private String UserName;
	/**
	 * The field shares the class's name, which Java allows; getComment returns this text.
	 */
	private String Comment;
	private String RegistDate;

	public int getCommentId() {
		return CommentId;
	}

	public void setCommentId(int commentId) {
		this.CommentId = commentId;
	}

	public int getContentItemId() {
		return ContentItemId;
	}

	public void setContentItemId(int contentItemId) {
		this.ContentItemId = contentItemId;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		this.UserId = userId;
	}

	public int getUnit() {
		return Unit;
	}

	public void setUnit(int unit) {
		this.Unit = unit;
	}

	public String getContentTitle() {
		return ContentTitle;
	}

	public void setContentTitle(String contentTitle) {
		this.ContentTitle = contentTitle;
	}

	public String getContentItemTitle() {
		return ContentItemTitle;
	}

	public void setContentItemTitle(String contentItemTitle) {
		this.ContentItemTitle = contentItemTitle;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		this.UserName = userName;
	}

	public String getComment() {
		return Comment;
	}

	public void setComment(String comment) {
		this.Comment = comment;
	}

	public String getRegistDate() {
		return RegistDate;
	}

	public void setRegistDate(String registDate) {
		this.RegistDate = registDate;
	}
}
