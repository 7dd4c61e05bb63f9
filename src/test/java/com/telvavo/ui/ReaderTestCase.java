/*
 * Holds the static helpers shared by the reader screens' tests. install copies a volume's stub
 * files into the app's content path, and it must run before a viewer opens that volume. open and
 * openBook start a viewer with the extras it reads. The other helpers act for the user (selecting
 * text, dragging the seek bar, opening notes) or set up and check the member's data through the
 * service.
 */
package com.telvavo.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Selection;
import android.text.Spannable;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telvavo.AppTestCase;
import com.telvavo.BootstrapApplication;
import com.telvavo.core.domain.ReadNote;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Base of the reader screens' tests: volumes as the download leaves them, and the user's taps. */
public abstract class ReaderTestCase extends AppTestCase {

	/** Puts the volume's files where the unzip leaves them; the device can play its mp3s. */
	static void install(int contentId, int itemId) throws Exception {
		// The folder is content path + contentId/itemId, e.g. ".../5/51" for title 5, volume 51.
		File dir = new File(BootstrapApplication.getInstance().getContentPath() + contentId + "/" + itemId);
		dir.mkdirs();
		// The stub folder is keyed by itemId alone; listFiles gives null for a missing folder, and
		// the loop then throws a NullPointerException.
		for (File f : new File("stubs/server/data/files/" + itemId).listFiles()) {
			// REPLACE_EXISTING makes a repeated install overwrite earlier copies, including a page
			// a test rewrote.
			Files.copy(f.toPath(), new File(dir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			// Each mp3 is registered under its installed path with a 1000 ms duration and no
			// preparation delay, so the viewer's player can start it.
			if (f.getName().endsWith(".mp3"))
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(dir + "/" + f.getName()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
	}

	/** Opens the viewer with the extras BookInfo passes. */
	static <T extends Activity> T open(Class<T> viewer, int contentId, int itemId, String title, String subTitle) {
		// setup() runs the activity through creation to resume, so the returned viewer is already
		// showing.
		return Robolectric.buildActivity(viewer, new Intent().putExtra("ContentId", contentId).putExtra("ContentItemId", itemId)
				.putExtra("Title", title).putExtra("SubTitle", subTitle).putExtra("IsPreView", false)).setup().get();
	}

	/** Opens the e-book viewer and waits until the book is paged. */
	static EBookViewerActivity openBook(int contentId, int itemId) throws Exception {
		install(contentId, itemId);
		EBookViewerActivity book = open(EBookViewerActivity.class, contentId, itemId, "책" + contentId, "권" + itemId);
		// The e-book's text is non-null once the book has been loaded, and only then can its pages
		// be read.
		waitUntil(() -> book.viewer.text != null);
		return book;
	}

	/** Selects page characters from..to as the user's drag does and returns the selection's action menu. */
	static Menu select(EBookViewerActivity book, int from, int to) {
		TextView page = book.viewer.getChildViewer();
		// The selection is set straight on the page's Spannable, the way a drag would leave it.
		Selection.setSelection((Spannable) page.getText(), from, to);
		// The callback is the one the viewer set on the page, so the returned menu carries the
		// viewer's own items.
		return page.startActionMode(page.getCustomSelectionActionModeCallback(), ActionMode.TYPE_FLOATING).getMenu();
	}

	/** Opens the reading notes from the viewer's button and waits for this many rows. */
	static ActivityController<ReadNoteActivity> openNotes(Activity viewer, int rows) {
		clickText(viewer, "독서노트");
		// The notes screen is built from the intent the viewer started, so it gets the same
		// extras.
		ActivityController<ReadNoteActivity> notes = Robolectric.buildActivity(ReadNoteActivity.class, waitForStarted(viewer)).setup();
		// The adapter can still be null when setup returns, so it is tested before its count is
		// read.
		waitUntil(() -> notes.get().lNoteList.getAdapter() != null && notes.get().lNoteList.getAdapter().getCount() == rows);
		return notes;
	}

	/** The list row of the note at this position. */
	static View noteRow(ReadNoteActivity notes, int position, int id) {
		// Builds a fresh row from the adapter with no recycled view, then finds the child view;
		// clicks act through the listeners the adapter put on it.
		return notes.lNoteList.getAdapter().getView(position, null, notes.lNoteList).findViewById(id);
	}

	/** Stores a note for the member as a viewer would. */
	static void addNote(String user, int itemId, int kind, int pageIndex, int start, int end) throws Exception {
		ReadNote note = new ReadNote();
		note.setContentItemId(itemId);
		note.setNoteKind(kind);
		note.setPageIndex(pageIndex);
		// Summary and comment are fixed; the tests only vary the item, kind, page and character
		// range.
		note.setSummary("요약");
		note.setComment("메모");
		note.setStartPoint(start);
		note.setEndPoint(end);
		service().addUserReadNote(user, note);
	}

	/** Whether the title is on the member's "read" shelf. */
	static boolean onReadShelf(String user, int contentId) {
		try {
			// Shelf type 2 is the read shelf.
			return service().getUserContent(user, 2).stream().anyMatch(c -> c.getContentId() == contentId);
		} catch (Exception e) {
			// Server errors are rethrown unchecked, so the method can be used inside a waitUntil
			// lambda.
			throw new AssertionError(e);
		}
	}

	/** The user drags the seek bar's thumb to this position and lets go. */
	static void seek(SeekBar bar, int progress) {
		bar.setProgress(progress);
		// Calling onStopTrackingTouch after setProgress stands for the user letting go of the
		// thumb.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	static String lastDialogMessage() {
		// Gives null when no dialog has been shown yet.
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null
				: String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	static SharedPreferences prefs(String name) {
		// The name and MODE_PRIVATE reach the same preferences file the app writes.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
