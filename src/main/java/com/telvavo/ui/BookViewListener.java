/*
 * Callback set for the book viewer: NavGestureDetector calls the swipe, tap and slide methods and
 * returns their boolean as its own result, so returning true consumes the touch.
 */
package com.telvavo.ui;

/**
 * Receives the book viewer's loading events and the reader's gestures.
 */
public interface BookViewListener {
	boolean onSwipeDown();

	boolean onSwipeUp();

	void onScreenTap();

	void readingFile();

	void renderingText();

	void errorOnBookOpening(String errorMessage);

	void parseEntryStart(int entry);

	void parseEntryComplete(String name);

	void onStartCalculatePageNumbers();

	void onCalculatePageNumbersComplete();

	/**
	 * progressPercentage is a share out of 100; pageNumber and totalPages give the position in the
	 * viewer's own page count.
	 */
	void progressUpdate(int progressPercentage, int pageNumber, int totalPages);

	boolean onSwipeLeft();

	boolean onSwipeRight();

	boolean onTapLeftEdge();

	boolean onTapRightEdge();

	boolean onTapTopEdge();

	boolean onTapBottomEdge();

	/**
	 * value is the vertical scroll step passed on from NavGestureDetector.onScroll, truncated to
	 * int.
	 */
	boolean onLeftEdgeSlide(int value);

	boolean onRightEdgeSlide(int value);

	void onWordLongPressed(int startOffset, int endOffset, CharSequence word);
}
