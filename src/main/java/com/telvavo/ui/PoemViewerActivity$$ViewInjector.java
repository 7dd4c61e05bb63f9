/*
 * Finds the seek bar and text view in the given source through the finder and stores them, cast to
 * their widget types, in the activity's sNavi and tViewer fields.
 */
package com.telvavo.ui;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Views;

import com.telvavo.R;

public class PoemViewerActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final PoemViewerActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.s_navi);
    target.sNavi = (SeekBar) view;
    view = finder.findById(source, R.id.txtView);
    target.tViewer = (TextView) view;
  }
}
