/*
 * Opens installed poem volumes in PoemViewerActivity and checks each page for three things: its
 * HTML heading shown as plain text, the page's mp3 playing in the shadow media player, and the
 * "page / 2" subtitle. The tests page forward and back with the buttons and the seek bar, and
 * check the remembered page and the read shelf. They also cover how lines of a page file are
 * joined, a note pointing past the last page, and the memo, notes, settings, night mode and share
 * buttons.
 */
package com.telvavo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.telvavo.BootstrapApplication;
import com.telvavo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

/** Read a poem with narration. */
public class PoemViewerActivityTest extends ReaderTestCase {

	private static PoemViewerActivity openPoem(int contentId, int itemId) throws Exception {
		// The viewer reads its pages from the content path, so the stub files must be installed
		// first; title and subtitle are built from the ids, e.g. 시집5 and 권51.
		install(contentId, itemId);
		return open(PoemViewerActivity.class, contentId, itemId, "시집" + contentId, "권" + itemId);
	}

	/** The page's HTML is shown as text, its narration plays and the subtitle counts it. */
	private static void assertPage(PoemViewerActivity poem, int contentId, int itemId, int page) throws Exception {
		File dir = new File(BootstrapApplication.getInstance().getContentPath() + contentId + "/" + itemId);
		// The regex keeps only the text inside the h1 tags, and (?s) lets the dots cross newlines
		// so the whole file is matched; for "<h1>A</h1>\n<p>B</p>" the heading is "A".
		String heading = Files.readString(new File(dir, "page" + page + ".html").toPath()).replaceAll("(?s).*<h1>(.*?)</h1>.*", "$1");
		String shown = poem.tViewer.getText().toString();
		// The heading must be followed by a newline, so it sits on a line of its own in the shown
		// text.
		assertTrue(shown.startsWith(heading + "\n"));
		// No '<' left means tags were turned into text, not shown raw.
		assertFalse(shown.contains("<"));
		// The data source must be the mp3 named after the page, in the same folder as its HTML.
		assertEquals(DataSource.toDataSource(dir + "/page" + page + ".mp3"), shadowOf(poem.mediaPlayer).getDataSource());
		assertEquals(State.STARTED, shadowOf(poem.mediaPlayer).getState());
		// Every volume used here has two pages, hence the fixed total of 2.
		assertEquals(page + " / 2", poem.getSupportActionBar().getSubtitle());
	}

	@Test
	public void showsEachPageWhileItsNarrationPlays() throws Exception {
		String user = loggedInMember();
		// Two volumes of two titles, 5/51 and 6/61, go through the same steps.
		for (int[] v : new int[][] { { 5, 51 }, { 6, 61 } }) {
			PoemViewerActivity poem = openPoem(v[0], v[1]);
			assertPage(poem, v[0], v[1], 1);
			clickText(poem, "다음");
			assertPage(poem, v[0], v[1], 2);
			// The position is set before the pause, so the check after resume can tell that
			// playback went on and did not restart at 0.
			shadowOf(poem.mediaPlayer).setCurrentPosition(400);
			clickText(poem, "일시정지");
			assertEquals(State.PAUSED, shadowOf(poem.mediaPlayer).getState());
			clickText(poem, "재생");
			assertEquals(State.STARTED, shadowOf(poem.mediaPlayer).getState());
			assertTrue(poem.mediaPlayer.getCurrentPosition() >= 400);
			clickText(poem, "이전");
			assertPage(poem, v[0], v[1], 1);
			// The seek bar counts from 0: progress 1 brings back page 2.
			seek(poem.sNavi, 1);
			assertPage(poem, v[0], v[1], 2);
			// The remembered value is stored under the contentId key as "itemId,index", e.g.
			// "51,1" under "5"; page 2 is saved as index 1.
			assertEquals(v[1] + ",1", prefs(poem.getString(R.string.pageremember_name)).getString("" + v[0], null));
			// The read shelf is updated on the server, so the test waits for the title to appear
			// there.
			waitUntil(() -> onReadShelf(user, v[0]));
		}
	}

	@Test
	public void wordsOnSeparateLinesOfAPageFileStayApart() throws Exception {
		loggedInMember();
		install(5, 51);
		File page = new File(BootstrapApplication.getInstance().getContentPath() + "5/51/page1.html");
		// Overwrites page 1 with one paragraph split over two lines and no heading.
		Files.writeString(page.toPath(), "<p>밤하늘\n맨 끝자리</p>\n");
		PoemViewerActivity poem = open(PoemViewerActivity.class, 5, 51, "시집5", "권51");
		// The line break inside the paragraph becomes a single space, and the trailing newline
		// leaves nothing behind.
		assertEquals("밤하늘 맨 끝자리", poem.tViewer.getText().toString());
	}

	@Test
	public void aNoteOnAPageBeyondTheVolumeGivesTheOutOfRangeToast() throws Exception {
		String user = loggedInMember();
		// The note sits on page index 5, while the volume has only two pages.
		addNote(user, 51, 1, 5, 0, 0);
		PoemViewerActivity poem = openPoem(5, 51);
		ReadNoteActivity notes = openNotes(poem, 1).get();
		noteRow(notes, 0, R.id.t_itemcontent).performClick();
		assertEquals(poem.getString(R.string.page_outofrange), latestToast());
		// After the toast the viewer is still on page 1.
		assertPage(poem, 5, 51, 1);
	}

	@Test
	public void memoNotesSettingsNightModeAndShare() throws Exception {
		String user = loggedInMember();
		PoemViewerActivity poem = openPoem(5, 52);
		clickText(poem, "다음");
		clickText(poem, "메모");
		// The memo screen is built from the intent the viewer started, as the system would build
		// it.
		MemoActivity memo = Robolectric.buildActivity(MemoActivity.class, waitForStarted(poem)).setup().get();
		// The memo header is "[title] subtitle", taken from the viewer's extras.
		assertEquals("[시집5] 권52", memo.tMemoContent.getText().toString());
		memo.edMemo.setText("달이 밝다");
		clickText(memo, "저장");
		waitUntil(memo::isFinishing);
		// The memo is saved with page index 1, the second page reached with 다음 above.
		assertEquals(1, service().getContentItemReadNote(52, user).get(0).getPageIndex());

		// The ContentType extra tells the notes screen which kind of viewer opened it.
		assertEquals("Poem", openNotes(poem, 1).get().getIntent().getStringExtra("ContentType"));
		clickText(poem, "읽기설정");
		assertEquals("Poem", waitForStarted(poem).getStringExtra("Callback"));
		clickText(poem, "야간모드");
		// Night mode turns the text background black, and the second click brings back white.
		assertEquals(Color.BLACK, ((ColorDrawable) poem.tViewer.getBackground()).getColor());
		clickText(poem, "야간모드");
		assertEquals(Color.parseColor("#ffffff"), ((ColorDrawable) poem.tViewer.getBackground()).getColor());
		clickText(poem, "공유");
		// Entry 0 of the share list leads to ShareKakaoActivity, with the volume name as its
		// subtitle.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent share = waitForStarted(poem);
		assertEquals(ShareKakaoActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("권52", share.getStringExtra("SubTitle"));
	}
}
