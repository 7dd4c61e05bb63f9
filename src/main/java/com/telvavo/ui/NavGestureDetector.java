/*
 * Asks bookView about the touch where the text matters, for links under a tap and for the word
 * under a long press, and otherwise decides by position against the screen metrics. Edge bands are
 * fixed shares of the screen size and the swipe threshold scales with density, so the same gesture
 * is judged alike across devices.
 */
package com.telvavo.ui;

import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns touches on the book viewer into the listener's page gestures: horizontal flings are
 * swipes, taps near an edge are edge taps, other taps are screen taps, vertical drags along a side
 * are edge slides and a long press on a word reports the word. onDown returns false so that the
 * text view still gets the touch for text selection.
 */
public class NavGestureDetector extends GestureDetector.SimpleOnGestureListener {
	private static final float EDGE = 0.2f; // share of the screen that counts as an edge
	/**
	 * Minimum travel in dp; at density 3.0 it is 150 px.
	 */
	private static final int SWIPE_MIN_DP = 50;

	private final BookViewer bookView;
	private final BookViewListener listener;
	private final DisplayMetrics metrics;

	public NavGestureDetector(BookViewer bookView, BookViewListener listener, DisplayMetrics metrics) {
		this.bookView = bookView;
		this.listener = listener;
		this.metrics = metrics;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null)
			return false;
		float dx = e2.getRawX() - e1.getRawX();
		float dy = e2.getRawY() - e1.getRawY();
		// Example: at density 2.0 the threshold is 100 px, so a fling moving 80 px left and 20 px
		// down is ignored.
		if (Math.max(Math.abs(dx), Math.abs(dy)) < SWIPE_MIN_DP * metrics.density)
			return false;
		// The larger axis wins: dx -200 with dy 40 is a left swipe, and an exact tie goes to the
		// vertical branch.
		if (Math.abs(dx) > Math.abs(dy))
			return dx < 0 ? listener.onSwipeLeft() : listener.onSwipeRight();
		return dy < 0 ? listener.onSwipeUp() : listener.onSwipeDown();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Only mostly vertical drags count; distanceY is the step since the previous scroll
		// callback, not the total distance from e1.
		if (e1 == null || Math.abs(distanceY) <= Math.abs(distanceX))
			return false;
		// The side is taken from where the drag began, so a drag that wanders out of the band
		// still counts. On a 1080 px wide screen the bands are x < 216 and x > 864.
		if (e1.getRawX() < metrics.widthPixels * EDGE)
			return listener.onLeftEdgeSlide((int) distanceY);
		if (e1.getRawX() > metrics.widthPixels * (1 - EDGE))
			return listener.onRightEdgeSlide((int) distanceY);
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap on a link is left to the link.
		Object[] links = bookView.getLinkAt(e.getX(), e.getY());
		// The link is looked up in view coordinates, while the edge tests below use raw screen
		// coordinates.
		if (links != null && links.length > 0)
			return false;
		float x = e.getRawX(), y = e.getRawY();
		// Left and right are tested before top and bottom, so a tap at (100, 50) on a 1080 x 1920
		// screen is a left-edge tap even though it also lies in the top band.
		if (x < metrics.widthPixels * EDGE)
			return listener.onTapLeftEdge();
		if (x > metrics.widthPixels * (1 - EDGE))
			return listener.onTapRightEdge();
		if (y < metrics.heightPixels * EDGE)
			return listener.onTapTopEdge();
		if (y > metrics.heightPixels * (1 - EDGE))
			return listener.onTapBottomEdge();
		// Only a tap in the middle region reaches here, and it is always reported as consumed.
		listener.onScreenTap();
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		BookViewer.SelectedWord word = bookView.getWordAt(e.getX(), e.getY());
		// A press off any word does nothing.
		if (word != null)
			listener.onWordLongPressed(word.getStartOffset(), word.getEndOffset(), word.getText());
	}
}
