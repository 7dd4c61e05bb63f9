/*
 * Binds the two views that ReadConfig_Activity uses from the layout: it looks up each id through
 * the finder on the given source and casts the view into the matching target field.
 */
package com.telvavo.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Views;

import com.telvavo.R;

public class ReadConfig_Activity$$ViewInjector {
  public static void inject(Views.Finder finder, final com.telvavo.ui.ReadConfig_Activity target, Object source) {
    View view;
    view = finder.findById(source, R.id.b_nanumgothic);
    target.btnNanumGothic = (Button) view;
    view = finder.findById(source, R.id.t_sampletext);
    target.tSampleText = (TextView) view;
  }
}
