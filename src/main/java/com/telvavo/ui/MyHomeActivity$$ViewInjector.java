/*
 * Binds the six buttons and labels of MyHomeActivity to their views by id, using whatever Finder
 * and source Butter Knife passes in.
 */
package com.telvavo.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Views;

import com.telvavo.R;

/**
 * Injects views into MyHomeActivity.
 */
public class MyHomeActivity$$ViewInjector {
  /**
   * Each view is looked up in source and cast to its field's type, so a layout id that names a
   * view of another kind fails with ClassCastException.
   */
  public static void inject(Views.Finder finder, MyHomeActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.b_readnote);
    target.btnReadNote = (Button) view;
    view = finder.findById(source, R.id.b_point);
    target.btnPoint = (Button) view;
    view = finder.findById(source, R.id.b_config);
    target.btnConfig = (Button) view;
    view = finder.findById(source, R.id.t_readnote);
    target.tReadNote = (TextView) view;
    view = finder.findById(source, R.id.t_point);
    target.tPoint = (TextView) view;
    view = finder.findById(source, R.id.t_config);
    target.tConfig = (TextView) view;
  }
}
