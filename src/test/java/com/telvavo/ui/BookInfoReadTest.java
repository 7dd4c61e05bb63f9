/*
 * Tests the reading path from BookInfoActivity. A member owns a volume and taps read; the volume
 * is downloaded and unpacked under the app's content path, and Yes on the dialog starts the viewer
 * for the volume's kind. The tests then check the extras and an unpacked file. Continue is checked
 * both with a position the viewer remembered and with one written straight into prefs, and a
 * download with the server stopped must report no success. Each test calls own, then openInfo,
 * then downloadAndOpen or a continue tap.
 */
package com.telvavo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.telvavo.BootstrapApplication;
import com.telvavo.R;
import com.telvavo.core.domain.UserContent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** Download, unpack and open a volume from the title screen; continue reading. */
public class BookInfoReadTest extends ReaderTestCase {

	/**
	 * Same as BookCaseBGActivityTest.add except that no own type is set.
	 */
	private static void own(String user, int itemId) throws Exception {
		UserContent uc = new UserContent();
		uc.setContentItemId(itemId);
		uc.setUserId(user);
		assertEquals(0, service().addUserContent(user, uc).getResultCode());
	}

	private static BookInfoActivity openInfo(int contentId) {
		BookInfoActivity info = Robolectric.buildActivity(BookInfoActivity.class,
				new Intent().putExtra("ContentId", contentId)).setup().get();
		// The wait for pContent, the loaded title, comes first. Earlier dialogs are then cleared
		// so lastDialogMessage only reflects what the next tap shows.
		waitUntil(() -> info.pContent != null);
		ShadowAlertDialog.reset();
		return info;
	}

	/** After the tap on a volume not yet on the device: the download, the unzip, "Yes" to the viewer. */
	private static Intent downloadAndOpen(BookInfoActivity info, View readButton) {
		readButton.performClick();
		waitUntil(() -> "다운로드가 완료됬습니다. 뷰어로 이동하시겠습니까?".equals(lastDialogMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return waitForStarted(info);
	}

	@Test
	public void readButtonDownloadsUnpacksAndOpensTheViewerOfTheKind() throws Exception {
		String user = loggedInMember();
		// Each case gives content id, item id, the expected viewer, and a file that must exist
		// once the volume is unpacked. Content 1 and 2 open the e-book viewer, 3 the comic viewer,
		// and 5 the poem viewer.
		Object[][] cases = { { 1, 11, EBookViewerActivity.class, "main.bve" }, { 2, 21, EBookViewerActivity.class, "main.bve" },
				{ 3, 31, ComicViewerActivity.class, "p3.png" }, { 5, 51, PoemViewerActivity.class, "page2.mp3" } };
		for (Object[] c : cases) {
			int contentId = (Integer) c[0], itemId = (Integer) c[1];
			own(user, itemId);
			BookInfoActivity info = openInfo(contentId);
			Intent viewer = downloadAndOpen(info, info.findViewById(R.id.b_viewfirstitem));
			assertEquals(((Class<?>) c[2]).getName(), viewer.getComponent().getClassName());
			assertEquals(contentId, viewer.getIntExtra("ContentId", -1));
			assertEquals(itemId, viewer.getIntExtra("ContentItemId", -1));
			assertEquals(info.pContent.getTitle(), viewer.getStringExtra("Title"));
			assertEquals(info.pContent.getContentItems().get(0).getTitle(), viewer.getStringExtra("SubTitle"));
			// Unit 1 and IsPreView false mean a full read. ReadLine is absent because no position
			// was remembered for the title.
			assertEquals(1, viewer.getIntExtra("Unit", -1));
			assertEquals(info.pContent.getContentItems().get(0).getItemKind(), viewer.getIntExtra("ItemKind", -1));
			assertFalse(viewer.getBooleanExtra("IsPreView", true));
			assertFalse(viewer.hasExtra("ReadLine"));
			// The path is the content path, then content id, item id and file. For example,
			// content 3 with item 31 gives .../3/31/p3.png.
			assertTrue(new File(BootstrapApplication.getInstance().getContentPath() + contentId + "/" + itemId + "/" + c[3]).isFile());
		}
	}

	@Test
	public void continueReopensTheRememberedVolumeAndPageWithoutDownloadingAgain() throws Exception {
		String user = loggedInMember();
		server.creditPoints(user, 100);
		own(user, 31);
		own(user, 32);
		BookInfoActivity info = openInfo(3);
		// getView with a null row builds the row for the second volume, item 32. That volume is
		// owned, so its price button reads it.
		View row2 = info.lBookList.getAdapter().getView(1, null, info.lBookList);
		Intent viewer = downloadAndOpen(info, row2.findViewById(R.id.b_price));
		ComicViewerActivity comic = Robolectric.buildActivity(ComicViewerActivity.class, viewer).setup().get();
		comic.iViewer.performClick();
		clickText(comic, "다음");
		comic.finish();

		BookInfoActivity again = openInfo(3);
		// The server is stopped so that continue can only work from the files already unpacked on
		// the device.
		server.stop();
		try {
			clickText(again, "이어보기");
			Intent next = shadowOf(again).getNextStartedActivity();
			assertEquals(ComicViewerActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(32, next.getIntExtra("ContentItemId", -1));
			assertEquals(1, next.getIntExtra("ReadLine", -1));
			comic = Robolectric.buildActivity(ComicViewerActivity.class, next).setup().get();
			assertEquals("2 / 3", comic.getSupportActionBar().getSubtitle());
		} finally {
			startServer();
		}
	}

	/** "Continue" on a remembered volume that is not owned offers that volume for sale, not the first. */
	@Test
	public void continueOffersTheRememberedVolumeWhenNotOwned() throws Exception {
		loggedInMember();
		prefs(RuntimeEnvironment.getApplication().getString(R.string.pageremember_name)).edit().putString("3", "32,1").commit();
		BookInfoActivity info = openInfo(3);
		clickText(info, "이어보기");
		// Continue offers to buy volume 32 at 100P rather than opening a viewer.
		assertEquals("100P 가 차감됩니다. 구매하시겠습니까?", lastDialogMessage());
	}

	@Test
	public void failedDownloadIsNotReportedAsSuccess() throws Exception {
		String user = loggedInMember();
		own(user, 21);
		BookInfoActivity info = openInfo(2);
		server.stop();
		try {
			info.findViewById(R.id.b_viewfirstitem).performClick();
			// The progress dialog is either never made or hidden again. The extra second lets any
			// late callback run before the checks that no success toast, no viewer dialog and no
			// started screen follow.
			waitUntil(() -> info.progress == null || !info.progress.isShowing());
			idleFor(1000);
			assertNotEquals("다운로드가 완료되었습니다.", latestToast());
			assertNotEquals("다운로드가 완료됬습니다. 뷰어로 이동하시겠습니까?", lastDialogMessage());
			assertNull(shadowOf(info).getNextStartedActivity());
		} finally {
			startServer();
		}
	}
}
