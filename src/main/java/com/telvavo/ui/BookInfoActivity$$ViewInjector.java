/*
 * Binds the views of a BookInfoActivity. Each of fifteen view ids is looked up through the finder
 * in source and cast into the matching field of target. The lookups only find views once source
 * holds the inflated layout with these ids. A view whose type differs from its field's type throws
 * ClassCastException at the cast.
 */
package com.telvavo.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Views;

import com.telvavo.R;

public class BookInfoActivity$$ViewInjector {
  public static void inject(Views.Finder finder, BookInfoActivity target, Object source) {
    // One variable serves every lookup: each result is cast and stored in its field before the
    // next findById overwrites it.
    View view;
    view = finder.findById(source, R.id.l_booklist);
    target.lBookList = (ListView) view;
    view = finder.findById(source, R.id.t_booktitle);
    target.tBookTitle = (TextView) view;
    view = finder.findById(source, R.id.t_shortintro);
    target.tShortIntro = (TextView) view;
    view = finder.findById(source, R.id.t_introduction);
    target.tIntroduction = (TextView) view;
    view = finder.findById(source, R.id.t_bookinfo1);
    target.tBookInfo1 = (TextView) view;
    view = finder.findById(source, R.id.t_bookinfo2);
    target.tBookInfo2 = (TextView) view;
    view = finder.findById(source, R.id.t_bookdesc);
    target.tBookDesc = (TextView) view;
    view = finder.findById(source, R.id.t_authordesc);
    target.tAuthorDesc = (TextView) view;
    // The b_like id fills the bRecommend field, matching the @InjectView annotation on that field.
    view = finder.findById(source, R.id.b_like);
    target.bRecommend = (Button) view;
    view = finder.findById(source, R.id.b_comment);
    target.bComment = (Button) view;
    view = finder.findById(source, R.id.b_favorite);
    target.bFavorite = (Button) view;
    view = finder.findById(source, R.id.t_bookdetailtitle);
    target.tBookDetailTitle = (TextView) view;
    view = finder.findById(source, R.id.i_bookcover);
    target.iBookCover = (ImageView) view;
    view = finder.findById(source, R.id.b_viewfirstitem);
    target.bViewFirstItem = (Button) view;
    view = finder.findById(source, R.id.b_favorite_txt);
    target.bFavoriteTxt = (Button) view;
  }
}
