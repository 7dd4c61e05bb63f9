/*
 * Mutable bean for one saved reading note: ids of the note, content and content item, the item's
 * title, subtitle and unit, and the owning user. It also holds a note kind with its text label, a
 * page index, summary and comment, start and end points and a registration date, all through plain
 * accessors with no checks or derived values.
 */
package com.telvavo.core.domain;

public class ReadNote {
	private int NoteId; //저장된 독서노트 id
	private int ContentId; //전체콘텐츠id

	private int ContentItemId;
	private String Title;
	private String SubTitle;
	private int Unit;
	private String UserId;

	/**
	 * NoteKind and NoteKindText are set separately, so nothing here keeps the label matching the
	 * numeric kind.
	 */
	private int NoteKind;
	private String NoteKindText;
	private int PageIndex;
	private String Summary;
	private String Comment;

	/**
	 * StartPoint and EndPoint are independent ints; no ordering, such as start not exceeding end,
	 * is enforced here.
	 */
	private int StartPoint;
	private int EndPoint;

	/**
	 * Kept as a string, so no date parsing or format check happens in this class.
	 */
	private String RegistDate;

	public int getNoteId() {
		return NoteId;
	}

	public void setNoteId(int noteId) {
		NoteId = noteId;
	}

	public int getContentId() {
		return ContentId;
	}

	public void setContentId(int contentId) {
		ContentId = contentId;
	}

	public int getContentItemId() {
		return ContentItemId;
	}

	public void setContentItemId(int contentItemId) {
		ContentItemId = contentItemId;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getSubTitle() {
		return SubTitle;
	}

	public void setSubTitle(String subTitle) {
		SubTitle = subTitle;
	}

	public int getUnit() {
		return Unit;
	}

	public void setUnit(int unit) {
		Unit = unit;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public int getNoteKind() {
		return NoteKind;
	}

	public void setNoteKind(int noteKind) {
		NoteKind = noteKind;
	}

	public String getNoteKindText() {
		return NoteKindText;
	}

	public void setNoteKindText(String noteKindText) {
		NoteKindText = noteKindText;
	}

	public int getPageIndex() {
		return PageIndex;
	}

	public void setPageIndex(int pageIndex) {
		PageIndex = pageIndex;
	}

	public String getSummary() {
		return Summary;
	}

	public void setSummary(String summary) {
		Summary = summary;
	}

	public String getComment() {
		return Comment;
	}

	public void setComment(String comment) {
		Comment = comment;
	}

	public int getStartPoint() {
		return StartPoint;
	}

	public void setStartPoint(int startPoint) {
		StartPoint = startPoint;
	}

	public int getEndPoint() {
		return EndPoint;
	}

	public void setEndPoint(int endPoint) {
		EndPoint = endPoint;
	}

	public String getRegistDate() {
		return RegistDate;
	}

	public void setRegistDate(String registDate) {
		RegistDate = registDate;
	}


}
