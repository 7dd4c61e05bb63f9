/*
 * Looks up nine views by resource id through the given Finder, searching within source, and stores
 * each in the matching package-visible field of a BookSearchActivity. The list, spinner, edit text
 * and three buttons are cast to their widget types, while the three shadow views stay plain View.
 * BookSearchActivity calls this through Views.inject(this) right after setContentView, so these
 * fields are filled only after that call.
 */
package com.telvavo.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import butterknife.Views;

import com.telvavo.R;

/**
 * A class for Butterknife to inject views into activities.
 */
public class BookSearchActivity$$ViewInjector {
	/**
	 * Injects views into the given {@code target}.
	 */
	public static void inject(final Views.Finder finder,
			final BookSearchActivity target, final Object source) {
		// One local is reused for every lookup; if the layout holds a view of a different type at
		// one of these ids, its cast throws ClassCastException.
		View view;
		view = finder.findById(source, R.id.l_booklist);
		target.lBookList = (ListView) view;
		view = finder.findById(source, R.id.s_category);
		target.sCategory = (Spinner) view;
		view = finder.findById(source, R.id.e_searchtext);
		target.eSearchText = (EditText) view;
		view = finder.findById(source, R.id.b_parent1);
		target.bParent1 = (Button) view;
		view = finder.findById(source, R.id.b_parent2);
		target.bParent2 = (Button) view;
		view = finder.findById(source, R.id.b_parent3);
		target.bParent3 = (Button) view;
		view = finder.findById(source, R.id.v_parent1Shadow);
		target.vParent1Shadow = view;
		view = finder.findById(source, R.id.v_parent2Shadow);
		target.vParent2Shadow = view;
		view = finder.findById(source, R.id.v_parent3Shadow);
		target.vParent3Shadow = view;
	}
}
