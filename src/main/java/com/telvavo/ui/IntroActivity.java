/*
 * Splash screen that decides where the user goes next. If auto-login is on and an ID and password
 * are stored, UserLogin signs in in the background, and its result code picks the main screen or
 * the login screen. Otherwise the login screen is chosen at once. Either way MoveActivity opens
 * the target after a two-second delay and closes this screen.
 */
package com.telvavo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.telvavo.BootstrapApplication;
import com.telvavo.BootstrapServiceProvider;
import com.telvavo.R;
import com.telvavo.core.domain.AuthenticationInfo;
import com.telvavo.core.domain.LoginResult;
import com.telvavo.util.AES;
import com.telvavo.util.Ln;
import com.telvavo.util.UIUtils;

import java.io.IOException;

import javax.inject.Inject;

public class IntroActivity extends BootstrapActivity {
	@Inject protected BootstrapServiceProvider serviceProvider;

	Handler handler;
	Runnable runnable;

	Activity activity = this;

	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.intro_activity);

		SharedPreferences prefs = getSharedPreferences(getString(R.string.nconfig_name), Context.MODE_PRIVATE);
		// Auto-login stays off unless the flag was saved as true.
		boolean isAutoLogin = prefs.getBoolean(getString(R.string.nconfig_auto_login), false);

		String uId = prefs.getString(getString(R.string.nconfig_auto_login_id), "");
		String uPw = prefs.getString(getString(R.string.nconfig_auto_login_pw), "");
		if (isAutoLogin && !"".equals(uId) && !"".equals(uPw))
			new UserLogin().execute(uId, uPw);
		else
			MoveActivity(UserLoginActivity.class);
    }

	/**
	 * The Handler is created on the UI thread, so the Runnable runs there after 2000 ms. finish
	 * drops the intro from the back stack, and the fade pair replaces the default transition.
	 */
	private void MoveActivity(Class<?> targetActivity)
	{
		handler = new Handler();
		runnable = new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(IntroActivity.this, targetActivity);
				IntroActivity.this.startActivity(intent);
				IntroActivity.this.finish();
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
		};

		handler.postDelayed(runnable, 2000);
	}


	class UserLogin extends AsyncTask<String, Void, LoginResult> {

		protected LoginResult doInBackground(String... args) {
	    	try {
	    		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
				// A leading +82 in the line number is rewritten to 0 (+8210... becomes 010...),
				// and the result is encoded with AES.AES_Encode before it is sent.
				String PhoneNumber = AES.AES_Encode(tm.getLine1Number().replace("+82", "0"), "AES_KEY_16_CHARS");
				return serviceProvider.getService(activity).login(new AuthenticationInfo(args[0], args[1], PhoneNumber, "BLUE"));
	    	} catch(IOException e) {
	    		Ln.d(e);
	    	} catch(Exception e) {
	    		Ln.d(e);
	    		return new LoginResult(-1, -1, "", "", 0);
	    	}
	    	return new LoginResult(-2, -1, "", "", 0);
	    }
	    
	    protected void onPostExecute(LoginResult loginResult) {
	        super.onPostExecute(loginResult);
			String message = "로그인에 실패 했습니다.";
			Class<?> targetCls = UserLoginActivity.class;
			BootstrapApplication app = BootstrapApplication.getInstance();
			// A null result keeps the generic failure text and the login screen. Only code 1
			// stores the user's id, index, name and token in the application and targets
			// BookVoiceMain.
			if (loginResult != null) {
				// -2 : 서버 연결 오류, -1 : 인증 오류, 0 : 회원 정보 없음 또는 ID/Password 불일치, 1 : 정상, 2 : 휴대폰 번호 일치하지 않음
				switch (loginResult.getResultCode()) {
					case -2:
						message = "서버 연결에 실패 했습니다.";
						break;
					case -1:
						message = "인증에 실패하여 로그인 할 수 없습니다.";
						break;
					case 0:
						message = "존재하지 않는 사용자이거나 아이디/패스워드가 일치하지 않습니다.";
						break;
					case 1:
						app.setLoginUserId(loginResult.getUserId());
						app.setLoginUseridx(loginResult.getUserIndex());
						app.setLoginUserName(loginResult.getUserName());
						app.setLoginUserToken(loginResult.getLoginToken());
						message = loginResult.getUserName() + "님 환영합니다.";
						targetCls = BookVoiceMain.class;
						break;
					case 2:
						message = "휴대폰 번호가 일치하지 않습니다. 로그인 화면으로 전환합니다.";
						break;
				}
			}

			// The toast is shown before the delayed move, so it stays visible during the
			// two-second wait.
			UIUtils.showToast(IntroActivity.this, message);
			MoveActivity(targetCls);
	    }
	}

}
