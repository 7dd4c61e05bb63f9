/*
 * Keeps the process-wide application object reachable through a static getter, builds the Dagger
 * graph once at start-up and stores the logged-in member's details for the screens. onCreate must
 * finish before any screen calls Injector.inject or getInstance, because both rely on what it
 * sets.
 */
package com.telvavo;

import android.app.Application;

import java.io.File;

/**
 * The application: holds the logged-in member and sets up the object graph that Injector uses.
 */
public class BootstrapApplication extends Application {
	/**
	 * Null until onCreate runs.
	 */
	private static BootstrapApplication instance;

	private String loginUserId;
	private int loginUseridx;
	private String loginUserName;
	private String loginUserToken;

	public static BootstrapApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Injector.init(new BootstrapModule());
	}

	public String getLoginUserId() {
		return loginUserId;
	}

	public void setLoginUserId(String loginUserId) {
		this.loginUserId = loginUserId;
	}

	public void setLoginUseridx(int loginUseridx) {
		this.loginUseridx = loginUseridx;
	}

	public void setLoginUserName(String loginUserName) {
		this.loginUserName = loginUserName;
	}

	public void setLoginUserToken(String loginUserToken) {
		this.loginUserToken = loginUserToken;
	}

	/**
	 * Root folder of the downloaded volumes. It ends with a separator: callers append ids to it.
	 */
	public String getContentPath() {
		// Example: a files folder F gives "F/content/", so an appended id 7 reads "F/content/7".
		return new File(getFilesDir(), "content").getPath() + File.separator;
	}
}
