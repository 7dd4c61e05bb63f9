/*
 * Signs in through the login screen against the server and checks what follows: the welcome toast,
 * the main screen, the remembered id and auto-login password, and the error toasts of failed
 * attempts. Two tests give the device a phone number that differs from the member's. They cover
 * the rebind dialog, its success and failure paths, and the help-line offer after three phone
 * changes. The last test enters as a guest and checks that member-only buttons and drawer entries
 * are refused.
 */
package com.telvavo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.telvavo.AppTestCase;
import com.telvavo.BootstrapApplication;
import com.telvavo.R;
import com.telvavo.util.AES;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class UserLoginActivityTest extends AppTestCase {
	/**
	 * The toast shown when the id and password don't match a member.
	 */
	private static final String WRONG = "존재하지 않는 사용자이거나 아이디/패스워드가 일치하지 않습니다.";

	/** Enters id and password on a new login screen and signs in. */
	static UserLoginActivity signIn(String id, String password) {
		// Each call builds a new login screen and types over whatever it prefilled.
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_userid)).setText(id);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		clickText(login, "로그인");
		return login;
	}

	private static SharedPreferences prefs() {
		Context c = RuntimeEnvironment.getApplication();
		// The file name comes from a string resource, so these reads reach the file the login
		// screen writes.
		return c.getSharedPreferences(c.getString(R.string.nconfig_name), Context.MODE_PRIVATE);
	}

	private static String pref(int key) {
		// Reads the string stored under the key a resource names, or null when it is absent.
		return prefs().getString(RuntimeEnvironment.getApplication().getString(key), null);
	}

	private static void setPhone(String phone) {
		Context c = RuntimeEnvironment.getApplication();
		// Sets the number the shadow TelephonyManager reports for the device's line.
		shadowOf((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(phone);
	}

	/** Waits for a dialog other than the progress one. */
	private static AlertDialog waitForDialog() {
		// A ProgressDialog is also an AlertDialog and may be the latest while a request runs, so
		// it is skipped.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void signInOpensMainScreenAndRemembersIdAndAutoLogin() throws Exception {
		String id = newMember("pw1234");
		UserLoginActivity login = signIn(id, "pw1234");
		// The latest toast is null until the answer arrives, hence the null check.
		waitUntil(() -> latestToast() != null && latestToast().endsWith("님 환영합니다."));
		assertEquals(id, BootstrapApplication.getInstance().getLoginUserId());
		// Idles before the main screen is looked for, as it is started after the welcome toast.
		idleFor(500);
		assertEquals(BookVoiceMain.class.getName(), waitForStarted(login).getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals(id, pref(R.string.nconfig_auto_login_id));
		// The password is stored as typed, for the auto-login.
		assertEquals("pw1234", pref(R.string.nconfig_auto_login_pw));
		// The next login screen shows the remembered id.
		UserLoginActivity again = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		assertEquals(id, ((EditText) again.findViewById(R.id.et_userid)).getText().toString());
	}

	@Test
	public void failedSignInsShowServerCodesAndUncheckedBoxesStoreNothing() throws Exception {
		String id = newMember("pw1234");
		UserLoginActivity login = signIn(id, "wrong");
		waitForToast(WRONG);
		// An empty id gets a different message than a wrong password.
		signIn("", "pw1234");
		waitForToast("인증에 실패하여 로그인 할 수 없습니다.");
		idleFor(500);
		// Neither failed attempt started the main screen.
		assertNull(shadowOf(login).getNextStartedActivity());

		login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((CheckBox) login.findViewById(R.id.c_autologin)).setChecked(false);
		((CheckBox) login.findViewById(R.id.c_saveid)).setChecked(false);
		((EditText) login.findViewById(R.id.et_userid)).setText(id);
		((EditText) login.findViewById(R.id.et_password)).setText("pw1234");
		clickText(login, "로그인");
		waitUntil(() -> latestToast().endsWith("님 환영합니다."));
		Context c = RuntimeEnvironment.getApplication();
		// The default of true means a false result proves the flag was written, not just missing.
		assertFalse(prefs().getBoolean(c.getString(R.string.nconfig_auto_login), true));
		assertNull(pref(R.string.nconfig_auto_login_pw));
		// With both boxes unchecked, neither the password nor the saved id is kept.
		assertNull(pref(R.string.nconfig_save_id_id));
		UserLoginActivity again = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		// The next login screen then starts with an empty id field.
		assertEquals("", ((EditText) again.findViewById(R.id.et_userid)).getText().toString());
	}

	@Test
	public void changedPhoneIsReboundAndNextSignInPasses() throws Exception {
		String id = newMember("pw1234");
		setPhone("+821099998888");
		signIn(id, "pw1234");
		AlertDialog dialog = waitForDialog();
		// The dialog shows the device number in local form: the +82 country code is replaced by a
		// leading 0.
		assertTrue(shadowOf(dialog).getMessage().toString().contains("01099998888"));
		// The positive button accepts the rebind; the member must then sign in again, and that
		// sign-in passes.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("변경이 완료되었습니다. 다시 로그인 하세요.");
		signIn(id, "pw1234");
		waitUntil(() -> latestToast().endsWith("님 환영합니다."));
	}

	@Test
	public void rebindStopsAfterThreeResetsAndReportsAFailedChange() throws Exception {
		String id = newMember("pw1234");
		// Three earlier phone changes on the server come before the sign-in, and after them the
		// dialog offers only the help line.
		for (int i = 0; i < 3; i++)
			service().modifyUserPhone(id, AES.AES_Encode("0109999000" + i, "AES_KEY_16_CHARS"));
		UserLoginActivity login = signIn(id, "pw1234");
		AlertDialog dialog = waitForDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("고객센터로 문의하세요."));
		// The negative button dials the help number and closes the login screen.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Intent call = waitForStarted(login);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:15550000", call.getDataString());
		assertTrue(login.isFinishing());

		id = newMember("pw1234");
		setPhone("+821099998888");
		signIn(id, "pw1234");
		AlertDialog rebind = waitForDialog();
		// Stopping the server makes the rebind request fail; the finally block starts it again for
		// later tests.
		server.stop();
		try {
			rebind.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitForToast("변경에 실패 했습니다. 문제가 지속되면 고객센터에 문의하세요.");
		} finally {
			startServer();
		}
	}

	@Test
	public void guestEntersMainScreenButBlockedScreensRefuse() {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		clickText(login, "게스트로 둘러보기");
		idleFor(500);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(BookVoiceMain.class.getName(), next.getComponent().getClassName());
		// The guest entry sets the login user id to "Guest".
		assertEquals("Guest", BootstrapApplication.getInstance().getLoginUserId());
		// The main screen is built from the intent the login started.
		BookVoiceMain main = Robolectric.buildActivity(BookVoiceMain.class, next).setup().get();
		String blocked = "로그인된 사용자만 접근 가능합니다.";
		for (int button : new int[] { R.id.b_bookcase, R.id.b_mymenu }) {
			// Toasts are reset each round, so every refusal is seen on its own.
			ShadowToast.reset();
			main.findViewById(button).performClick();
			assertEquals(blocked, latestToast());
		}
		// Drawer entries 0, 5 and 6 are the member-only ones checked here.
		for (int entry : new int[] { 0, 5, 6 }) {
			ShadowToast.reset();
			NavigationDrawerFragmentTest.clickEntry(main, entry);
			assertEquals(blocked, latestToast());
		}
		// None of the refused buttons or entries started a screen.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
