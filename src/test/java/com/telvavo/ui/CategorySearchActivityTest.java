/*
 * Checks CategorySearchActivity. Each parent button shows its categories as covers on shelf rows,
 * counted with covers(), and tapping a cover opens BookSearchActivity for that category. The
 * search opened from that intent then lists only the category's title.
 */
package com.telvavo.ui;

import static com.telvavo.ui.BookCaseBGActivityTest.covers;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.telvavo.AppTestCase;
import com.telvavo.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CategorySearchActivityTest extends AppTestCase {

	private static Bitmap image(Object view) {
		return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
	}

	@Test
	public void parentShowsItsCategoryCoversAndOpensTheSearch() {
		CategorySearchActivity a = Robolectric.buildActivity(CategorySearchActivity.class).setup().get();
		// The first parent shows two categories, and the third parent button is labelled with its
		// name.
		waitUntil(() -> covers(a).size() == 2);
		assertEquals("시", ((Button) a.findViewById(R.id.b_parent3)).getText().toString());
		a.findViewById(R.id.b_parent2).performClick();
		// Two covers already show before the switch, so the wait also needs the two covers to hold
		// different bitmaps.
		waitUntil(() -> covers(a).size() == 2 && image(covers(a).get(1)) != image(covers(a).get(0)));
		covers(a).get(1).performClick();
		Intent search = shadowOf(a).getNextStartedActivity();
		assertEquals(BookSearchActivity.class.getName(), search.getComponent().getClassName());
		// The second cover of parent 2 is category 202, and both ids travel to the search as
		// extras.
		assertEquals(202, search.getIntExtra("CategoryId", 0));
		assertEquals(2, search.getIntExtra("CategoryParentId", 0));
		BookSearchActivity b = Robolectric.buildActivity(BookSearchActivity.class, search).setup().get();
		ListView list = (ListView) b.findViewById(R.id.l_booklist);
		// the intent's category is the one searched: its one title
		waitUntil(() -> list.getChildCount() > 0);
		for (int i = 0; i < list.getChildCount(); i++)
			assertEquals("밤의 도시 (만화)", BookSearchActivityTest.title(list, i));
	}
}
