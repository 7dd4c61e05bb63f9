/*
 * Drives the adult-content gate end to end for content 4 and a logged-in member. Declining the
 * gate finishes the info screen. Accepting it starts the certification screen, whose WebView loads
 * step 1 of the server's certification pages for the member's id. The test then checks which links
 * stay inside that view and closes the screen through the page bridge. Finally, after the info
 * screen resumes and reloads its content, the gate dialog no longer shows.
 */
package com.telvavo.ui;

import static com.telvavo.ui.BookInfoActivityTest.answer;
import static com.telvavo.ui.BookInfoActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvavo.AppTestCase;
import com.telvavo.R;
import com.telvavo.core.domain.ContentDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.net.URL;

public class CertifyAdultActivityTest extends AppTestCase {
	/**
	 * The exact message of the gate dialog; the test answers the dialog and checks the latest one
	 * by comparing against this text.
	 */
	private static final String GATE = "성인 컨텐츠 입니다. 사용자 인증 후 사용 가능합니다. 인증받으시겠습니까?";

	@Test
	public void adultTitleAsksForCertificationUntilItIsDone() throws Exception {
		String id = loggedInMember();
		BookInfoActivity declined = open(4);
		answer(GATE, DialogInterface.BUTTON_NEGATIVE);
		waitUntil(declined::isFinishing);

		// A fresh info screen is built because the declined one has finished; the same ContentId 4
		// shows the gate again.
		ActivityController<BookInfoActivity> info = Robolectric.buildActivity(BookInfoActivity.class, new Intent().putExtra("ContentId", 4)).setup();
		answer(GATE, DialogInterface.BUTTON_POSITIVE);
		Intent certify = waitForStarted(info.get());
		CertifyAdultActivity c = Robolectric.buildActivity(CertifyAdultActivity.class, certify).setup().get();
		WebView page = (WebView) c.findViewById(R.id.webview);
		// The expected URL is built from the server_url resource, so it follows whatever server
		// the test app points at.
		String step1 = RuntimeEnvironment.getApplication().getString(R.string.server_url) + "/telvavo/Certification/Certification_Step01.aspx?UserId=" + id;
		assertEquals(step1, shadowOf(page).getLastLoadedUrl());
		// a link to another site opens in the browser, not in the view that holds the bridge
		WebViewClient client = shadowOf(page).getWebViewClient();
		// A link to another host must not replace the page: the last loaded URL stays step 1, and
		// an intent carrying that link is started instead.
		client.shouldOverrideUrlLoading(page, "http://example.org/");
		assertEquals(step1, shadowOf(page).getLastLoadedUrl());
		assertEquals("http://example.org/", shadowOf(c).getNextStartedActivity().getDataString());
		// Resolving against step 1 replaces only its last path segment, so step 2 sits in the same
		// folder; unlike the off-site link, the view loads it itself.
		String step2 = new URL(new URL(step1), "Certification_Step02.aspx?UserId=" + id).toString();
		client.shouldOverrideUrlLoading(page, step2);
		assertEquals(step2, shadowOf(page).getLastLoadedUrl());
		// the page's form submits to step 2 with the user id
		new URL(new URL(step1), "Certification_Step02.aspx?UserId=" + id).openStream().readAllBytes();
		// the page closes the screen through the bridge; a WebView calls only annotated methods
		Object bridge = shadowOf(page).getJavascriptInterface("android");
		// Calls the method the page's script would reach as android.webview_finish, picking it by
		// name among the annotated public methods.
		for (Method m : bridge.getClass().getMethods())
			if (m.isAnnotationPresent(JavascriptInterface.class) && m.getName().equals("webview_finish"))
				m.invoke(bridge);
		assertTrue(c.isFinishing());

		// Keeps the old detail object, so the wait below ends only when resuming has loaded a new
		// one.
		ContentDetail before = info.get().pContent;
		info.pause().resume();
		waitUntil(() -> info.get().pContent != before);
		// The newest dialog after the reload must carry a message other than the gate's.
		assertNotEquals(GATE, String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}
}
