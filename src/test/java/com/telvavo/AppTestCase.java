/*
 * Base class for the app's Robolectric tests: one BackendServer on port 8082 serves data from a
 * folder for the whole class, and the device is set up again before each test. Helpers let a test
 * wait for background work by pumping the main looper, create members through the real
 * BootstrapService, and drive screens by visible text and raw touches. The member counter is
 * static, so ids stay distinct across the tests of one run.
 */
package com.telvavo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telvavo.core.BootstrapService;
import com.telvavo.util.AES;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import host.StartApp;
import stubserver.BackendServer;

/**
 * Runs the app under Robolectric against the backend replacement on this machine, with the device
 * set up as the host does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static BackendServer server;
	private static int memberSeq;

	@BeforeClass
	public static void startServer() throws Exception {
		// service() reaches this server only if the server_url resource points at port 8082.
		server = new BackendServer(8082, new File("stubs/server/data"));
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUpDevice() {
		// Runs before each test, so every test starts from the same device state.
		StartApp.setUpDevice();
	}

	/** Runs the main looper until the condition holds; background tasks run on real threads. */
	protected static void waitUntil(BooleanSupplier condition) {
		// 10-second deadline; the looper is idled on every pass so that onPostExecute and other
		// posted work can run while background threads finish.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not reached");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void idleFor(long millis) {
		// Advances the main looper's clock by millis and runs whatever becomes due, for delayed
		// posts.
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	protected static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForToast(String text) {
		// Compares with equals, so only the exact text matches; a toast shown before the call also
		// satisfies it.
		waitUntil(() -> text.equals(latestToast()));
	}

	/** Waits for the activity to start another one and returns its intent. */
	protected static Intent waitForStarted(Activity activity) {
		// The one-element array lets the lambda store the intent; getNextStartedActivity removes
		// it from the queue, so each started activity is returned once.
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	protected static BootstrapService service() {
		// Builds a new service on each call, as BootstrapServiceProvider does, but from the
		// application's resources.
		return new BootstrapService(RuntimeEnvironment.getApplication().getString(R.string.server_url));
	}

	/** Registers a new member with the device's phone, as the sign-up screen does; returns the id. */
	protected static String newMember(String password) throws Exception {
		// The counter plus nanoTime modulo 100000 keeps ids distinct within a run and most likely
		// across runs; example "member3_41275".
		String id = "member" + (++memberSeq) + "_" + System.nanoTime() % 100000;
		// The "+82" prefix is replaced by "0" before encryption.
		String phone = AES.AES_Encode(StartApp.PHONE.replace("+82", "0"), "AES_KEY_16_CHARS");
		// The RequestResult is ignored, so a refused sign-up shows up only when the test later
		// uses the id.
		service().addUser(id, password, "회원" + memberSeq, phone, id + "@example.com", "BLUE");
		return id;
	}

	/** A registered member who is logged in. */
	protected static String loggedInMember() throws Exception {
		String id = newMember("pw1234");
		// Only the login id is set; the idx, name and token stay unset.
		BootstrapApplication.getInstance().setLoginUserId(id);
		return id;
	}

	/**
	 * Clicks the view showing this text, as the user taps a button that has no id: in the screen's
	 * content before the action bar, the one showing exactly the text before one containing it.
	 */
	protected static void clickText(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<>();
		// The content is searched first, so that a match in the action bar is used only when the
		// screen itself has none.
		activity.findViewById(android.R.id.content).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		if (found.isEmpty())
			activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Prefers the view whose whole text equals text, and otherwise takes the first one
		// containing it. If nothing matched anywhere, found.get(0) throws
		// IndexOutOfBoundsException and the test fails. Every match is cast to TextView.
		found.stream().filter(v -> text.equals(String.valueOf(((TextView) v).getText()))).findFirst()
				.orElse(found.get(0)).performClick();
	}


	/** A finger down at the first point, moved through the others and lifted at the last. */
	protected static void touch(View v, float... xy) {
		long t = SystemClock.uptimeMillis();
		for (int k = 0; k < xy.length; k += 2) {
			// Event times step 20 ms per point because k advances by 2. Example: touch(v, 10, 10,
			// 200, 10) sends DOWN at (10,10) and UP at (200,10) 20 ms later; a single point sends
			// only DOWN.
			int action = k == 0 ? MotionEvent.ACTION_DOWN : k == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, action, xy[k], xy[k + 1], 0));
		}
	}
}
