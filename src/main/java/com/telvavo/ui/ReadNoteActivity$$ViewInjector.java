/*
 * Binds ReadNoteActivity's note icon text and note list from the layout: it finds each id through
 * the finder on the source and stores the view in its field.
 */
package com.telvavo.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Views;

import com.telvavo.R;

public class ReadNoteActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final com.telvavo.ui.ReadNoteActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.t_readnoteicon);
    target.tReadNoteIcon = (TextView) view;
    view = finder.findById(source, R.id.l_notelist);
    target.lNoteList = (ListView) view;
  }
}
