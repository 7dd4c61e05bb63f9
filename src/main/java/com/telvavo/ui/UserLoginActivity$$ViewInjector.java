/*
 * Looks up each annotated view of UserLoginActivity by id through the given finder and assigns it
 * to the matching field, casting it to that field's widget type. A view of another type under one
 * of these ids fails with a ClassCastException.
 */
package com.telvavo.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Views;

import com.telvavo.R;

public class UserLoginActivity$$ViewInjector {
	public static void inject(Views.Finder finder, final com.telvavo.ui.UserLoginActivity target, Object source) {
		View view;
		view = finder.findById(source, R.id.t_call);
		target.tCall = (TextView) view;
		view = finder.findById(source, R.id.t_register);
		target.tRegister = (TextView) view;
		view = finder.findById(source, R.id.et_userid);
		target.etUserId = (EditText) view;
		view = finder.findById(source, R.id.et_password);
		target.etPassword = (EditText) view;
		view = finder.findById(source, R.id.c_autologin);
		target.cAutoLogin = (CheckBox) view;
		view = finder.findById(source, R.id.c_saveid);
		target.cSaveId = (CheckBox) view;
	}
}
