/*
 * Serializable bean with the shorter view of one content: title, short introduction, publisher,
 * author, price, a recommend count, extra info text, cover URL, publish date, comment count and
 * kind. Each value is read and written through plain accessors.
 */
package com.telvavo.core.domain;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serial version is computed from the class structure.
 * Adding, removing or retyping a field therefore makes previously serialized instances unreadable.
 */
public class ContentSummary implements Serializable {
	private int ContentId;
	private String Title;
	private String ShortIntroduction;

	private String PublisherName; // 서적 출판사 이름
	private int RecommedCount;


	private String AuthorName;

	private int Price;

	/**
	 * Free-form string with no format imposed in this class.
	 */
	private String AddedInfo;

	private String BookCoverUrl;

	//날짜
	private String PublishDate;
	private int CommentCount;
	private String Kind;

	public String getKind() {
		return Kind;
	}

	public void setKind(String kind) {
		Kind = kind;
	}

	public String getAddedInfo() {
		return AddedInfo;
	}

	public void setAddedInfo(String addedInfo) {
		AddedInfo = addedInfo;
	}

	public String getPublishDate() {
		return PublishDate;
	}

	public void setPublishDate(String publishDate) {
		PublishDate = publishDate;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}

	public int getContentId() {
		return ContentId;
	}

	public void setContentId(int contentId) {
		ContentId = contentId;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getShortIntroduction() {
		return ShortIntroduction;
	}

	public void setShortIntroduction(String shortIntroduction) {
		ShortIntroduction = shortIntroduction;
	}

	public String getPublisherName() {
		return PublisherName;
	}

	public void setPublisherName(String publisherName) {
		PublisherName = publisherName;
	}


	public String getAuthorName() {
		return AuthorName;
	}

	public void setAuthorName(String authorName) {
		AuthorName = authorName;
	}

	public int getPrice() {
		return Price;
	}

	public void setPrice(int price) {
		Price = price;
	}

	public String getBookCoverUrl() {
		return BookCoverUrl;
	}

	public void setBookCoverUrl(String bookCoverUrl) {
		BookCoverUrl = bookCoverUrl;
	}

	/**
	 * The accessor names keep the field's spelling RecommedCount, so JavaBeans introspection
	 * exposes this value as the property recommedCount.
	 */
	public int getRecommedCount() {
		return RecommedCount;
	}

	public void setRecommedCount(int recommedCount) {
		RecommedCount = recommedCount;
	}
}
