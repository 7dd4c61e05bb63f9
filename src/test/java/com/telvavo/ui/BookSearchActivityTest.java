/*
 * Checks the lists of BookSearchActivity and NewNBestActivity. The tests cover paging by ten with
 * an end-of-list flag, keyword search, adding a favourite from a row, and cover loading through
 * GetImageCache into each activity's bookcovers map, keyed by content id. They also check that a
 * recycled row keeps the cover of its own title. scrollToEnd, favourite, title and shown are
 * helpers; title and shown are also used by other tests in this package.
 */
package com.telvavo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvavo.AppTestCase;
import com.telvavo.R;
import com.telvavo.core.domain.ContentSummary;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

public class BookSearchActivityTest extends AppTestCase {

	/** Scrolls to the last row and waits until the list holds the given rows and has found its end. */
	static void scrollToEnd(ListView list, int rows, BooleanSupplier ended) {
		// Selecting the last row asks for the next page. After it arrives, selecting the new last
		// row asks again, which should only find the end. For category 1: 10 rows, then 11, then
		// the flag is set and the count stays at 11.
		list.setSelection(list.getCount() - 1);
		waitUntil(() -> list.getCount() == rows);
		list.setSelection(rows - 1);
		waitUntil(ended);
		assertEquals(rows, list.getCount());
	}

	/** Taps the row's favourite button, says Yes and waits for the toast. */
	static void favourite(ListView list, int row, String toast) {
		list.getChildAt(row).findViewById(R.id.b_favorite).performClick();
		// Yes is pressed on whatever dialog is latest, which here is the one the tap just opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast(toast);
	}

	static String title(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.t_booktitle)).getText().toString();
	}

	@Test
	public void categoryPagesByTenFindsKeywordAndAddsFavourite() throws Exception {
		String id = loggedInMember();
		Intent start = new Intent().putExtra("CategoryParentId", 1);
		BookSearchActivity a = Robolectric.buildActivity(BookSearchActivity.class, start).setup().get();
		ListView list = (ListView) a.findViewById(R.id.l_booklist);
		waitUntil(() -> list.getCount() == 10);
		scrollToEnd(list, 11, () -> a.bEndOfList);
		((EditText) a.findViewById(R.id.e_searchtext)).setText("서점");
		clickText(a, "검색");
		waitUntil(() -> list.getCount() == 1 && list.getChildCount() == 1);
		assertEquals("작은 서점 (전자책)", title(list, 0));
		favourite(list, 0, "등록이 완료되었습니다.");
		// Adding the same title again only gets the already-registered toast. The service's
		// favourites then hold title 7.
		favourite(list, 0, "이미 등록된 작품입니다.");
		assertEquals(7, service().getUserContent(id, 1).get(0).getContentId());
	}

	/** A parent tapped before the parents have loaded is ignored; the list then loads as usual. */
	@Test
	public void parentTappedBeforeParentsLoadIsIgnored() throws Exception {
		loggedInMember();
		ActivityController<BookSearchActivity> c = Robolectric.buildActivity(BookSearchActivity.class).create();
		// The parent button is tapped after create only, before start and resume. The list must
		// still fill its first ten rows afterwards.
		c.get().findViewById(R.id.b_parent2).performClick();
		ListView list = (ListView) c.start().resume().visible().get().findViewById(R.id.l_booklist);
		waitUntil(() -> list.getCount() == 10);
	}

	/** A cover whose download fails is shown and kept as a blank image, not as nothing. */
	@Test
	public void failedCoverIsShownAndCachedBlank() {
		BookSearchActivity s = Robolectric.buildActivity(BookSearchActivity.class).setup().get();
		NewNBestActivity n = Robolectric.buildActivity(NewNBestActivity.class).setup().get();
		ImageView a = new ImageView(RuntimeEnvironment.getApplication()), b = new ImageView(RuntimeEnvironment.getApplication());
		// Key 99 is given a URL that cannot be fetched. The wait below ends once each activity has
		// put something under 99 in its own map.
		s.new GetImageCache("http://127.0.0.1:99999/cover.png", 99, a).execute("");
		n.new GetImageCache("http://127.0.0.1:99999/cover.png", 99, b).execute("");
		waitUntil(() -> s.bookcovers.containsKey(99) && n.bookcovers.containsKey(99));
		// The view shows a real bitmap even though the download failed.
		assertNotNull(((BitmapDrawable) a.getDrawable()).getBitmap());
		assertNotNull(s.bookcovers.get(99));
		assertNotNull(((BitmapDrawable) b.getDrawable()).getBitmap());
		assertNotNull(n.bookcovers.get(99));
	}

	static Bitmap shown(View cover) {
		return ((BitmapDrawable) ((ImageView) cover).getDrawable()).getBitmap();
	}

	/** A cover already of its view's size is shown as it came, not recycled. */
	@Test
	public void coverOfTheViewsSizeIsNotRecycled() {
		BookSearchActivity s = Robolectric.buildActivity(BookSearchActivity.class).setup().get();
		NewNBestActivity n = Robolectric.buildActivity(NewNBestActivity.class).setup().get();
		ImageView a = new ImageView(s), b = new ImageView(n);
		// Gives both views the same size as the cover image from the server.
		a.layout(0, 0, 120, 160);
		b.layout(0, 0, 120, 160);
		String url = s.getString(R.string.server_url) + "/img/cover_1.png";
		s.new GetImageCache(url, 99, a).execute("");
		n.new GetImageCache(url, 99, b).execute("");
		waitUntil(() -> s.bookcovers.containsKey(99) && n.bookcovers.containsKey(99));
		assertFalse(shown(a).isRecycled());
		assertFalse(shown(b).isRecycled());
	}

	/** The first row is bound to a title off screen and back before that title's cover arrives. */
	static void rebindFirstRow(ListView list, BaseAdapter adapter, Map<Integer, Bitmap> covers, List<ContentSummary> contents) {
		// hidden is the first position below the visible rows, so its cover has not been asked for
		// yet, as the next assert checks.
		int first = contents.get(0).getContentId(), hidden = list.getLastVisiblePosition() + 1;
		waitUntil(() -> covers.containsKey(first));
		assertFalse(covers.containsKey(contents.get(hidden).getContentId()));
		View row = list.getChildAt(0);
		// Binding the first row to hidden and back to 0 starts the fetch for hidden's cover. When
		// that cover arrives, the row, now showing title 0, must not show it.
		adapter.getView(hidden, row, list);
		adapter.getView(0, row, list);
		waitUntil(() -> covers.containsKey(contents.get(hidden).getContentId()));
		assertNotSame(covers.get(contents.get(hidden).getContentId()), shown(row.findViewById(R.id.i_bookcover)));
	}

	@Test
	public void recycledRowKeepsTheCoverOfItsTitle() throws Exception {
		loggedInMember();
		BookSearchActivity s = Robolectric.buildActivity(BookSearchActivity.class, new Intent().putExtra("CategoryParentId", 1)).setup().get();
		NewNBestActivity n = Robolectric.buildActivity(NewNBestActivity.class).setup().get();
		ListView sl = (ListView) s.findViewById(R.id.l_booklist), nl = (ListView) n.findViewById(R.id.l_booklist);
		// Both lists need ten entries and at least one built row before rebindFirstRow reads row
		// 0.
		waitUntil(() -> sl.getCount() == 10 && sl.getChildCount() > 0 && nl.getCount() == 10 && nl.getChildCount() > 0);
		rebindFirstRow(sl, s.bookAdapter, s.bookcovers, s.contents);
		rebindFirstRow(nl, n.bookAdapter, n.bookcovers, n.contents);
	}
}
