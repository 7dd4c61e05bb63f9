/*
 * One volume as Gson fills it from the server, with plain getters and setters and no logic;
 * ContentId ties it to its title, and ContentItemId is the value getContentItemComment and
 * getContentItemReadNote take.
 */
package com.telvavo.core.domain;

/**
 * One volume of a title. OwnCount is per member: above 0 when the member owns the volume.
 */
public class ContentItem {
	private int ContentItemId;
	private int ContentId;
	private int Unit;
	private String Title;
	private int ItemKind; // 0 전자책, 1 만화, 2 시
	private int Price;
	/**
	 * A double, so fractional sizes such as 2.5 are kept.
	 */
	private double Size; // MB
	/**
	 * CommentCount and RecommendCount are the server's totals when the object was loaded; nothing
	 * in this class changes them when addComment or addRecommend succeeds, so a screen that wants
	 * fresh counts must set them or reload.
	 */
	private int CommentCount;
	private int RecommendCount;
	/**
	 * Set by the server for the member named in the request, such as the userId sent with
	 * getContent, so the same volume can carry different counts for different members.
	 */
	private int OwnCount;
	private String ContentItemUrl;

	public int getContentItemId() {
		return ContentItemId;
	}

	public void setContentItemId(int contentItemId) {
		this.ContentItemId = contentItemId;
	}

	public int getContentId() {
		return ContentId;
	}

	public void setContentId(int contentId) {
		this.ContentId = contentId;
	}

	public int getUnit() {
		return Unit;
	}

	public void setUnit(int unit) {
		this.Unit = unit;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		this.Title = title;
	}

	public int getItemKind() {
		return ItemKind;
	}

	public void setItemKind(int itemKind) {
		this.ItemKind = itemKind;
	}

	public int getPrice() {
		return Price;
	}

	public void setPrice(int price) {
		this.Price = price;
	}

	public double getSize() {
		return Size;
	}

	public void setSize(double size) {
		this.Size = size;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(int commentCount) {
		this.CommentCount = commentCount;
	}

	public int getRecommendCount() {
		return RecommendCount;
	}

	public void setRecommendCount(int recommendCount) {
		this.RecommendCount = recommendCount;
	}

	public int getOwnCount() {
		return OwnCount;
	}

	public void setOwnCount(int ownCount) {
		this.OwnCount = ownCount;
	}

	public String getContentItemUrl() {
		return ContentItemUrl;
	}

	public void setContentItemUrl(String contentItemUrl) {
		this.ContentItemUrl = contentItemUrl;
	}
}
