/*
 * Thin wrapper over android.util.Log at debug level.
 */
package com.telvavo.util;

import android.util.Log;

import java.util.Arrays;

/**
 * Debug logging under the app's tag.
 */
public final class Ln {
	private static final String TAG = "telvavo";

	private Ln() {
	}

	public static void d(Throwable t) {
		// A null message is logged as "null".
		Log.d(TAG, String.valueOf(t.getMessage()), t);
	}

	public static void d(Object message, Object... args) {
		String text = String.valueOf(message);
		if (args.length > 0)
			text = text.contains("%") ? String.format(text, args) : text + " " + Arrays.toString(args);
		Log.d(TAG, text);
	}
}
