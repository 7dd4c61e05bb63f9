/*
 * Looks up the memo icon, memo input and context text views in source through the finder, casts
 * each one and assigns it to the matching MemoActivity field. The layout must already be set.
 */
package com.telvavo.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Views;

import com.telvavo.R;

/**
 * com.telvavo.ui.MemoActivity$$ViewInjector.java
 */
public class MemoActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final com.telvavo.ui.MemoActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.t_memoicon);
    target.tMemoIcon = (TextView) view;
    view = finder.findById(source, R.id.e_memo);
    target.edMemo = (EditText) view;
    view = finder.findById(source, R.id.t_memocontent);
    target.tMemoContent = (TextView) view;
  }
}
