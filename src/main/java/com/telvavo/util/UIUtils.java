/*
 * Shows a short toast; call it on the main thread, as onPostExecute does.
 */
package com.telvavo.util;

import android.content.Context;
import android.widget.Toast;

public final class UIUtils {
	private UIUtils() {
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
