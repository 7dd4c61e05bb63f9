/*
 * Stores notes on the server for e-book, comic and poem volumes, then opens the notes screen both
 * on its own and from each viewer. A row tapped on the standalone list leaves it open, while a row
 * tapped from a viewer closes the list and moves the viewer to the note's page. Deleting a note
 * asks first and removes it on the server. Once the notes screen is destroyed, the e-book reloads
 * the notes that remain.
 */
package com.telvavo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.telvavo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Reading notes: list, delete, jump. */
public class ReadNoteActivityTest extends ReaderTestCase {

	private static void jump(ReadNoteActivity notes) {
		// Taps the content of the first row in a list opened from a viewer.
		noteRow(notes, 0, R.id.t_itemcontent).performClick();
		assertTrue(notes.isFinishing());
	}

	@Test
	public void listsAllNotesOrOneVolumesAndJumpsToTheNotesPlace() throws Exception {
		String user = loggedInMember();
		addNote(user, 11, 2, 2, 900, 910);
		addNote(user, 31, 1, 2, 0, 0);
		addNote(user, 51, 1, 1, 0, 0);
		ReadNoteActivity all = Robolectric.buildActivity(ReadNoteActivity.class).setup().get();
		// Opened without a viewer, the screen lists the notes of all three volumes.
		waitUntil(() -> all.lNoteList.getAdapter() != null && all.lNoteList.getAdapter().getCount() == 3);
		noteRow(all, 0, R.id.t_itemcontent).performClick();
		// With no viewer behind it, a tapped row leaves the list open.
		assertFalse(all.isFinishing());

		EBookViewerActivity book = openBook(1, 11);
		touch(book.viewer.getChildViewer(), 160, 200, 160, 200);
		jump(openNotes(book, 1).get());
		assertEquals(1, book.viewer.curPageNum);
		// The jump must land on a page whose text holds characters 900 to 910 of the book, the
		// note's range.
		assertTrue(book.viewer.getChildViewer().getText().toString().contains(book.viewer.text.subSequence(900, 910)));

		install(3, 31);
		ComicViewerActivity comic = open(ComicViewerActivity.class, 3, 31, "만화", "1화");
		comic.iViewer.performClick();
		jump(openNotes(comic, 1).get());
		// The comic note's page index 2 shows as "3 / 3", because the subtitle counts from 1.
		assertEquals("3 / 3", comic.getSupportActionBar().getSubtitle());

		install(5, 51);
		PoemViewerActivity poem = open(PoemViewerActivity.class, 5, 51, "시", "1편");
		jump(openNotes(poem, 1).get());
		// In the same way, the poem note's page index 1 shows as "2 / 2".
		assertEquals("2 / 2", poem.getSupportActionBar().getSubtitle());
	}

	@Test
	public void afterADeleteTheEBookReloadsItsNotesOnItsPage() throws Exception {
		String user = loggedInMember();
		addNote(user, 21, 2, 1, 10, 20);
		addNote(user, 21, 3, 1, 30, 40);
		EBookViewerActivity book = openBook(2, 21);
		// The viewer has loaded both notes of item 21 before any page change.
		waitUntil(() -> book.viewer.notes.size() == 2);
		touch(book.viewer.getChildViewer(), 160, 200, 160, 200);
		// Moves to page index 1, the page where both notes were stored.
		seek(book.sNavi, 1);
		ActivityController<ReadNoteActivity> notes = openNotes(book, 2);
		// Deletes the first row, the kind-2 note; the kind-3 note is the one left, as checked
		// below.
		noteRow(notes.get(), 0, R.id.t_delete).performClick();
		assertEquals("삭제하시겠습니까?", lastDialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("삭제되었습니다.");
		waitUntil(() -> notes.get().lNoteList.getAdapter().getCount() == 1);
		assertEquals(1, service().getContentItemReadNote(21, user).size());

		// Destroying the notes screen returns to the viewer, which reloads its notes and stays on
		// the same page.
		notes.destroy();
		waitUntil(() -> book.viewer.notes.size() == 1);
		assertEquals(3, book.viewer.notes.get(0).getNoteKind());
		assertEquals(1, book.viewer.curPageNum);
	}
}
