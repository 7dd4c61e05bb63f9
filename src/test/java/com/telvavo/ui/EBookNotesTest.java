/*
 * Tests the notes kept in the e-book viewer. A bookmark is added from menu item 1, and highlight
 * (action 2), underline (action 4) and memo (action 3) are applied to a selected character range.
 * The first test checks the stored kinds, the spans drawn after reopening the book, and the note
 * list. The second checks that a selection over an existing mark offers only delete (action 5),
 * that the bookmark toggles, and that a blank memo is refused.
 */
package com.telvavo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Menu;

import com.telvavo.core.domain.ReadNote;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Bookmark, highlight, underline and memo in the e-book. */
public class EBookNotesTest extends ReaderTestCase {

	/**
	 * Action 3 on the selection starts the memo screen, which is built from the started intent,
	 * filled and saved. The memo is returned while possibly still open, so the caller can check
	 * whether it finished or was refused.
	 */
	private static MemoActivity memo(EBookViewerActivity book, int from, int to, String text) {
		select(book, from, to).performIdentifierAction(3, 0);
		MemoActivity memo = Robolectric.buildActivity(MemoActivity.class, waitForStarted(book)).setup().get();
		memo.edMemo.setText(text);
		clickText(memo, "저장");
		return memo;
	}

	/** Whether the page shows a span of this kind over exactly from..to. */
	private static boolean drawn(EBookViewerActivity book, Class<?> kind, int from, int to) {
		Spanned page = (Spanned) book.viewer.getChildViewer().getText();
		// getSpans returns every span that merely overlaps, so the start and end check keeps only
		// an exact match; a highlight over 0..20 does not count for 0..10.
		return Arrays.stream(page.getSpans(from, to, kind)).anyMatch(s -> page.getSpanStart(s) == from && page.getSpanEnd(s) == to);
	}

	@Test
	public void bookmarkHighlightUnderlineAndMemoAreStoredDrawnAndListed() throws Exception {
		String user = loggedInMember();
		EBookViewerActivity book = openBook(1, 11);
		String page = book.viewer.getChildViewer().getText().toString();
		shadowOf(book).clickMenuItem(1);
		// Each note is saved in the background, so the test waits for the viewer's loaded note
		// count to grow before the next step.
		waitUntil(() -> book.viewer.notes.size() == 1);
		select(book, 0, 20).performIdentifierAction(2, 0);
		waitUntil(() -> book.viewer.notes.size() == 2);
		select(book, 30, 40).performIdentifierAction(4, 0);
		waitUntil(() -> book.viewer.notes.size() == 3);
		MemoActivity memo = memo(book, 50, 60, "다시 읽고 싶은 문장");
		// The memo screen shows the selected text, here characters 50 to 59 of the page.
		assertEquals(page.substring(50, 60), memo.tMemoContent.getText().toString());
		waitUntil(memo::isFinishing);
		assertEquals("등록되었습니다.", latestToast());

		List<ReadNote> notes = service().getContentItemReadNote(11, user);
		// Stored kinds differ from the action ids: bookmark is 0, highlight 2, underline (action
		// 4) 3 and memo (action 3) 1, listed in the order they were made.
		assertEquals(List.of(0, 2, 3, 1), notes.stream().map(ReadNote::getNoteKind).collect(Collectors.toList()));
		// A highlight's summary is the selected text itself.
		assertEquals(page.substring(0, 20), notes.get(1).getSummary());
		assertEquals("다시 읽고 싶은 문장", notes.get(3).getComment());

		EBookViewerActivity again = openBook(1, 11);
		waitUntil(() -> again.viewer.notes.size() == 4);
		assertTrue(drawn(again, BackgroundColorSpan.class, 0, 20));
		assertTrue(drawn(again, UnderlineSpan.class, 30, 40));
		// The highlighted range carries no underline, so the two kinds are drawn apart.
		assertFalse(drawn(again, UnderlineSpan.class, 0, 20));
		// On reopening, the viewer takes the stored bookmark's id as its current bookmark.
		assertEquals(notes.get(0).getNoteId(), again.pBookmarkId);

		ReadNoteActivity list = Robolectric.buildActivity(ReadNoteActivity.class).setup().get();
		waitUntil(() -> list.lNoteList.getAdapter() != null && list.lNoteList.getAdapter().getCount() == 4);
	}

	@Test
	public void aMarkedSelectionOffersDeleteTheBookmarkTogglesAndABlankMemoIsRefused() throws Exception {
		String user = loggedInMember();
		EBookViewerActivity book = openBook(2, 21);
		select(book, 10, 20).performIdentifierAction(2, 0);
		waitUntil(() -> book.viewer.notes.size() == 1);
		// 15..25 overlaps the highlight over 10..20, so marking items give way to delete.
		Menu over = select(book, 15, 25);
		assertNull(over.findItem(2));
		assertNull(over.findItem(4));
		assertNotNull(over.findItem(5));
		over.performIdentifierAction(5, 0);
		waitForToast("삭제되었습니다.");
		assertFalse(drawn(book, BackgroundColorSpan.class, 10, 20));

		shadowOf(book).clickMenuItem(1);
		// A pBookmarkId of -1 means no bookmark; the first click sets one and the second clears
		// it.
		waitUntil(() -> book.pBookmarkId != -1);
		shadowOf(book).clickMenuItem(1);
		waitUntil(() -> book.pBookmarkId == -1);

		MemoActivity memo = memo(book, 50, 60, "  ");
		assertEquals("메모 내용을 입력하세요.", latestToast());
		// A blank memo keeps the memo screen open, and volume 21 has no note stored.
		assertFalse(memo.isFinishing());
		assertTrue(service().getContentItemReadNote(21, user).isEmpty());
	}
}
