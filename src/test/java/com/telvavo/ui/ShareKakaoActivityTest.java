/*
 * Shares text through the share list dialog, both from an e-book passage selection and from a
 * comic title. Selecting characters 10 to 20 and running menu item 1 opens the list, and each
 * entry is checked by the intent it starts. The entries lead to the ShareKakaoActivity editor, a
 * SEND intent to a fixed package, a tweet URL holding the encoded text, or a system chooser. A
 * passage is followed by a signature with the book title and app name, while a title share names
 * the comic and its episode instead.
 */
package com.telvavo.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.telvavo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;

/** Share a passage or a title. */
public class ShareKakaoActivityTest extends ReaderTestCase {

	/** Picks the share list's entry (0 Kakao, 1 Band, 2 Twitter, 3 others) and returns what it starts. */
	private static Intent pick(Activity viewer, int entry) {
		// The list is the latest dialog, opened by the share action just before.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
		return waitForStarted(viewer);
	}

	@Test
	public void aPassageSentToKakaoTalkCarriesTheEditedText() throws Exception {
		loggedInMember();
		EBookViewerActivity book = openBook(1, 11);
		// The passage is read before selecting, so it can be compared with what is shared.
		String passage = book.viewer.getChildViewer().getText().subSequence(10, 20).toString();
		// performIdentifierAction(1, 0) runs item 1 of the selection menu, the one that opens the
		// share list.
		select(book, 10, 20).performIdentifierAction(1, 0);
		ShareKakaoActivity share = Robolectric.buildActivity(ShareKakaoActivity.class, pick(book, 0)).setup().get();
		// The editor starts with the passage, a blank line and then "- title (app name) -", e.g.
		// "- 책1 (...) -".
		assertEquals(passage + "\n\n- 책1 (" + book.getString(R.string.app_name) + ") -", share.eShareContent.getText().toString());
		share.eShareContent.setText(passage + " 꼭 읽어 보세요");
		clickText(share, "카카오톡으로 보내기");
		Intent sent = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.kakao.talk", sent.getPackage());
		// What is sent is the edited text only, without the signature.
		assertEquals(passage + " 꼭 읽어 보세요", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void bandTwitterAndOtherAppsGetThePassageOrTheTitle() throws Exception {
		loggedInMember();
		EBookViewerActivity book = openBook(1, 11);
		// The expected text is built once and checked against every entry.
		String text = book.viewer.getChildViewer().getText().subSequence(10, 20) + "\n\n- 책1 (" + book.getString(R.string.app_name) + ") -";
		select(book, 10, 20).performIdentifierAction(1, 0);
		Intent band = pick(book, 1);
		assertEquals(Intent.ACTION_SEND, band.getAction());
		assertEquals("com.nhn.android.band", band.getPackage());
		assertEquals(text, band.getStringExtra(Intent.EXTRA_TEXT));
		// checkActivities(true) makes Robolectric resolve intents against installed packages, so
		// the Band app counts as missing and a toast comes instead of an intent.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		select(book, 10, 20).performIdentifierAction(1, 0);
		// Nothing is started here, so the item is clicked directly rather than through pick.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("[Naver Band]가 설치가되어 있지 않습니다. 설치 후 사용하세요.", latestToast());
		// Resolution checks are turned off again, so the next entries can start their intents.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		select(book, 10, 20).performIdentifierAction(1, 0);
		Intent twitter = pick(book, 2);
		// The shared text is URL-encoded as UTF-8 into the tweet URL's text parameter.
		assertEquals(Uri.parse("http://twitter.com/intent/tweet?text=" + URLEncoder.encode(text, "utf-8")), twitter.getData());
		select(book, 10, 20).performIdentifierAction(1, 0);
		Intent chooser = pick(book, 3);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the SEND intent in EXTRA_INTENT, which carries the same text.
		assertEquals(text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		install(3, 31);
		ComicViewerActivity comic = open(ComicViewerActivity.class, 3, 31, "고양이 탐정 나비", "사라진 생선");
		comic.iViewer.performClick();
		clickText(comic, "공유");
		ShareKakaoActivity share = Robolectric.buildActivity(ShareKakaoActivity.class, pick(comic, 0)).setup().get();
		// A title share starts with the recommendation label and "[title] subtitle", and ends with
		// only the app name in its signature.
		assertEquals("추천작품 : [고양이 탐정 나비] 사라진 생선\n\n- " + comic.getString(R.string.app_name) + " -", share.eShareContent.getText().toString());
	}
}
