/*
 * Drives the new-and-best titles screen against the server: it waits for a first page of ten
 * titles, pages on through onScroll until the activity's bEndOfList flag is set, switches tabs by
 * clicking the tab text, opens a title and adds it to favourites twice. The second test switches
 * tabs while a page of the first tab is still loading and checks that only the new tab's ten rows
 * remain.
 */
package com.telvavo.ui;

import static com.telvavo.ui.BookSearchActivityTest.favourite;
import static com.telvavo.ui.BookSearchActivityTest.scrollToEnd;
import static com.telvavo.ui.BookSearchActivityTest.title;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.telvavo.AppTestCase;
import com.telvavo.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewNBestActivityTest extends AppTestCase {

	@Test
	public void newAndBestListsPageByTenAndAddFavourite() throws Exception {
		String id = loggedInMember();
		NewNBestActivity a = Robolectric.buildActivity(NewNBestActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.l_booklist);
		// Counting laid-out children as well as adapter items makes the wait last until rows exist
		// on screen, not only until the page has arrived.
		waitUntil(() -> list.getCount() == 10 && list.getChildCount() > 0);
		assertEquals("밤의 도시 (만화)", title(list, 0));
		// two layout passes at the end of the list before the next page comes load it once
		a.onScroll(list, 8, 2, 10);
		// The onScroll arguments are first visible item 8, two visible items and ten in total, so
		// the last row of the first page is showing.
		a.onScroll(list, 8, 2, 10);
		// The stop condition is the activity's own bEndOfList flag, so every page of the new list
		// has been asked for before the tab switch.
		scrollToEnd(list, 16, () -> a.bEndOfList);
		clickText(a, "베스트");
		waitUntil(() -> list.getCount() == 10 && list.getChildCount() > 0 && "고양이 탐정 나비 (만화)".equals(title(list, 0)));
		list.getChildAt(0).findViewById(R.id.ll_bookinfo).performClick();
		// The tap on the info block of row 0 starts the detail screen with ContentId 3, the first
		// best title.
		assertEquals(3, shadowOf(a).getNextStartedActivity().getIntExtra("ContentId", 0));
		favourite(list, 0, "등록이 완료되었습니다.");
		// The second add of the same title gets the already-registered answer, so a duplicate
		// favourite is refused.
		favourite(list, 0, "이미 등록된 작품입니다.");
		// Shelf type 1 of the member's content holds the favourite; this is checked on the
		// service, not on the screen.
		assertEquals(3, service().getUserContent(id, 1).get(0).getContentId());
	}

	/** A page of new titles that arrives after the switch to best titles is not added to them. */
	@Test
	public void pageOfTheOtherTabIsDroppedAfterASwitch() throws Exception {
		loggedInMember();
		NewNBestActivity a = Robolectric.buildActivity(NewNBestActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.l_booklist);
		waitUntil(() -> list.getCount() == 10 && list.getChildCount() > 0);
		// Asks for the second page of new titles, which is still on its way when the tab is
		// clicked.
		a.onScroll(list, 8, 2, 10);
		clickText(a, "베스트");
		waitUntil(() -> list.getCount() >= 10);
		// The extra idle time lets the late page of new titles arrive; a count still at 10 shows
		// it was dropped.
		idleFor(100);
		assertEquals(10, list.getCount());
		assertEquals("고양이 탐정 나비 (만화)", title(list, 0));
	}
}
