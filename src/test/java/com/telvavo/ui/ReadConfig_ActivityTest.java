/*
 * Opens the reading settings from an e-book viewer and then from a poem viewer, picks colour,
 * size, font and spacing by button text, and checks both the "BookVoiceRead" preferences and the
 * viewer's text once the settings screen closes. A cancelled change leaves the saved values as
 * they were. The poem's text size is checked in sp and the e-book's in dip, so the look check
 * takes the unit as a parameter.
 */
package com.telvavo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Reading display settings, saved and re-applied by the viewer that opened them. */
public class ReadConfig_ActivityTest extends ReaderTestCase {

	/** Opens the settings from the viewer, clicks the given buttons and returns the settings screen. */
	private static ReadConfig_Activity configure(android.app.Activity viewer, String... buttons) {
		clickText(viewer, "읽기설정");
		// The settings screen is built from the intent the viewer started, so it gets the viewer's
		// extras, such as Callback.
		ReadConfig_Activity config = Robolectric.buildActivity(ReadConfig_Activity.class, waitForStarted(viewer)).setup().get();
		for (String b : buttons)
			clickText(config, b);
		// Both saving and cancelling must close the settings screen.
		assertTrue(config.isFinishing());
		return config;
	}

	private static void assertLooks(TextView text, String fg, float size, int unit, Typeface face, float spacing) {
		assertEquals(Color.parseColor(fg), text.getCurrentTextColor());
		// The expected size is turned into pixels through the display metrics, so 20 dip and 18 sp
		// are each compared in their own unit, within 0.01.
		assertEquals(TypedValue.applyDimension(unit, size, text.getResources().getDisplayMetrics()), text.getTextSize(), 0.01);
		assertEquals(face, text.getTypeface());
		assertEquals(spacing, text.getLineSpacingExtra(), 0.01);
	}

	@Test
	public void savedSettingsAreReappliedByTheCallingViewer() throws Exception {
		loggedInMember();
		EBookViewerActivity book = openBook(1, 11);
		touch(book.viewer.getChildViewer(), 160, 200, 160, 200);
		// The dark choice saves a #111111 background with #EFEFEF text.
		configure(book, "검정", "20", "Mono", "좁게", "저장");
		SharedPreferences saved = prefs("BookVoiceRead");
		assertEquals("#111111", saved.getString("backgroundcolor", null));
		assertEquals("#EFEFEF", saved.getString("fontcolor", null));
		assertEquals(20, saved.getInt("fontsize", 0));
		assertEquals("monospace", saved.getString("font", null));
		// The narrow spacing is saved as 3 and applied as 3 extra pixels between lines.
		assertEquals(3f, saved.getFloat("linespacing", 0), 0);
		assertLooks(book.viewer.getChildViewer(), "#EFEFEF", 20, TypedValue.COMPLEX_UNIT_DIP, Typeface.MONOSPACE, 3);
		assertEquals(Color.parseColor("#111111"), ((ColorDrawable) book.llViewer.getBackground()).getColor());

		install(5, 51);
		PoemViewerActivity poem = open(PoemViewerActivity.class, 5, 51, "시", "1편");
		configure(poem, "흰색", "18", "Sans", "넓게", "저장");
		// The light choice gives #333333 text and wide spacing of 13, in the sans-serif face.
		assertLooks(poem.tViewer, "#333333", 18, TypedValue.COMPLEX_UNIT_SP, Typeface.SANS_SERIF, 13);
		// The poem's background is on its text view, while the e-book's is on llViewer.
		assertEquals(Color.parseColor("#EFEFEF"), ((ColorDrawable) poem.tViewer.getBackground()).getColor());

		// Cancelling after picking grey and 12 leaves the last saved background and size
		// untouched.
		configure(poem, "회색", "12", "취소");
		assertEquals("#EFEFEF", prefs("BookVoiceRead").getString("backgroundcolor", null));
		assertEquals(18, prefs("BookVoiceRead").getInt("fontsize", 0));
	}
}
