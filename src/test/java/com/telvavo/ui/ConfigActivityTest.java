/*
 * Tests the settings screen. Values saved with the save button are written to the nconfig
 * preference file under resource-named keys and read back into a new screen. Cancel writes
 * nothing. The delete-all action removes the whole downloaded content folder after confirmation,
 * and two buttons open the notice and payment screens.
 */
package com.telvavo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.telvavo.AppTestCase;
import com.telvavo.BootstrapApplication;
import com.telvavo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

public class ConfigActivityTest extends AppTestCase {

	@Test
	public void savedSettingsAreReadBackAndUsedUnderTheirKeys() {
		ConfigActivity a = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		// On an empty preference store the defaults are auto login on and volume 100.
		assertTrue(a.cAutoLogin.isChecked());
		assertEquals("100", a.tVolumeNumber.getText().toString());
		a.cAutoLogin.setChecked(false);
		a.cNotifyNotification.setChecked(false);
		a.cAutoRead.setChecked(true);
		a.sVolume.setProgress(40);
		a.sReadSpeed.setProgress(5);
		// Speed progress 5 shows as "x1.5"; the same value is stored as the float 1.5 checked
		// below.
		assertEquals("x1.5", a.tReadSpeedNumber.getText().toString());
		clickText(a, "저장");
		// Saving also closes the screen.
		assertTrue(a.isFinishing());

		// A second screen reads only from preferences, so each control showing the saved value
		// proves the round trip.
		ConfigActivity b = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		assertFalse(b.cAutoLogin.isChecked());
		assertFalse(b.cNotifyNotification.isChecked());
		assertTrue(b.cAutoRead.isChecked());
		assertEquals(40, b.sVolume.getProgress());
		assertEquals("40", b.tVolumeNumber.getText().toString());
		assertEquals(5, b.sReadSpeed.getProgress());
		assertEquals("x1.5", b.tReadSpeedNumber.getText().toString());

		// The file and key names come from string resources, so the test reads exactly where the
		// app writes.
		SharedPreferences p = a.getSharedPreferences(a.getString(R.string.nconfig_name), Context.MODE_PRIVATE);
		assertEquals(40, p.getInt(a.getString(R.string.nconfig_volume), 0));
		assertEquals(1.5f, p.getFloat(a.getString(R.string.nconfig_read_speed), 0), 0.001f);

		// Cancel leaves the stored values alone.
		b.sVolume.setProgress(90);
		clickText(b, "취소");
		// Volume 90 was never written; the stored value is still 40.
		assertEquals(40, p.getInt(a.getString(R.string.nconfig_volume), 0));
	}

	@Test
	public void deleteAllEmptiesContentFolderAndButtonsOpenNoticesAndPoints() throws Exception {
		File volume = new File(BootstrapApplication.getInstance().getContentPath(), "1/11");
		volume.mkdirs();
		// A downloaded volume is made so there is something to delete.
		Files.writeString(new File(volume, "main.bve").toPath(), "<p>본문</p>");
		ConfigActivity a = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		clickText(a, "다운로드한 작품 모두 삭제");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		File content = new File(BootstrapApplication.getInstance().getContentPath());
		// Not only the volume but the content folder itself disappears, and the deletion runs in
		// the background, hence the wait.
		waitUntil(() -> !content.exists());

		clickText(a, "공지사항");
		Intent notice = waitForStarted(a);
		assertEquals(NoticeViewActivity.class.getName(), notice.getComponent().getClassName());
		NoticeViewActivity n = Robolectric.buildActivity(NoticeViewActivity.class, notice).setup().get();
		// The notice screen loads a board page into its WebView, checked only by URL prefix.
		assertTrue(shadowOf(n.wNoticeView).getLastLoadedUrl().startsWith("http://cafe.daum.net/_c21_/bbs_read?"));

		clickText(a, "포인트 충전");
		assertEquals(PaymentActivity.class.getName(), waitForStarted(a).getComponent().getClassName());
	}
}
