/*
 * Looks up the four views of BookCaseActivity by id in the given source through the finder and
 * stores them in the activity's fields as Button or GridView. If an id points to a view of another
 * type, the cast throws ClassCastException.
 */
package com.telvavo.ui;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import butterknife.Views;

import com.telvavo.R;

public class BookCaseActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final BookCaseActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.b_mybookcase);
    target.btnBookCase = (Button) view;
    view = finder.findById(source, R.id.b_favoritebookcase);
    target.btnFavorite = (Button) view;
    view = finder.findById(source, R.id.b_readbookcase);
    target.btnRead = (Button) view;
    view = finder.findById(source, R.id.gridview);
    target.gBookCase = (GridView) view;
  }
}
