/*
 * Exercises the comic viewer on volumes 31 and 32 of content 3, whose three page images are
 * installed before each volume opens. One helper opens a volume, and another compares the shown
 * image pixel by pixel with the page's PNG on disk and checks the "n / 3" subtitle. The tests turn
 * pages with the option-bar buttons, swipes and the seek bar, and check the edge toasts, the
 * remembered page and the read record. They also follow the option bar into the memo,
 * reading-note, comment and share screens.
 */
package com.telvavo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.telvavo.BootstrapApplication;
import com.telvavo.R;
import com.telvavo.core.domain.ReadNote;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Read a comic. */
public class ComicViewerActivityTest extends ReaderTestCase {

	/**
	 * Installs the volume's files first, so the viewer has images to read, then opens it with the
	 * title and the volume label that the memo and share checks expect.
	 */
	private static ComicViewerActivity openComic(int itemId) throws Exception {
		install(3, itemId);
		return open(ComicViewerActivity.class, 3, itemId, "고양이 탐정 나비", "권" + itemId);
	}

	/** The page shown once the fade is over: its image and the "n / total" subtitle. */
	private static void assertPage(ComicViewerActivity comic, int itemId, int page) {
		// Lets the page fade finish before the drawable is read; an earlier read could see the
		// previous page.
		idleFor(1000);
		assertEquals(page + " / 3", comic.getSupportActionBar().getSubtitle());
		// For example, page 2 of volume 31 is compared with <contentPath>3/31/p2.png.
		String file = BootstrapApplication.getInstance().getContentPath() + "3/" + itemId + "/p" + page + ".png";
		assertTrue(((BitmapDrawable) comic.iViewer.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeFile(file)));
	}

	@Test
	public void showsTheListedImagesPageByPageRemembersThePageAndRecordsTheRead() throws Exception {
		String user = loggedInMember();
		for (int itemId : new int[] { 31, 32 }) {
			ComicViewerActivity comic = openComic(itemId);
			assertPage(comic, itemId, 1);
			// Tapping the image shows the option bar, which holds the previous and next buttons
			// used below.
			comic.iViewer.performClick();
			assertEquals(View.VISIBLE, comic.llViewerOption.getVisibility());
			clickText(comic, "다음");
			assertPage(comic, itemId, 2);
			// Points moving from right to left form a swipe to the next page; the reverse swipe
			// below goes back one page.
			touch(comic.iViewer, 250, 200, 150, 200, 50, 200);
			assertPage(comic, itemId, 3);
			touch(comic.iViewer, 50, 200, 150, 200, 250, 200);
			assertPage(comic, itemId, 2);
			clickText(comic, "이전");
			assertPage(comic, itemId, 1);
			// The remembered entry is keyed by the content id and holds "itemId,pageIndex" with a
			// zero-based index, so page 1 of volume 31 is stored as "31,0".
			assertEquals(itemId + ",0", prefs(comic.getString(R.string.pageremember_name)).getString("3", null));
		}
		// The read record reaches the server in the background, so the test waits for content 3 to
		// appear on the member's shelf.
		waitUntil(() -> onReadShelf(user, 3));
	}

	@Test
	public void seekBarAndButtonsStayWithinTheVolume() throws Exception {
		loggedInMember();
		ComicViewerActivity comic = openComic(31);
		comic.iViewer.performClick();
		clickText(comic, "이전");
		// Pressing previous on page 1 does not move; it shows the page_first toast.
		assertEquals(comic.getString(R.string.page_first), latestToast());
		// The seek bar's maximum maps to the last page, 3, not past it, so no out-of-range toast
		// is shown.
		seek(comic.sNavi, comic.sNavi.getMax());
		assertNotEquals(comic.getString(R.string.page_outofrange), latestToast());
		assertPage(comic, 31, 3);
		clickText(comic, "다음");
		assertEquals(comic.getString(R.string.page_last), latestToast());
		// Position 0 is page 1, so seek positions run one below page numbers.
		seek(comic.sNavi, 0);
		assertPage(comic, 31, 1);
	}

	@Test
	public void optionBarOpensMemoNotesCommentsAndShare() throws Exception {
		String user = loggedInMember();
		ComicViewerActivity comic = openComic(32);
		comic.iViewer.performClick();
		clickText(comic, "다음");
		clickText(comic, "메모");
		// The memo screen is built from the intent the viewer started while on page 2.
		MemoActivity memo = Robolectric.buildActivity(MemoActivity.class, waitForStarted(comic)).setup().get();
		// The memo header is "[title] volume label".
		assertEquals("[고양이 탐정 나비] 권32", memo.tMemoContent.getText().toString());
		memo.edMemo.setText("나비가 귀엽다");
		clickText(memo, "저장");
		waitUntil(memo::isFinishing);
		List<ReadNote> notes = service().getContentItemReadNote(32, user);
		// The note stores the zero-based page index, so page 2 is saved as 1.
		assertEquals(1, notes.get(0).getPageIndex());
		assertEquals("나비가 귀엽다", notes.get(0).getComment());

		clickText(comic, "독서노트");
		Intent next = waitForStarted(comic);
		assertEquals(ReadNoteActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Comic", next.getStringExtra("ContentType"));
		assertEquals(32, next.getIntExtra("ContentItemId", 0));
		clickText(comic, "댓글");
		next = waitForStarted(comic);
		assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(32, next.getIntExtra("ContentItemId", 0));
		clickText(comic, "공유");
		// Item 0 of the share dialog starts the share screen, which receives the volume label as
		// SubTitle.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		next = waitForStarted(comic);
		assertEquals(ShareKakaoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("권32", next.getStringExtra("SubTitle"));
	}
}
