/*
 * Looks up the list and the title icon view by id in the source and stores them in
 * BookCaseEditActivity's fields. A wrong view type under either id makes the cast throw.
 */
package com.telvavo.ui;

import android.widget.ListView;
import android.widget.TextView;

import butterknife.Views;

import com.telvavo.R;

public class BookCaseEditActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final BookCaseEditActivity target, Object source) {
    target.lBookList = (ListView) finder.findById(source, R.id.l_booklist);
    target.tTitleIcon = (TextView) finder.findById(source, R.id.t_titleicon);
  }
}
