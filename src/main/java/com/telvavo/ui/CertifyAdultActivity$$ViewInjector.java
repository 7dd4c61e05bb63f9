/*
 * Butter Knife injector that finds the config icon and the web view by id in source and casts them
 * into CertifyAdultActivity's fields.
 */
package com.telvavo.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Views;

import com.telvavo.R;

public class CertifyAdultActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final CertifyAdultActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.t_configicon);
    target.tConfigIcon = (TextView) view;
    view = finder.findById(source, R.id.webview);
    target.wCertifyView = (WebView) view;
  }
}
