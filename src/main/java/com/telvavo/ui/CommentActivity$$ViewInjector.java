/*
 * Binds four CommentActivity views by resource id. Each view the finder returns from the source is
 * cast to its field's widget type, so a layout holding a different widget type under that id fails
 * with a ClassCastException.
 */
package com.telvavo.ui;

import android.view.View;

import butterknife.Views;

import com.telvavo.R;

public class CommentActivity$$ViewInjector {
  public static void inject(final Views.Finder finder, final com.telvavo.ui.CommentActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.e_comment);
    target.eComment = (android.widget.EditText) view;
    view = finder.findById(source, R.id.l_commentlist);
    target.lCommentList = (android.widget.ListView) view;
    view = finder.findById(source, R.id.t_commemticon);
    target.tCommentIcon = (android.widget.TextView) view;
    view = finder.findById(source, R.id.t_commenttitle);
    target.tCommentTitle = (android.widget.TextView) view;
  }
}
