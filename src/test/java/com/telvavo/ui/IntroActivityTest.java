/*
 * Tests the intro screen's two-second hand-off. Without a stored login it opens the login screen.
 * With a stored auto login it signs in and opens the main screen. A wrong password or an
 * unreachable server shows the matching toast; after a wrong password the login screen opens.
 */
package com.telvavo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import com.telvavo.AppTestCase;
import com.telvavo.BootstrapApplication;
import com.telvavo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class IntroActivityTest extends AppTestCase {

	/**
	 * Writes the auto-login flag, id and password under the resource-named keys; commit writes
	 * them before the intro is created and reads them.
	 */
	private static void storeLogin(String id, String password) {
		Context c = RuntimeEnvironment.getApplication();
		c.getSharedPreferences(c.getString(R.string.nconfig_name), Context.MODE_PRIVATE).edit()
				.putBoolean(c.getString(R.string.nconfig_auto_login), true)
				.putString(c.getString(R.string.nconfig_auto_login_id), id)
				.putString(c.getString(R.string.nconfig_auto_login_pw), password).commit();
	}

	@Test
	public void withoutStoredLoginOpensLoginScreenAfterTwoSeconds() {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		// Nothing starts at 1.9 seconds and the login screen starts by 2.1, bracketing the
		// two-second delay.
		idleFor(1900);
		assertNull(org.robolectric.Shadows.shadowOf(intro).peekNextStartedActivity());
		idleFor(200);
		Intent next = waitForStarted(intro);
		assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void storedLoginLogsInAndOpensMainScreen() throws Exception {
		String id = newMember("secret1");
		storeLogin(id, "secret1");
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		// Any toast marks the end of the login attempt, after which the login id must be set.
		waitUntil(() -> latestToast() != null);
		assertEquals(id, BootstrapApplication.getInstance().getLoginUserId());
		idleFor(2000);
		assertEquals(BookVoiceMain.class.getName(), waitForStarted(intro).getComponent().getClassName());
	}

	@Test
	public void failedLoginsShowTheirMessageAndOpenLoginScreen() throws Exception {
		String id = newMember("secret1");
		storeLogin(id, "wrong");
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		waitForToast("존재하지 않는 사용자이거나 아이디/패스워드가 일치하지 않습니다.");
		idleFor(2000);
		assertEquals(UserLoginActivity.class.getName(), waitForStarted(intro).getComponent().getClassName());

		// Stopping the server makes the connection fail; the finally block restarts it so later
		// tests have a server.
		server.stop();
		try {
			storeLogin(id, "secret1");
			Robolectric.buildActivity(IntroActivity.class).setup();
			waitForToast("서버 연결에 실패 했습니다.");
		} finally {
			startServer();
		}
	}
}
