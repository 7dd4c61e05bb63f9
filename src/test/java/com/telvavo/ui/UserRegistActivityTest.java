/*
 * Fills in the sign-up form and checks each step by the toast it gives: the duplicate-id check, a
 * finished registration, and each check that stops sign-up. A new member then signs in through the
 * login screen with the new id. Ids get a suffix of System.nanoTime() % 100000, so each run asks
 * the server for an id it most likely hasn't seen.
 */
package com.telvavo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.telvavo.AppTestCase;
import com.telvavo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class UserRegistActivityTest extends AppTestCase {

	private static void type(UserRegistActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks the button and returns the toast it gives (waiting for a server answer if any). */
	private static String toastOf(UserRegistActivity a, String button) {
		// The reset keeps a toast from an earlier click from ending the wait.
		ShadowToast.reset();
		clickText(a, button);
		waitUntil(() -> latestToast() != null);
		return latestToast();
	}

	@Test
	public void newMemberSignsUpAndThenLogsIn() {
		// The suffix has up to five digits, e.g. "newbie42173".
		String id = "newbie" + System.nanoTime() % 100000;
		UserRegistActivity regist = Robolectric.buildActivity(UserRegistActivity.class).setup().get();
		// The phone field starts filled with the device's line number.
		assertEquals("01012345678", ((EditText) regist.findViewById(R.id.et_phone)).getText().toString());
		type(regist, R.id.et_userid, id);
		assertEquals("사용가능한 아이디 입니다.", toastOf(regist, "중복확인"));
		type(regist, R.id.et_password, "pw5678");
		type(regist, R.id.et_username, "새회원");
		type(regist, R.id.et_email, "new@example.com");
		((CheckBox) regist.findViewById(R.id.c_agreement)).setChecked(true);
		// With every field valid and the agreement checked, registration succeeds and the screen
		// closes.
		assertEquals("등록되었습니다.", toastOf(regist, "회원가입"));
		assertTrue(regist.isFinishing());

		UserLoginActivityTest.signIn(id, "pw5678");
		// The welcome uses the name given at sign-up.
		waitForToast("새회원님 환영합니다.");
	}

	@Test
	public void checksStopSignUpWithTheirMessages() throws Exception {
		String taken = newMember("pw1234");
		UserRegistActivity regist = Robolectric.buildActivity(UserRegistActivity.class).setup().get();
		assertEquals("아이디를 입력하세요.", toastOf(regist, "중복확인"));
		// An empty id is refused by both buttons with the same message.
		assertEquals("아이디를 입력하세요.", toastOf(regist, "회원가입"));
		type(regist, R.id.et_userid, taken);
		assertEquals("등록된 아이디 입니다. 다른 아이디를 입력하세요", toastOf(regist, "중복확인"));
		// A taken id clears the id field.
		assertEquals("", ((EditText) regist.findViewById(R.id.et_userid)).getText().toString());
		type(regist, R.id.et_userid, "free" + System.nanoTime() % 100000);
		// A free id that hasn't been checked still blocks sign-up.
		assertEquals("아이디 중복확인이 되지 않았습니다.", toastOf(regist, "회원가입"));
		toastOf(regist, "중복확인");
		type(regist, R.id.et_userid, "other" + System.nanoTime() % 100000); // an edited id needs a new check
		// Sign-up is refused again, so the check done before the edit no longer counts.
		assertEquals("아이디 중복확인이 되지 않았습니다.", toastOf(regist, "회원가입"));
		toastOf(regist, "중복확인");
		// Once the id is checked, the password is the next thing asked for, then the name, then
		// the agreement.
		assertEquals("패스워드를 입력하세요.", toastOf(regist, "회원가입"));
		type(regist, R.id.et_password, "pw");
		assertEquals("이름을 입력하세요.", toastOf(regist, "회원가입"));
		type(regist, R.id.et_username, "이름");
		assertEquals("약관에 동의하셔야 회원가입이 가능합니다.", toastOf(regist, "회원가입"));

		// A device without a line number leaves the phone blank.
		Context c = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(null);
		// A new screen is built after the line number is cleared, so the phone field starts empty.
		regist = Robolectric.buildActivity(UserRegistActivity.class).setup().get();
		type(regist, R.id.et_userid, "nophone" + System.nanoTime() % 100000);
		toastOf(regist, "중복확인");
		type(regist, R.id.et_password, "pw");
		type(regist, R.id.et_username, "이름");
		// The agreement box is unchecked here too, yet the phone message comes, so the phone is
		// checked before the agreement.
		assertEquals("전화번호를 입력하세요.", toastOf(regist, "회원가입"));
	}
}
