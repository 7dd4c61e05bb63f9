/*
 * Drives BookInfoActivity, the title screen. It covers details and intro tabs, recommend and
 * favourite, buying volumes with points, guest refusals, failed loads on several screens, and
 * cover loading. open() starts the screen for a ContentId and waits for its volume list. answer()
 * replies to a dialog once its message shows, and price() returns a volume row's button once it
 * shows an expected label. Tests run against the test server, changing the member's points or
 * stopping the server and starting it again in finally.
 */
package com.telvavo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvavo.AppTestCase;
import com.telvavo.BootstrapApplication;
import com.telvavo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class BookInfoActivityTest extends AppTestCase {

	static BookInfoActivity open(int contentId) {
		BookInfoActivity a = Robolectric.buildActivity(BookInfoActivity.class, new Intent().putExtra("ContentId", contentId)).setup().get();
		ListView list = (ListView) a.findViewById(R.id.l_booklist);
		// Callers read the list's row views right away, so at least one row must exist first.
		waitUntil(() -> list.getChildCount() > 0);
		return a;
	}

	static String text(Object view) {
		return ((TextView) view).getText().toString();
	}

	/** Waits for the dialog with this message and answers it. */
	static void answer(String message, int button) {
		// The latest dialog's message is compared as text, so an earlier dialog with another
		// message keeps the wait going.
		waitUntil(() -> message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
	}

	/** The price (or read) button of the volume row, once the list shows the given text there. */
	static Button price(BookInfoActivity a, int row, String shows) {
		ListView list = (ListView) a.findViewById(R.id.l_booklist);
		// The label is part of the wait because it changes after a purchase, for example from
		// "0P\n0MB" to the read label.
		waitUntil(() -> list.getChildCount() > row && shows.equals(text(list.getChildAt(row).findViewById(R.id.b_price))));
		return (Button) list.getChildAt(row).findViewById(R.id.b_price);
	}

	@Test
	public void detailsIntroTabsRecommendAndFavourite() throws Exception {
		loggedInMember();
		BookInfoActivity a = open(1);
		assertEquals("봄날의 편지 (전자책)", text(a.findViewById(R.id.t_booktitle)));
		assertEquals("김하늘 / 푸른숲출판", text(a.findViewById(R.id.t_bookinfo1)));
		// The list header counts the title's volumes, two of two here.
		assertEquals("목록 (2/2)", text(a.findViewById(R.id.t_bookdetailtitle)));
		// The two tabs put the author text or the book text into the same introduction view.
		a.findViewById(R.id.t_authordesc).performClick();
		assertEquals("일상의 작은 기적을 쓰는 소설가.", text(a.findViewById(R.id.t_introduction)));
		a.findViewById(R.id.t_bookdesc).performClick();
		assertTrue(text(a.findViewById(R.id.t_introduction)).startsWith("초등학교 졸업식 날"));

		ListView list = (ListView) a.findViewById(R.id.l_booklist);
		list.getChildAt(0).findViewById(R.id.b_like).performClick();
		answer("추천하시겠습니까?", DialogInterface.BUTTON_POSITIVE);
		waitForToast("추천이 완료되었습니다.");
		// The first recommendation raises the count shown on the row to 6. The second one only
		// gets the already-recommended toast.
		waitUntil(() -> text(list.getChildAt(0).findViewById(R.id.b_like)).endsWith(" 6"));
		list.getChildAt(0).findViewById(R.id.b_like).performClick();
		answer("추천하시겠습니까?", DialogInterface.BUTTON_POSITIVE);
		waitForToast("이미 추천한 작품입니다.");

		a.findViewById(R.id.b_favorite).performClick();
		answer("관심작품으로 등록 하시겠습니까?", DialogInterface.BUTTON_POSITIVE);
		waitForToast("등록이 완료되었습니다.");
		// A freshly opened screen shows the favourite button in red, so the favourite state is
		// loaded anew and not kept from the first screen.
		assertEquals(Color.RED, open(1).bFavorite.getCurrentTextColor());
	}

	@Test
	public void volumesAreBoughtWithPointsOnTheServer() throws Exception {
		String id = loggedInMember();
		BookInfoActivity a = open(1);
		// Volume 0 costs 0P and is bought without a points prompt. No is the answer to
		// downloading, and the button then reads as the read label.
		price(a, 0, "0P\n0MB").performClick();
		answer("구매가 완료되었습니다. 다운로드 하시겠습니까?", DialogInterface.BUTTON_NEGATIVE);
		price(a, 0, "읽기");

		// Volume 1 costs 100P and the new member has no points. Confirming leads to the
		// not-enough-points dialog, and Yes there starts PaymentActivity.
		price(a, 1, "100P\n0MB").performClick();
		answer("100P 가 차감됩니다. 구매하시겠습니까?", DialogInterface.BUTTON_POSITIVE);
		answer("보유 포인트가 부족합니다. 포인트 구매 화면으로 이동하시겠습니까?", DialogInterface.BUTTON_POSITIVE);
		assertEquals(PaymentActivity.class.getName(), waitForStarted(a).getComponent().getClassName());

		// With 150 points credited the same purchase goes through, leaving 50.
		server.creditPoints(id, 150);
		price(a, 1, "100P\n0MB").performClick();
		answer("100P 가 차감됩니다. 구매하시겠습니까?", DialogInterface.BUTTON_POSITIVE);
		answer("구매가 완료되었습니다. 다운로드 하시겠습니까?", DialogInterface.BUTTON_NEGATIVE);
		price(a, 1, "읽기");

		// 50 points are left: a 100P volume of another title is not bought
		BookInfoActivity b = open(3);
		// The second volume of title 3 also costs 100P, more than the 50 left, so the
		// not-enough-points dialog comes again.
		price(b, 1, "100P\n0MB").performClick();
		answer("100P 가 차감됩니다. 구매하시겠습니까?", DialogInterface.BUTTON_POSITIVE);
		answer("보유 포인트가 부족합니다. 포인트 구매 화면으로 이동하시겠습니까?", DialogInterface.BUTTON_NEGATIVE);
	}

	@Test
	public void guestIsAskedToLogIn() {
		// The id "Guest" makes the screen treat the user as not logged in.
		BootstrapApplication.getInstance().setLoginUserId("Guest");
		BookInfoActivity a = open(1);
		price(a, 0, "0P\n0MB").performClick();
		a.findViewById(R.id.b_viewfirstitem).performClick();
		a.findViewById(R.id.b_favorite).performClick();
		((ListView) a.findViewById(R.id.l_booklist)).getChildAt(0).findViewById(R.id.b_like).performClick();
		// Each of the four taps (buy, read first volume, favourite, recommend) shows the login
		// toast, so four toasts in all.
		assertEquals(4, ShadowToast.shownToastCount());
		assertEquals("로그인 후 이용 가능합니다.", latestToast());
	}

	/** A screen whose list cannot be loaded tells so and closes. */
	@Test
	public void failedLoadsCloseTheirScreen() throws Exception {
		loggedInMember();
		// ContentId 99 is not a title the server knows, so the screen shows its error toast and
		// finishes.
		Activity unknown = Robolectric.buildActivity(BookInfoActivity.class, new Intent().putExtra("ContentId", 99)).setup().get();
		waitForToast("작품 정보를 불러오는 중 오류가 발생했습니다.");
		assertTrue(unknown.isFinishing());
		// With the server stopped, each of the three screens fails its first load, shows its own
		// toast and finishes. The finally block starts the server again so later tests have it.
		server.stop();
		try {
			Map<Class<? extends Activity>, String> toasts = Map.of(BookCaseBGActivity.class, "정보를 불러오는 중 에러가 발생했습니다.",
					CategorySearchActivity.class, "카테고리 정보를 불러오는 중 오류가 발생했습니다.", BookSearchActivity.class, "작품정보가 올바르지 않습니다.");
			for (Map.Entry<Class<? extends Activity>, String> e : toasts.entrySet()) {
				Activity a = Robolectric.buildActivity(e.getKey()).setup().get();
				waitForToast(e.getValue());
				assertTrue(a.isFinishing());
			}
		} finally {
			startServer();
		}
	}

	/** A cover already of the view's size is shown as it came, not recycled. */
	@Test
	public void coverOfTheViewsSizeIsNotRecycled() throws Exception {
		loggedInMember();
		BookInfoActivity a = open(1);
		ImageView cover = new ImageView(a);
		// Gives the view a 120 by 160 size before the cover is loaded into it. shown() from
		// BookSearchActivityTest reads the bitmap out of the view's drawable.
		cover.layout(0, 0, 120, 160);
		a.new GetImage(cover, 0, 0).execute(a.getString(R.string.server_url) + "/img/cover_1.png");
		waitUntil(() -> cover.getDrawable() != null);
		assertFalse(BookSearchActivityTest.shown(cover).isRecycled());
	}
}
