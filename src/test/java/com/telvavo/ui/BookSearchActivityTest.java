package com.telvavo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvavo.AppTestCase;
import com.telvavo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

public class BookSearchActivityTest extends AppTestCase {

	/** Scrolls to the last row and waits until the list holds the given rows and has found its end. */
	static void scrollToEnd(ListView list, int rows, BooleanSupplier ended) {
		list.setSelection(list.getCount() - 1);
		waitUntil(() -> list.getCount() == rows);
		list.setSelection(rows - 1);
		waitUntil(ended);
		assertEquals(rows, list.getCount());
	}

	/** Taps the row's favourite button, says Yes and returns the toast. */
	static void favourite(ListView list, int row, String toast) {
		list.getChildAt(row).findViewById(R.id.b_favorite).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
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
		favourite(list, 0, "이미 등록된 작품입니다.");
		assertEquals(7, service().getUserContent(id, 1).get(0).getContentId());
	}

	/** A cover whose download fails is shown and kept as a blank image, not as nothing. */
	@Test
	public void failedCoverIsShownAndCachedBlank() {
		BookSearchActivity s = Robolectric.buildActivity(BookSearchActivity.class).setup().get();
		NewNBestActivity n = Robolectric.buildActivity(NewNBestActivity.class).setup().get();
		ImageView a = new ImageView(RuntimeEnvironment.getApplication()), b = new ImageView(RuntimeEnvironment.getApplication());
		s.new GetImageCache("http://127.0.0.1:99999/cover.png", 99, a).execute("");
		n.new GetImageCache("http://127.0.0.1:99999/cover.png", 99, b).execute("");
		waitUntil(() -> s.bookcovers.containsKey(99) && n.bookcovers.containsKey(99));
		assertNotNull(((BitmapDrawable) a.getDrawable()).getBitmap());
		assertNotNull(s.bookcovers.get(99));
		assertNotNull(((BitmapDrawable) b.getDrawable()).getBitmap());
		assertNotNull(n.bookcovers.get(99));
	}
}
