/*
 * ButterKnife view binding for EBookViewerActivity: each @InjectView id is looked up in source
 * through the finder and cast into the matching package-private field of the target, so a view of
 * another type fails the cast with ClassCastException.
 */
package com.telvavo.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.Views;

import com.telvavo.R;

public class EBookViewerActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final EBookViewerActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.ll_ViewerOption);
    target.llViewerOption = (LinearLayout) view;
    view = finder.findById(source, R.id.ll_Viewer);
    target.llViewer = (LinearLayout) view;
    view = finder.findById(source, R.id.bookViewer);
    target.viewer = (BookViewer) view;
    view = finder.findById(source, R.id.b_nightview);
    target.btnNightView = (Button) view;
    view = finder.findById(source, R.id.s_navi);
    target.sNavi = (SeekBar) view;
  }
}
