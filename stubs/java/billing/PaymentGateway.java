/*
 * Stand-in for the payment gateway that took point purchases. Billing is not rebuilt here: every
 * request answers unpaid. Only a test's own call to setPaidForTest may make it answer paid.
 */
package billing;

import com.telvavo.core.domain.RPayment;

import java.util.UUID;

public final class PaymentGateway {
	private static boolean paid;

	private PaymentGateway() {
	}

	public static RPayment requestPayment(String userId, int amount) {
		RPayment payment = new RPayment();
		payment.setPayId(UUID.randomUUID().toString());
		if (paid) {
			payment.setState("paid");
		} else {
			payment.setState("unpaid");
			payment.setRErrNo("1");
			payment.setErrorMessage("결제가 승인되지 않았습니다.");
		}
		return payment;
	}

	/** For tests only. */
	public static void setPaidForTest(boolean value) {
		paid = value;
	}
}
