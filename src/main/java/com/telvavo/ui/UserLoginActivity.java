/*
 * Login screen that restores saved settings, signs the user in on a background task and opens
 * BookVoiceMain on success. onCreate reads the save-id and auto-login flags from private
 * preferences and fills the id field. Sign-in runs UserLogin, whose background step sends the
 * typed id, the password and the AES_Encode-encoded device phone number to the service. Its
 * onPostExecute turns the result code into a toast, stored settings and session values, and a
 * phone-mismatch result can start ModifyUserPhone. Both tasks share pDlg for their progress
 * dialog, and handler and runnable delay the switch to the main screen so onDestroy can cancel it.
 */
package com.telvavo.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;

import com.telvavo.BootstrapApplication;
import com.telvavo.BootstrapServiceProvider;
import com.telvavo.R;
import com.telvavo.core.domain.AuthenticationInfo;
import com.telvavo.core.domain.LoginResult;
import com.telvavo.core.domain.RequestResult;
import com.telvavo.util.AES;
import com.telvavo.util.Ln;
import com.telvavo.util.UIUtils;

import java.io.IOException;

import javax.inject.Inject;

public class UserLoginActivity extends BootstrapActivity {
	@Inject
	protected BootstrapServiceProvider serviceProvider;

	@InjectView(R.id.t_call)
	TextView tCall;

	@InjectView(R.id.t_register)
	TextView tRegister;

	@InjectView(R.id.et_userid)
	EditText etUserId;

	@InjectView(R.id.et_password)
	EditText etPassword;

	@InjectView(R.id.c_autologin)
	CheckBox cAutoLogin;

	@InjectView(R.id.c_saveid)
	CheckBox cSaveId;

	Handler handler;
	Runnable runnable;

	/**
	 * Lets the inner tasks pass the activity as the context for serviceProvider.getService.
	 */
	UserLoginActivity activity = this;

	public ProgressDialog pDlg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.userlogin_activity);

		// Modify Action Bar
		setTitle(getString(R.string.app_name));
		getSupportActionBar().setSubtitle("로그인");

		handler = new Handler();

		SharedPreferences setting = getSharedPreferences(
				getString(R.string.nconfig_name), Context.MODE_PRIVATE);

		// Both flags default to true when no value has been stored, as on first run.
		cSaveId.setChecked(setting.getBoolean(
				getString(R.string.nconfig_save_id), true));
		cAutoLogin.setChecked(setting.getBoolean(
				getString(R.string.nconfig_auto_login), true));

		// The stored id is restored into the id field only when save-id is on.
		if (cSaveId.isChecked()) {
			Ln.d("불러오기"
					+ getString(R.string.nconfig_save_id_id)
					+ setting.getString(getString(R.string.nconfig_save_id_id),
							""));
			etUserId.setText(setting.getString(
					getString(R.string.nconfig_save_id_id), ""));
		}

		tCall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// ACTION_DIAL only opens the dialer with the number filled in, and any failure
					// to start it is caught and shown as a toast.
					Intent callIntent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:15550000"));
					startActivity(callIntent);
				} catch (Exception e) {
					UIUtils.showToast(UserLoginActivity.this,
							"연결 중 오류가 발생 했습니다.");
				}

			}
		});

		tRegister.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens UserRegistActivity without finishing this screen, so going back returns to
				// login.
				Intent intent = new Intent(UserLoginActivity.this,
						UserRegistActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

	}

	@Override
	protected void onDestroy() {
		// The main screen is not opened for a login screen that is already gone.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	public void btnSignIn_Click(View v) {
		// The string argument is not read by doInBackground.
		new UserLogin().execute("");
	}

	public void btnGuest_Click(View v) {
		// Guest mode sets only the user id; no token, index or name is set here.
		BootstrapApplication.getInstance().setLoginUserId("Guest");

		// The runnable is kept in the field so onDestroy can remove it if the screen goes away
		// during the 500 ms delay.
		runnable = new Runnable() {
			public void run() {
				Intent mainAct = new Intent(UserLoginActivity.this,
						BookVoiceMain.class);
				startActivity(mainAct);
				finish();

				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);

			}
		};
		handler.postDelayed(runnable, 500);
	}

	class UserLogin extends AsyncTask<String, Void, LoginResult> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog is stored in the shared pDlg field, which onCancelled and onPostExecute
			// dismiss.
			pDlg = ProgressDialog.show(UserLoginActivity.this, "",
					getString(R.string.progress_process));// pDlg에 progressDialog 보여줌

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (pDlg != null && pDlg.isShowing()) {
				pDlg.dismiss();
			}
		}

		@Override
		protected LoginResult doInBackground(String... params) {
			LoginResult loginResult = null;
			try {

				// 휴대폰 번호 가져오기
				TelephonyManager mTelephonyMgr;
				mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				// Every "+82" is replaced with "0" before encoding; for example, "+821012345678"
				// becomes "01012345678".
				String PhoneNumber = mTelephonyMgr.getLine1Number().replace(
						"+82", "0");
				PhoneNumber = AES.AES_Encode(PhoneNumber, "AES_KEY_16_CHARS");
				Log.d("AES", PhoneNumber);

				// Runs off the main thread and sends the typed id and password, the encoded number
				// and a fixed value in one AuthenticationInfo.
				loginResult = serviceProvider.getService(activity).login(
						new AuthenticationInfo(etUserId.getText().toString(),
								etPassword.getText().toString(), PhoneNumber,
								"BLUE"));

			} catch (IOException ex) {
				// IOException must be caught before Exception. It yields code -2, which
				// onPostExecute reports as a server connection failure, while any other error
				// yields -1.
				loginResult = new LoginResult(-2, -1, "", "", 0);
			} catch (Exception ex) {

				loginResult = new LoginResult(-1, -1, "", "", 0);
			}

			return loginResult;
		}

		@Override
		protected void onPostExecute(LoginResult loginResult) {
			super.onPostExecute(loginResult);
			// This failure message stays in place for a null result, for unknown codes and for
			// code 2.
			String resultMsg = "로그인에 실패 했습니다.";
			BootstrapApplication app = BootstrapApplication.getInstance();

			if (loginResult != null) {
				switch (loginResult.getResultCode()) {
				case -2:
					resultMsg = "서버 연결에 실패 했습니다.";
					break;
				case -1:
					resultMsg = "인증에 실패하여 로그인 할 수 없습니다.";
					break;
				case 0:
					resultMsg = "존재하지 않는 사용자이거나 아이디/패스워드가 일치하지 않습니다.";
					break;
				case 1:
					SharedPreferences setting = getSharedPreferences(
							getString(R.string.nconfig_name), Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = setting.edit();

					// Both checkbox states are saved on every successful login, but the id and
					// password are stored only when auto-login is checked.
					editor.putBoolean(
							getString(R.string.nconfig_auto_login),
							cAutoLogin.isChecked());

					editor.putBoolean(getString(R.string.nconfig_save_id),
							cSaveId.isChecked());

					if (cAutoLogin.isChecked()) {
						editor.putString(
								getString(R.string.nconfig_auto_login_id),
								etUserId.getText().toString());
						editor.putString(
								getString(R.string.nconfig_auto_login_pw),
								etPassword.getText().toString());
					}
					if (cSaveId.isChecked()) {
						// The id saved here is the one returned by the server, not the typed text.
						editor.putString(
								getString(R.string.nconfig_save_id_id),
								loginResult.getUserId());
					}
					// commit writes synchronously, so the preferences are stored before the
					// session values are set.
					editor.commit();

					// Session values are kept on the BootstrapApplication instance.
					app.setLoginUserId(loginResult.getUserId());
					app.setLoginUseridx(loginResult.getUserIndex());
					app.setLoginUserName(loginResult.getUserName());
					app.setLoginUserToken(loginResult.getLoginToken());

					resultMsg = loginResult.getUserName() + "님 환영합니다.";

					runnable = new Runnable() {
						public void run() {
							Intent mainAct = new Intent(UserLoginActivity.this,
									BookVoiceMain.class);
							startActivity(mainAct);
							finish();

							overridePendingTransition(android.R.anim.fade_in,
									android.R.anim.fade_out);
						}
					};
					// Uses the same 500 ms delayed switch as guest mode, stored in runnable so
					// onDestroy can cancel it.
					handler.postDelayed(runnable, 500);

					break;
				case 2:
					// With fewer than three phone resets, for example a count of 2,
					// re-registration with the current number is offered; at 3 or more, only the
					// limit dialog appears.
					if (loginResult.getPhoneResetCount() < 3) {
						TelephonyManager mTelephonyMgr;
						mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						String PhoneNumber = mTelephonyMgr.getLine1Number()
								.replace("+82", "0");

						AlertDialog.Builder alt_bld = new AlertDialog.Builder(
								UserLoginActivity.this);
						// The dialog cannot be cancelled, so the user must choose: No closes the
						// activity, and Yes runs ModifyUserPhone with the user id from the result.
						alt_bld.setMessage(
								"휴대폰 번호가 일치하지 않습니다. " + PhoneNumber
										+ " 번호로 재등록 하시겠습니까? 휴대폰 번호 재등록은 3회까지만 가능합니다. 재등록하지 않으시면 앱이 종료됩니다.")
								.setCancelable(false)
								.setNegativeButton("No",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
												finish();
											}
										})
								.setPositiveButton("Yes",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												new ModifyUserPhone()
														.execute(loginResult
																.getUserId());
											}
										});
						AlertDialog alert = alt_bld.create();
						// Title for AlertDialog
						alert.setTitle("알림");
						alert.show();
					} else {

						AlertDialog.Builder alt_bld = new AlertDialog.Builder(
								UserLoginActivity.this);
						// Both buttons close the activity, and the dial button first opens the
						// dialer.
						alt_bld.setMessage("휴대폰 번호 등록 횟수를 초과 했습니다."
								+ System.getProperty("line.separator")
								+ "고객센터로 문의하세요."
								+ System.getProperty("line.separator")
								+ "앱이 종료됩니다.")
								.setCancelable(false)
								.setNegativeButton("고객센터연결",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												try {
													Intent callIntent = new Intent(
															Intent.ACTION_DIAL,
															Uri.parse("tel:15550000"));
													startActivity(callIntent);
												} catch (Exception e) {
													UIUtils.showToast(UserLoginActivity.this,
															"연결 중 오류가 발생 했습니다.");
												}
												finish();
											}
										})
										.setPositiveButton("확인",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {
														dialog.cancel();
														finish();
													}
												});
						AlertDialog alert = alt_bld.create();
						// Title for AlertDialog
						alert.setTitle("알림");
						alert.show();
					}

					break;
				default:
					break;
				}
			}
			// The progress dialog is dismissed only after the result is handled, and a toast is
			// shown for every code.
			if (pDlg != null && pDlg.isShowing()) {
				pDlg.dismiss();
			}

			UIUtils.showToast(UserLoginActivity.this, resultMsg);
		}
	}

	/**
	 * Registers the current device phone number for the user id passed as the first argument,
	 * using the same progress dialog field and number encoding as UserLogin.
	 */
	class ModifyUserPhone extends AsyncTask<String, Void, RequestResult> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDlg = ProgressDialog.show(UserLoginActivity.this, "",
					getString(R.string.progress_process));// pDlg에 progressDialog 보여줌

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (pDlg != null && pDlg.isShowing()) {
				pDlg.dismiss();
			}
		}

		@Override
		protected RequestResult doInBackground(String... strUserId) {
			RequestResult txResult;
			try {

				// 휴대폰 번호 가져오기
				TelephonyManager mTelephonyMgr;
				mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String PhoneNumber = mTelephonyMgr.getLine1Number().replace(
						"+82", "0");
				PhoneNumber = AES.AES_Encode(PhoneNumber, "AES_KEY_16_CHARS");
				Log.d("AES", PhoneNumber);

				txResult = serviceProvider.getService(activity)
						.modifyUserPhone(strUserId[0], PhoneNumber);
			} catch (Exception ex) {
				// Any failure yields a default RequestResult, which onPostExecute checks against
				// code 0.
				txResult = new RequestResult();
			}

			return txResult;
		}

		@Override
		protected void onPostExecute(RequestResult txResult) {

			// Only code 0 counts as success. The user is then asked to log in again, because this
			// task does not repeat the login.
			if (txResult.getResultCode() == 0) {
				UIUtils.showToast(UserLoginActivity.this,
						"변경이 완료되었습니다. 다시 로그인 하세요.");
			} else {
				UIUtils.showToast(
						UserLoginActivity.this,
						"변경에 실패 했습니다. 문제가 지속되면 고객센터에 문의하세요.");
			}
			if (pDlg != null && pDlg.isShowing()) {
				pDlg.dismiss();
			}

		}

	}

}
