/*
 * Tests the navigation drawer on every host screen. The drawer opens from the home menu item, and
 * on the main screen it also closes that way and opens with an edge swipe. Frames are drawn so the
 * drawer can move. Each of the eight entries either starts the screen listed in TARGETS or, for
 * the entries a host handles itself, starts nothing; the shelf screen then switches its shelf in
 * place.
 */
package com.telvavo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telvavo.AppTestCase;
import com.telvavo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class NavigationDrawerFragmentTest extends AppTestCase {
	/**
	 * Indexed by entry position: 0 to 2 are shelves passed as OwnType, then category search, new
	 * and best, payment, reading notes and settings.
	 */
	private static final Class<?>[] TARGETS = { BookCaseBGActivity.class, BookCaseBGActivity.class, BookCaseBGActivity.class,
			CategorySearchActivity.class, NewNBestActivity.class, PaymentActivity.class, ReadNoteActivity.class, ConfigActivity.class };

	/** Clicks the drawer's entry at this position. */
	static void clickEntry(FragmentActivity host, int position) {
		// The drawer's list is the first child of its container.
		ListView list = (ListView) ((ViewGroup) host.findViewById(R.id.navigation_drawer)).getChildAt(0);
		// The row view comes from the adapter, and the position doubles as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static void drag(View v, float fromX, float toX) {
		// Twelve points evenly spaced from fromX to toX at y 200; from 2 to 250 each step is 248 /
		// 11, about 22.5.
		float[] xy = new float[24];
		for (int i = 0; i < 12; i++) {
			xy[2 * i] = fromX + (toX - fromX) * i / 11;
			xy[2 * i + 1] = 200;
		}
		touch(v, xy);
	}

	/** Draws the screen for a second of frames, as the display does; the drawer moves while drawn. */
	static void frames(FragmentActivity host) {
		// A 320 by 480 canvas and 60 draws 16 ms apart come to about one second of frames.
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 60; i++) {
			idleFor(16);
			host.getWindow().getDecorView().draw(canvas);
		}
	}

	@Test
	public void drawerOpensAndEveryHostOpensTheScreenItsEntryNames() throws Exception {
		loggedInMember();
		// Each row holds a host class and the digits of the entries it handles itself; an empty
		// string means every entry starts a screen.
		Object[][] hosts = { { BookVoiceMain.class, "" }, { BookCaseBGActivity.class, "012" }, { CategorySearchActivity.class, "3" },
				{ NewNBestActivity.class, "4" }, { MyHomeActivity.class, "7" } };
		for (Object[] h : hosts) {
			ActivityController<? extends FragmentActivity> c = Robolectric.buildActivity((Class<? extends FragmentActivity>) h[0]).setup();
			FragmentActivity host = c.get();
			DrawerLayout layout = (DrawerLayout) host.findViewById(R.id.drawer_layout);
			View drawer = host.findViewById(R.id.navigation_drawer);
			shadowOf(host).clickMenuItem(android.R.id.home);
			frames(host);
			assertTrue(layout.isDrawerOpen(drawer));
			if (host instanceof BookVoiceMain) { // home closes it again; a swipe from the edge opens it
				shadowOf(host).clickMenuItem(android.R.id.home);
				frames(host);
				assertFalse(layout.isDrawerOpen(drawer));
				drag(layout, 2, 250);
				frames(host);
				assertTrue(layout.isDrawerOpen(drawer));
			}
			for (int pos = 0; pos < 8; pos++) {
				clickEntry(host, pos);
				Intent next = shadowOf(host).getNextStartedActivity();
				String msg = host.getClass().getSimpleName() + " entry " + pos;
				// The position's digit being in the string marks an entry the host handles without
				// starting a screen.
				if (((String) h[1]).contains("" + pos)) {
					assertNull(msg, next);
					if (host instanceof BookCaseBGActivity) { // the shelf changes in place
						// bLockCase is held while the shelf reloads, so the selected type is read
						// only once it is released.
						waitUntil(() -> !((BookCaseBGActivity) host).bLockCase);
						assertEquals(msg, pos, ((BookCaseBGActivity) host).selectedOwnType);
					}
					continue;
				}
				assertEquals(msg, TARGETS[pos].getName(), next.getComponent().getClassName());
				if (pos < 3)
					assertEquals(msg, pos, next.getIntExtra("OwnType", -1));
			}
			// Pausing the host before the next one is built leaves only one screen active.
			c.pause();
		}
	}
}
