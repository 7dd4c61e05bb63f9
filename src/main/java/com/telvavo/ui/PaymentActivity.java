/*
 * Builds one radio button per amount at start-up, preselects the first and, on Pay, sends the
 * chosen amount and the logged-in member's id to PaymentGateway in a background task. The result
 * comes back on the main thread: only the state "paid" closes the screen, and anything else,
 * including an exception, shows a failure toast.
 */
package com.telvavo.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telvavo.BootstrapApplication;
import com.telvavo.R;
import com.telvavo.core.domain.RPayment;
import com.telvavo.util.Ln;
import com.telvavo.util.UIUtils;

import billing.PaymentGateway;

/**
 * Point purchase: the member picks an amount and the payment goes to the payment gateway. Points
 * are credited by the server once the gateway reports the payment; this screen credits nothing.
 */
public class PaymentActivity extends BootstrapActivity {
	/**
	 * Each amount is shown both as points and as the price, so 1000 is labelled "1000P (1000원)".
	 */
	private static final int[] AMOUNTS = { 1000, 3000, 5000, 10000 };

	RadioGroup rgAmount;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_activity);
		setTitle(getString(R.string.app_name));
		getSupportActionBar().setSubtitle("포인트 구매");
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		rgAmount = (RadioGroup) findViewById(R.id.rg_amount);
		for (int i = 0; i < AMOUNTS.length; i++) {
			RadioButton rb = new RadioButton(this);
			// Ids run from index plus one, and btnPay_Click subtracts the 1 again. Example: the
			// third button has id 3 and pays AMOUNTS[2] = 5000.
			rb.setId(i + 1);
			rb.setText(AMOUNTS[i] + "P (" + AMOUNTS[i] + "원)");
			rgAmount.addView(rb);
		}
		// Preselecting id 1 means that a button is checked when Pay is first pressed.
		rgAmount.check(1);
	}

	public void btnPay_Click(View v) {
		new Pay().execute(AMOUNTS[rgAmount.getCheckedRadioButtonId() - 1]);
	}

	public void btnCancel_Click(View v) {
		finish();
	}

	class Pay extends AsyncTask<Integer, Void, RPayment> {
		@Override
		protected RPayment doInBackground(Integer... params) {
			try {
				return PaymentGateway.requestPayment(BootstrapApplication.getInstance().getLoginUserId(), params[0]);
			} catch (Exception e) {
				// Errors are only logged; returning null sends the flow to the failure toast.
				Ln.d(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(RPayment result) {
			if (result != null && "paid".equals(result.getState())) {
				UIUtils.showToast(PaymentActivity.this, "결제가 완료되었습니다.");
				finish();
			} else {
				UIUtils.showToast(PaymentActivity.this, "결제가 완료되지 않아 포인트가 충전되지 않았습니다."
						+ (result != null && result.getErrorMessage() != null ? " (" + result.getErrorMessage() + ")" : ""));
			}
		}
	}
}
