/*
 * Shelf row filled by Gson from getUserContent, holding the title's id, its title, its cover
 * address and its shelf code; the class has no logic.
 */
package com.telvavo.core.domain;

/**
 * One title on a member's shelf; OwnType is the shelf code the title has now.
 */
public class ContentListItem {
	private int ContentId;
	private String Title;
	private String BookCoverUrl;
	/**
	 * Stored as sent; nothing in this class checks that it is one of the four listed codes.
	 */
	private int OwnType; // 0 구매, 1 관심작품, 2 읽은 작품, 3 보관함 삭제

	public int getContentId() {
		return ContentId;
	}

	public void setContentId(int contentId) {
		this.ContentId = contentId;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		this.Title = title;
	}

	public String getBookCoverUrl() {
		return BookCoverUrl;
	}

	public void setBookCoverUrl(String bookCoverUrl) {
		this.BookCoverUrl = bookCoverUrl;
	}

	public int getOwnType() {
		return OwnType;
	}

	public void setOwnType(int ownType) {
		this.OwnType = ownType;
	}
}
