/*
 * Binds ShareKakaoActivity's share and cancel buttons and its editable share text from the layout;
 * it finds each id through the finder and casts the view into its field.
 */
package com.telvavo.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Views;

import com.telvavo.R;

public class ShareKakaoActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final com.telvavo.ui.ShareKakaoActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.b_sharekakao);
    target.bShareKakao = (Button) view;
    view = finder.findById(source, R.id.b_cancel);
    target.bCancel = (Button) view;
    view = finder.findById(source, R.id.t_shareContent);
    target.eShareContent = (EditText) view;
  }
}
