/*
 * Checks that the reading-notes, points and settings buttons on the member's home screen each
 * start their own screen, reading notes, payment and settings, with the started intent's class
 * checked after each click.
 */
package com.telvavo.ui;

import static org.junit.Assert.assertEquals;

import com.telvavo.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyHomeActivityTest extends AppTestCase {

	@Test
	public void buttonsOpenReadingNotesPointsAndSettings() throws Exception {
		loggedInMember();
		MyHomeActivity a = Robolectric.buildActivity(MyHomeActivity.class).setup().get();
		a.btnReadNote.performClick();
		assertEquals(ReadNoteActivity.class.getName(), waitForStarted(a).getComponent().getClassName());
		a.btnPoint.performClick();
		assertEquals(PaymentActivity.class.getName(), waitForStarted(a).getComponent().getClassName());
		a.btnConfig.performClick();
		assertEquals(ConfigActivity.class.getName(), waitForStarted(a).getComponent().getClassName());
	}
}
