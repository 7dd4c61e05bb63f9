/*
 * Finds the list and the two shadow views by id in source through finder and stores them in
 * target's lBookList, vBestShadow and vNewShadow; only the list is cast.
 */
package com.telvavo.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.Views;

import com.telvavo.R;

public class NewNBestActivity$$ViewInjector {
  public static void inject(Views.Finder finder, NewNBestActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.l_booklist);
    target.lBookList = (ListView) view;

    view = finder.findById(source, R.id.v_BestShadow);
    target.vBestShadow = view;

    view = finder.findById(source, R.id.v_NewShadow);
    target.vNewShadow = view;

  }
}
