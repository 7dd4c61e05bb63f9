/*
 * Mutable bean holding the full description of one piece of content: title and introductions,
 * publisher and author, price, counts, size, two adult flags, cover URL, kind, publish date and a
 * list of its items. Every field has a plain getter and setter with no checks, and no value is
 * computed from another.
 */
package com.telvavo.core.domain;

import java.util.List;

public class ContentDetail {
	private int ContentId;
	private String Title;
	private String Introduction;

	private String PublisherName; // 서적 출판사 이름

	private int AuthorId;
	private String AuthorName;

	private int Price;

	private int RecommendCount;
	private int CommentCount;
	private int FavoriteCount;

	private double ContentSize;

	/**
	 * Both adult values are plain ints set independently; nothing here ties CertifyAdult to
	 * IsAdult or limits either to 0 and 1.
	 */
	private int IsAdult;
	private int CertifyAdult;

	private String BookCoverUrl;

	private String Kind;
	private String PublishDate;
	private String AuthorIntro;
	/**
	 * ItemCount is set on its own and is not derived from ContentItems, so the two can disagree,
	 * for example ItemCount 10 with a list holding only 3 items.
	 */
	private int ItemCount; //콘텐츠 전체 아이템 수
	private String ShortIntro; //짧은 설명문

	private List<ContentItem> ContentItems;

	public int getCertifyAdult() {
		return CertifyAdult;
	}

	/**
	 * Setters here assign without this because each parameter differs from its field only in the
	 * case of its first letter. Renaming a parameter to match its field exactly would turn the
	 * line into a self-assignment and drop the value.
	 */
	public void setCertifyAdult(int certifyAdult) {
		CertifyAdult = certifyAdult;
	}

	public int getIsAdult() {
		return IsAdult;
	}

	public void setIsAdult(int isAdult) {
		IsAdult = isAdult;
	}

	public int getFavoriteCount() {
		return FavoriteCount;
	}

	public void setFavoriteCount(int favoriteCount) {
		this.FavoriteCount = favoriteCount;
	}

	public String getKind() {
		return Kind;
	}

	public void setKind(String kind) {
		Kind = kind;
	}

	public String getAuthorIntro() {
		return AuthorIntro;
	}

	public void setAuthorIntro(String authorIntro) {
		AuthorIntro = authorIntro;
	}

	public int getItemCount() {
		return ItemCount;
	}

	public void setItemCount(int itemCount) {
		ItemCount = itemCount;
	}

	public String getShortIntro() {
		return ShortIntro;
	}

	public void setShortIntro(String shortIntro) {
		ShortIntro = shortIntro;
	}

	public String getPublishDate() {
		return PublishDate;
	}

	public void setPublishDate(String publishDate) {
		PublishDate = publishDate;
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

	public String getIntroduction() {
		return Introduction;
	}

	public void setIntroduction(String introduction) {
		Introduction = introduction;
	}

	public String getPublisherName() {
		return PublisherName;
	}

	public void setPublisherName(String publisherName) {
		PublisherName = publisherName;
	}

	public int getAuthorId() {
		return AuthorId;
	}

	public void setAuthorId(int authorId) {
		AuthorId = authorId;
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

	public int getRecommendCount() {
		return RecommendCount;
	}

	public void setRecommendCount(int recommendCount) {
		RecommendCount = recommendCount;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}

	public double getContentSize() {
		return ContentSize;
	}

	public void setContentSize(double contentSize) {
		ContentSize = contentSize;
	}

	public String getBookCoverUrl() {
		return BookCoverUrl;
	}

	public void setBookCoverUrl(String bookCoverUrl) {
		BookCoverUrl = bookCoverUrl;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through the returned list show
	 * up in this object; it is null until setContentItems is called.
	 */
	public List<ContentItem> getContentItems() {
		return ContentItems;
	}

	public void setContentItems(List<ContentItem> contentItems) {
		ContentItems = contentItems;
	}
}
