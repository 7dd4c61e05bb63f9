/*
 * Checks the shelf screen BookCaseBGActivity. Each test first adds titles for a logged-in member
 * through the service, then builds the screen with Robolectric, so the screen's first load already
 * sees those titles. covers() then tells which shelf page is shown by counting clickable cover
 * images. add() is also used by BookCaseEditActivityTest, and covers() by that test and
 * CategorySearchActivityTest.
 */
package com.telvavo.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;

import com.telvavo.AppTestCase;
import com.telvavo.R;
import com.telvavo.core.domain.UserContent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class BookCaseBGActivityTest extends AppTestCase {

	/** The covers on the shelf page that open a title. */
	static List<View> covers(Activity a) {
		List<View> list = new ArrayList<>();
		// The rows are read top to bottom and each row left to right, so index 0 of the list is
		// the top-left cover. Only image views with click listeners are counted, so empty slots
		// and other children of a row are not.
		for (int row : new int[] {R.id.r_caserow1, R.id.r_caserow2, R.id.r_caserow3}) {
			TableRow r = (TableRow) a.findViewById(row);
			for (int i = 0; i < r.getChildCount(); i++)
				if (r.getChildAt(i) instanceof ImageView && r.getChildAt(i).hasOnClickListeners())
					list.add(r.getChildAt(i));
		}
		return list;
	}

	/**
	 * Gives the member the content item with the given own type. The shelf tests use own type 1
	 * for one shelf and 0 for the other.
	 */
	static void add(String id, int itemOrContentId, int ownType) throws Exception {
		UserContent uc = new UserContent();
		uc.setContentItemId(itemOrContentId);
		uc.setUserId(id);
		uc.setOwnType(ownType);
		// A result code of 0 is taken as success; any other code fails the test before any screen
		// is built.
		assertEquals(0, service().addUserContent(id, uc).getResultCode());
	}

	@Test
	public void shelvesShowNineCoversAPageAndOpenTheTitle() throws Exception {
		String id = loggedInMember();
		// Ten titles of own type 1 and one of own type 0. With the OwnType 1 extra, the shelf
		// lists only the ten: nine on page one (three rows of three) and the tenth alone on page
		// two.
		for (int c = 1; c <= 10; c++)
			add(id, c, 1);
		add(id, 11, 0);
		Intent start = new Intent().putExtra("OwnType", 1);
		BookCaseBGActivity a = Robolectric.buildActivity(BookCaseBGActivity.class, start).setup().get();
		waitUntil(() -> covers(a).size() == 9);
		View row = a.findViewById(R.id.r_caserow2);
		// Down and up at the same point near the right edge of the middle row is a tap that turns
		// to the next page.
		touch(row, row.getWidth() - 5, 10, row.getWidth() - 5, 10);
		idleFor(100);
		assertEquals(1, covers(a).size());
		covers(a).get(0).performClick();
		Intent info = shadowOf(a).getNextStartedActivity();
		assertEquals(BookInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(10, info.getIntExtra("ContentId", 0));
		// A drag from x 60 to 260 across the row turns back, so page one shows nine covers again.
		touch(row, 60, 10, 160, 10, 260, 10);
		idleFor(100);
		assertEquals(9, covers(a).size());

		// This button switches to the other shelf, which holds only item 11. That item belongs to
		// title 1, so its cover opens ContentId 1.
		a.findViewById(R.id.b_mybookcase).performClick();
		waitUntil(() -> covers(a).size() == 1);
		covers(a).get(0).performClick();
		assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("ContentId", 0));
	}

	/** A page turn asked for while the shelf reloads on return is not taken, so the reload fills empty rows. */
	@Test
	public void pageTurnDuringReloadLeavesOneShelfPage() throws Exception {
		String id = loggedInMember();
		for (int c = 1; c <= 10; c++)
			add(id, c, 1);
		ActivityController<BookCaseBGActivity> shelf = Robolectric.buildActivity(BookCaseBGActivity.class, new Intent().putExtra("OwnType", 1)).setup();
		BookCaseBGActivity a = shelf.get();
		waitUntil(() -> covers(a).size() == 9);
		// Pausing, stopping and restarting makes the shelf reload on return, and the page turn
		// below is asked for while that reload runs.
		shelf.pause().stop().restart();
		View row = a.findViewById(R.id.r_caserow2);
		touch(row, row.getWidth() - 5, 10, row.getWidth() - 5, 10);
		waitUntil(() -> covers(a).size() >= 9);
		idleFor(100);
		// After the reload has settled, nine covers still show, so the shelf stayed on page one.
		assertEquals(9, covers(a).size());
	}
}
