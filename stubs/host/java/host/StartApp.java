/*
 * Plays the host device for the app under Robolectric: starts the backend replacement
 * (stubs/server) on this machine, gives the device its phone number and the phone permission,
 * launches IntroActivity as the launcher would and reports the screen that shows.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.telvavo.ui.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
	public static final String PHONE = "+821012345678";

	@Test
	public void start() throws Exception {
		BackendServer server = new BackendServer(8082, new File("stubs/server/data"));
		server.start();
		setUpDevice();
		try {
			Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
			System.out.println("Screen: " + intro.getClass().getSimpleName());
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			Intent next = shadowOf(intro).getNextStartedActivity();
			System.out.println("Screen after 2 s: " + (next == null ? "(none)" : next.getComponent().getShortClassName()));
		} finally {
			server.stop();
		}
	}

	/** The device's part: the phone permission granted and a line number on the SIM. */
	public static void setUpDevice() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(PHONE);
	}
}
