/*
 * Checks the point-charging screen against the PaymentGateway billing stub. Unless
 * setPaidForTest(true) is set, a payment stays unapproved: the screen stays open and the member
 * has no points to buy a paid volume. Once it is paid, the screen thanks the member and finishes.
 */
package com.telvavo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.telvavo.AppTestCase;
import com.telvavo.core.domain.UserContent;

import org.junit.Test;
import org.robolectric.Robolectric;

import billing.PaymentGateway;

public class PaymentActivityTest extends AppTestCase {

	/** Buys the paid volume 12 (100P) for the member: the server answers 0 only if the points are there. */
	private static int buyPaidVolume(String id) throws Exception {
		UserContent uc = new UserContent();
		uc.setUserId(id);
		uc.setContentItemId(12);
		uc.setOwnType(0);
		return service().addUserContent(id, uc).getResultCode();
	}

	@Test
	public void unpaidPaymentCreditsNoPointsAndTellsTheMember() throws Exception {
		String id = loggedInMember();
		PaymentActivity a = Robolectric.buildActivity(PaymentActivity.class).setup().get();
		((RadioButton) a.rgAmount.getChildAt(3)).performClick();
		clickText(a, "결제하기");
		waitForToast("결제가 완료되지 않아 포인트가 충전되지 않았습니다. (결제가 승인되지 않았습니다.)");
		assertFalse(a.isFinishing());
		// Result code 1 from the purchase shows that the refused payment credited no points.
		assertEquals(1, buyPaidVolume(id));
	}

	@Test
	public void paidAnswerThanksAndCloses() throws Exception {
		loggedInMember();
		PaymentActivity a = Robolectric.buildActivity(PaymentActivity.class).setup().get();
		// The paid flag is static on the gateway, so the finally block puts it back and later
		// tests again get unpaid answers.
		PaymentGateway.setPaidForTest(true);
		try {
			clickText(a, "결제하기");
			waitForToast("결제가 완료되었습니다.");
			assertTrue(a.isFinishing());
		} finally {
			PaymentGateway.setPaidForTest(false);
		}
	}
}
