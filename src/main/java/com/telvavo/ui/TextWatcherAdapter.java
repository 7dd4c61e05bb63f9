/*
 * Implements every TextWatcher callback as an empty method, so that a listener can extend it and
 * override only the callback it needs, such as afterTextChanged.
 */
package com.telvavo.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher with empty methods; subclasses override the ones they need.
 */
public class TextWatcherAdapter implements TextWatcher {

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
