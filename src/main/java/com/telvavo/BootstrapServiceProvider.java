/*
 * Builds a fresh BootstrapService on every call from the calling activity's server_url string
 * resource; nothing is cached between calls.
 */
package com.telvavo;

import android.app.Activity;

import com.telvavo.core.BootstrapService;

/**
 * Hands the screens a service bound to the server_url setting.
 */
public class BootstrapServiceProvider {

	public BootstrapServiceProvider() {
	}

	public BootstrapService getService(Activity activity) {
		return new BootstrapService(activity.getString(R.string.server_url));
	}
}
