/*
 * Checks the main screen BookVoiceMain. It covers the rotating banner with its two arrows and
 * three banner kinds, the four menu buttons, the quit dialog on Back, the move to IntroActivity
 * when no user is logged in, and the push id that the server must store. tapBanner moves the
 * banner, waits until that banner's image is in bannerImg by index, taps it and returns the
 * started intent.
 */
package com.telvavo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.google.android.gcm.GCMRegistrar;
import com.telvavo.AppTestCase;
import com.telvavo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class BookVoiceMainTest extends AppTestCase {

	/** Moves the banner with an arrow, waits for its image and taps it; returns the screen it opens. */
	private static Intent tapBanner(BookVoiceMain main, int arrow, int index) {
		// An arrow of 0 means no move, so the banner already shown is tapped.
		if (arrow != 0)
			main.findViewById(arrow).performClick();
		waitUntil(() -> main.bannerImg.containsKey(index));
		ImageView banner = (ImageView) main.findViewById(R.id.i_banner);
		assertNotNull(banner.getDrawable());
		banner.performClick();
		// Null when the tap starts nothing, as with a type 0 banner.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void bannersButtonsAndQuit() throws Exception {
		loggedInMember();
		BookVoiceMain main = Robolectric.buildActivity(BookVoiceMain.class).setup().get();
		// Banners in display order: type 2 (ContentId 3), type 1 (URL), type 0 (no action).
		Intent info = tapBanner(main, 0, 0);
		assertEquals(BookInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(3, info.getIntExtra("ContentId", 0));
		Intent view = tapBanner(main, R.id.t_rightbanner, 1);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://www.example.com/event", view.getDataString());
		// Right from banner 2 wraps to 0 and left from 0 wraps to 2, so the order goes 0, 1, 2, 0,
		// 2.
		assertNull(tapBanner(main, R.id.t_rightbanner, 2));
		assertEquals(3, tapBanner(main, R.id.t_rightbanner, 0).getIntExtra("ContentId", 0));
		assertNull(tapBanner(main, R.id.t_leftbanner, 2));

		int[] buttons = { R.id.b_bookcase, R.id.b_search, R.id.b_newnbest, R.id.b_mymenu };
		Class<?>[] screens = { BookCaseBGActivity.class, CategorySearchActivity.class, NewNBestActivity.class, MyHomeActivity.class };
		for (int i = 0; i < 4; i++) {
			main.findViewById(buttons[i]).performClick();
			// Each button starts its screen without finishing the main screen, which the check
			// after the loop confirms.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		assertFalse(main.isFinishing());

		// Back asks before quitting. After Yes, idleFor(0) lets the posted work run so the screen
		// is finishing.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("종료 하시겠습니까?", shadowOf(quit).getMessage().toString());
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertTrue(main.isFinishing());
	}

	/** An image that arrives after the arrows have moved on is kept but does not replace the banner shown. */
	@Test
	public void lateBannerImageLeavesTheShownBanner() throws Exception {
		loggedInMember();
		BookVoiceMain main = Robolectric.buildActivity(BookVoiceMain.class).setup().get();
		waitUntil(() -> main.bannerImg.containsKey(0));
		// Right and then left return to banner 0 before image 1 arrives. Once it is in bannerImg,
		// the view must still hold banner 0's bitmap.
		main.findViewById(R.id.t_rightbanner).performClick();
		main.findViewById(R.id.t_leftbanner).performClick();
		waitUntil(() -> main.bannerImg.containsKey(1));
		assertSame(main.bannerImg.get(0), ((BitmapDrawable) ((ImageView) main.findViewById(R.id.i_banner)).getDrawable()).getBitmap());
	}

	@Test
	public void withoutLoggedInUserGoesToIntro() {
		// Only create is run and no member is logged in. That is enough for the screen to start
		// IntroActivity and finish.
		BookVoiceMain main = Robolectric.buildActivity(BookVoiceMain.class).create().get();
		assertEquals(IntroActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void pushIdIsRegisteredAndStoredOnServer() throws Exception {
		String id = loggedInMember();
		BookVoiceMain main = Robolectric.buildActivity(BookVoiceMain.class).setup().get();
		// The registration id is set once setup has run. The wait then polls until the server
		// holds that id for the member.
		String regId = GCMRegistrar.getRegistrationId(main);
		assertFalse(regId.isEmpty());
		waitUntil(() -> regId.equals(server.gcmId(id)));
	}
}
