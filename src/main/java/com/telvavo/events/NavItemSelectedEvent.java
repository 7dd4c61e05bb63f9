/*
 * Immutable carrier of the chosen row's index into the drawer's item list, sent from the drawer to
 * its host screen.
 */
package com.telvavo.events;

/**
 * Posted on the bus when an entry of the navigation drawer is chosen.
 */
public class NavItemSelectedEvent {
	private final int itemPosition;

	public NavItemSelectedEvent(int itemPosition) {
		this.itemPosition = itemPosition;
	}

	public int getItemPosition() {
		return itemPosition;
	}
}
