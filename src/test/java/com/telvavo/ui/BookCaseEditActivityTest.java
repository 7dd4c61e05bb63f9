/*
 * Checks BookCaseEditActivity, which lists a shelf's titles with tick boxes and, on save, removes
 * the unticked ones. The screen is reached either from the shelf's menu, using the intent the
 * shelf recorded, or is started directly. The result is then read back through the shelf's covers
 * after a restart, or from the service. add() and covers() come from BookCaseBGActivityTest.
 */
package com.telvavo.ui;

import static com.telvavo.ui.BookCaseBGActivityTest.add;
import static com.telvavo.ui.BookCaseBGActivityTest.covers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.telvavo.AppTestCase;
import com.telvavo.R;
import com.telvavo.core.domain.ContentListItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class BookCaseEditActivityTest extends AppTestCase {

	@Test
	public void untickedTitleLeavesMyShelf() throws Exception {
		String id = loggedInMember();
		// Items 11 and 21 belong to titles 1 and 2. Own type 0 is the shelf shown when no OwnType
		// extra is given, so two covers appear.
		add(id, 11, 0);
		add(id, 21, 0);
		ActivityController<BookCaseBGActivity> shelf = Robolectric.buildActivity(BookCaseBGActivity.class).setup();
		BookCaseBGActivity a = shelf.get();
		waitUntil(() -> covers(a).size() == 2);
		// Menu item 1 asks for the edit screen. It passes SelectedOwnType 0, the type of the shelf
		// shown.
		shadowOf(a).clickMenuItem(1);
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals(0, edit.getIntExtra("SelectedOwnType", -1));
		// Robolectric only records the started intent, so the edit screen is built here from that
		// intent.
		BookCaseEditActivity e = Robolectric.buildActivity(BookCaseEditActivity.class, edit).setup().get();
		ListView list = (ListView) e.findViewById(R.id.l_booklist);
		waitUntil(() -> list.getChildCount() == 2);
		assertEquals("봄날의 편지", ((TextView) list.getChildAt(0).findViewById(R.id.t_booktitle)).getText().toString());
		CheckBox first = (CheckBox) list.getChildAt(0).findViewById(R.id.c_isselect);
		// Every title already on the shelf is listed ticked.
		assertTrue(first.isChecked());
		first.performClick();
		clickText(e, "저장");
		waitUntil(e::isFinishing);

		// Restarting and resuming the shelf reloads it. Only title 2 should remain, so its one
		// cover opens ContentId 2.
		shelf.pause().stop().restart().resume();
		waitUntil(() -> covers(a).size() == 1);
		covers(a).get(0).performClick();
		assertEquals(2, shadowOf(a).getNextStartedActivity().getIntExtra("ContentId", 0));

		// the removed title is listed unticked after the shelf's, and ticking puts it back
		shadowOf(a).clickMenuItem(1);
		BookCaseEditActivity again = Robolectric.buildActivity(BookCaseEditActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView list2 = (ListView) again.findViewById(R.id.l_booklist);
		waitUntil(() -> list2.getChildCount() == 2);
		// The removed title is the second row and is unticked. Ticking it and saving brings the
		// shelf back to two covers.
		CheckBox removed = (CheckBox) list2.getChildAt(1).findViewById(R.id.c_isselect);
		assertFalse(removed.isChecked());
		removed.performClick();
		clickText(again, "저장");
		waitUntil(again::isFinishing);
		shelf.pause().stop().restart().resume();
		waitUntil(() -> covers(a).size() == 2);
	}

	/** On the favourites screen only unticked titles are deleted; a row recycled for another title changes neither. */
	@Test
	public void recycledRowKeepsEachTicksOwnTitle() throws Exception {
		String id = loggedInMember();
		// Two titles in the favourites list (own type 1). The edit screen is started directly with
		// that type.
		add(id, 1, 1);
		add(id, 2, 1);
		BookCaseEditActivity e = Robolectric.buildActivity(BookCaseEditActivity.class,
				new Intent().putExtra("SelectedOwnType", 1)).setup().get();
		ListView list = (ListView) e.findViewById(R.id.l_booklist);
		waitUntil(() -> list.getChildCount() == 2);
		// getView with a null row builds a fresh row for position 0. Clicking its box unticks
		// title 1.
		View row = e.bookAdapter.getView(0, null, list);
		((CheckBox) row.findViewById(R.id.c_isselect)).performClick();
		// the list scrolls: the row of title 1, unticked, is bound to title 2
		assertTrue(((CheckBox) e.bookAdapter.getView(1, row, list).findViewById(R.id.c_isselect)).isChecked());
		assertFalse(((CheckBox) e.bookAdapter.getView(0, row, list).findViewById(R.id.c_isselect)).isChecked());
		clickText(e, "저장");
		waitUntil(e::isFinishing);
		// After saving, only title 2 is left in the member's favourites.
		List<ContentListItem> favourites = service().getUserContent(id, 1);
		assertEquals(1, favourites.size());
		assertEquals(2, favourites.get(0).getContentId());
	}
}
