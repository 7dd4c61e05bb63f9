/*
 * Tests reading an e-book and reading it aloud. Installed volumes are opened and paged by edge
 * taps, swipes and the seek bar, with the "page/total" subtitle as the check. Further tests cover
 * the remembered page and read record, that the pages together hold the whole text, a missing
 * book, a stale remembered page, closing during the notes load, and line joining in the book file.
 * Text-to-speech tests check the saved volume and speed, that reading turns pages when a page is
 * done, and that stopping halts it.
 */
package com.telvavo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.telvavo.BootstrapApplication;
import com.telvavo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Reading an e-book and reading it aloud. */
public class EBookViewerActivityTest extends ReaderTestCase {

	/**
	 * The text of the page now on screen.
	 */
	private static String page(EBookViewerActivity book) {
		return book.viewer.getChildViewer().getText().toString();
	}

	private static String subtitle(EBookViewerActivity book) {
		// String.valueOf turns the CharSequence subtitle into a String comparable with the
		// expected "n/total" strings.
		return String.valueOf(book.getSupportActionBar().getSubtitle());
	}

	@Test
	public void rendersPagesSwipesThemRemembersThePageAndRecordsTheRead() throws Exception {
		String user = loggedInMember();
		// Each row holds a content id, a volume id and the heading that starts the first page,
		// "title - volume".
		Object[][] books = { { 1, 11, "봄날의 편지 - 1화 첫 번째 편지" }, { 2, 21, "바다로 가는 길 - 1화 출발" } };
		for (Object[] b : books) {
			int contentId = (Integer) b[0];
			EBookViewerActivity book = openBook(contentId, (Integer) b[1]);
			String first = page(book);
			assertTrue(first.startsWith(b[2] + "\n"));
			// The rendered text contains no markup left from the book file.
			assertFalse(book.viewer.text.toString().contains("<"));
			int total = book.viewer.totalPageNum;
			// At least two pages are needed for the swipe below to have somewhere to go.
			assertTrue(total > 1);
			assertEquals("1/" + total, subtitle(book));
			touch(book.viewer.getChildViewer(), 250, 200, 150, 200, 50, 200);
			assertEquals("2/" + total, subtitle(book));
			assertNotEquals(first, page(book));
			// After one swipe the zero-based page index is 1, stored under the content id as
			// "11,1" for the first book.
			assertEquals(b[1] + ",1", prefs(book.getString(R.string.pageremember_name)).getString("" + contentId, null));
			waitUntil(() -> onReadShelf(user, contentId));
		}
	}

	@Test
	public void edgeTapsSwipesAndSeekBarTurnPagesAndOtherTapsToggleTheOptionBar() throws Exception {
		loggedInMember();
		EBookViewerActivity book = openBook(1, 11);
		View text = book.viewer.getChildViewer();
		int total = book.viewer.totalPageNum;
		// A tap near the left edge on page 1 shows the first-page dialog; a tap near the right
		// edge turns forward.
		touch(text, 10, 200, 10, 200);
		assertEquals("첫 페이지 입니다.", lastDialogMessage());
		touch(text, 310, 200, 310, 200);
		assertEquals("2/" + total, subtitle(book));
		touch(text, 10, 200, 10, 200);
		assertEquals("1/" + total, subtitle(book));
		// The seek bar is zero-based, so position total - 1 is the last page.
		seek(book.sNavi, total - 1);
		assertEquals(total + "/" + total, subtitle(book));
		// A forward swipe on the last page shows the last-page dialog; the backward swipe then
		// goes to total - 1.
		touch(text, 250, 200, 150, 200, 50, 200);
		assertEquals("마지막 페이지 입니다.", lastDialogMessage());
		touch(text, 50, 200, 150, 200, 250, 200);
		assertEquals((total - 1) + "/" + total, subtitle(book));

		// Each row is {x, y, expected visibility}; middle taps toggle the option bar, shown,
		// hidden, then shown again.
		int[][] taps = { { 160, 200, View.VISIBLE }, { 160, 20, View.INVISIBLE }, { 160, 450, View.VISIBLE } };
		for (int[] tap : taps) {
			touch(text, tap[0], tap[1], tap[0], tap[1]);
			assertEquals(tap[2], book.llViewerOption.getVisibility());
		}
	}

	@Test
	public void pagesTogetherHoldTheWholeText() throws Exception {
		loggedInMember();
		EBookViewerActivity book = openBook(1, 11);
		// Robolectric breaks lines only at paragraph ends; a device's line breaker also breaks inside
		// paragraphs, so pages start mid-paragraph as here.
		book.viewer.offsets = Arrays.asList(0, 300, 600, 900, 1200);
		book.viewer.totalPageNum = 5;
		// Seeking to 0 redraws page 1 under the new offsets.
		seek(book.sNavi, 0);
		StringBuilder pages = new StringBuilder(page(book));
		for (int p = 1; p < 5; p++) {
			touch(book.viewer.getChildViewer(), 310, 200, 310, 200);
			pages.append(page(book));
		}
		// Line breaks are removed on both sides, so the check concerns only the characters: none
		// lost or repeated where pages meet.
		assertEquals(book.viewer.text.toString().replace("\n", ""), pages.toString().replace("\n", ""));
	}

	/**
	 * Builds a viewer intent without installing any files; the caller installs them when the book
	 * must exist.
	 */
	private static Intent volume(int contentId, int itemId) {
		return new Intent().putExtra("ContentId", contentId).putExtra("ContentItemId", itemId).putExtra("Title", "책").putExtra("SubTitle", "권");
	}

	@Test
	public void aMissingBookIsToldAndARememberedPageBeyondTheBookOpensItsFirstPage() throws Exception {
		String user = loggedInMember();
		// Volume 99 of content 9 was never installed, so the viewer closes with the not_exist_file
		// toast.
		EBookViewerActivity missing = Robolectric.buildActivity(EBookViewerActivity.class, volume(9, 99)).setup().get();
		waitUntil(missing::isFinishing);
		assertEquals(missing.getString(R.string.not_exist_file), latestToast());

		addNote(user, 11, 2, 1, 0, 5);
		install(1, 11);
		// ReadLine 5 points past this book's pages, so the viewer falls back to page 1, as the
		// subtitle and first words show.
		EBookViewerActivity book = Robolectric.buildActivity(EBookViewerActivity.class, volume(1, 11).putExtra("ReadLine", 5)).setup().get();
		waitUntil(() -> book.viewer.text != null);
		assertEquals("1/" + book.viewer.totalPageNum, subtitle(book));
		assertTrue(page(book).startsWith("봄날의 편지"));
	}

	@Test
	public void closingTheViewerWhileItsNotesLoadDoesNotCrashIt() throws Exception {
		loggedInMember();
		install(1, 11);
		List<Runnable> held = new ArrayList<>();
		// Background tasks are collected instead of run, so the notes load can be held until the
		// viewer is destroyed.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ActivityController<EBookViewerActivity> book = Robolectric.buildActivity(EBookViewerActivity.class, volume(1, 11)).setup();
		book.destroy();
		// The held tasks run on another thread, as a background load would; idling then delivers
		// their results to the destroyed viewer, which must not crash.
		Thread worker = new Thread(() -> held.forEach(Runnable::run));
		worker.start();
		worker.join();
		idleFor(100);
		assertTrue(book.get().isDestroyed());
	}

	@Test
	public void wordsOnSeparateLinesOfTheBookFileStayApart() throws Exception {
		loggedInMember();
		File dir = new File(BootstrapApplication.getInstance().getContentPath() + "1/12");
		dir.mkdirs();
		// The first paragraph has a line break inside it; the expected text joins those lines with
		// a space and the paragraphs with "\n".
		Files.writeString(new File(dir, "main.bve").toPath(), "<p>첫 줄의 끝\n다음 줄</p>\n<p>둘째 문단</p>\n");
		EBookViewerActivity book = open(EBookViewerActivity.class, 1, 12, "책1", "권12");
		waitUntil(() -> book.viewer.text != null);
		assertEquals("첫 줄의 끝 다음 줄\n둘째 문단", book.viewer.text.toString());
	}

	@Test
	public void readsThePageAloudAtTheSavedVolumeAndSpeedAndTurnsPagesWhenDone() throws Exception {
		loggedInMember();
		Context app = RuntimeEnvironment.getApplication();
		// Volume 80 and speed 1.5 are stored before opening, so the viewer reads them at start.
		prefs(app.getString(R.string.nconfig_name)).edit().putInt(app.getString(R.string.nconfig_volume), 80)
				.putFloat(app.getString(R.string.nconfig_read_speed), 1.5f).commit();
		EBookViewerActivity book = openBook(1, 11);
		// The test delivers the engine's successful start itself.
		shadowOf(book.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		String first = page(book);
		// A middle tap shows the option bar that holds the listen button.
		touch(book.viewer.getChildViewer(), 160, 200, 160, 200);
		clickText(book, "듣기");
		assertEquals(first, shadowOf(book.tts).getLastSpokenText());
		// QUEUE_FLUSH drops anything still queued, so speech begins at the current page.
		assertEquals(TextToSpeech.QUEUE_FLUSH, shadowOf(book.tts).getQueueMode());
		AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The stored percentage is scaled to the stream maximum with integer division; with a
		// maximum of 15, 80 * 15 / 100 = 12.
		assertEquals(80 * am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Speed 1.5 becomes rate 150 in the engine's parameters, read here by reflection.
		assertEquals(150, ((Bundle) ReflectionHelpers.getField(book.tts, "mParams")).getInt(TextToSpeech.Engine.KEY_PARAM_RATE));

		waitForToast("마지막 페이지입니다.");
		// When a page finishes, the viewer turns the page and speaks the next one; this two-page
		// book gives two spoken texts and then the last-page toast.
		assertEquals(2, shadowOf(book.tts).getSpokenTextList().size());
		assertEquals(page(book), shadowOf(book.tts).getLastSpokenText());
		assertEquals("2/2", subtitle(book));
	}

	@Test
	public void autoReadStartsOnOpeningAndPauseStopsThePageTurn() throws Exception {
		loggedInMember();
		Context app = RuntimeEnvironment.getApplication();
		prefs(app.getString(R.string.nconfig_name)).edit().putBoolean(app.getString(R.string.nconfig_auto_read), true).commit();
		EBookViewerActivity book = openBook(2, 21);
		// With auto read on, the first page is spoken on opening without pressing listen.
		assertEquals(page(book), shadowOf(book.tts).getLastSpokenText());
		shadowOf(book.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		touch(book.viewer.getChildViewer(), 160, 200, 160, 200);
		clickText(book, "듣기");
		clickText(book, "멈춤");
		assertTrue(shadowOf(book.tts).isStopped());
		// A second passes after stopping, and the subtitle still shows page 1, so no page turn
		// followed.
		idleFor(1000);
		assertEquals("1/" + book.viewer.totalPageNum, subtitle(book));
	}
}
