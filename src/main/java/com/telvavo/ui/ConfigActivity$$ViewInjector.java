/*
 * Binds the views of ConfigActivity's inflated layout to its fields. Each id is looked up through
 * the finder in source, cast to its widget type and stored on target, so this must run after the
 * layout is set. A view whose type differs from its cast raises ClassCastException.
 */
package com.telvavo.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Views;

import com.telvavo.R;

 // Finder 유틸 클래스를 사용하여 화면의 View 객체를 필드에 연결한다.
public class ConfigActivity$$ViewInjector {
  /**
   * The single View local is reused for every lookup. The target fields are package-private, which
   * lets this same-package class assign them.
   */
  public static void inject(Views.Finder finder, final com.telvavo.ui.ConfigActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.t_configicon);
      target.tConfigIcon = (TextView)view;

    view = finder.findById(source, R.id.c_autologin);
      target.cAutoLogin = (CheckBox)view;

    view = finder.findById(source, R.id.c_notifynotification);
      target.cNotifyNotification = (CheckBox)view;

    view = finder.findById(source, R.id.c_autoread);
      target.cAutoRead = (CheckBox)view;

    view = finder.findById(source, R.id.t_volumenum);
      target.tVolumeNumber = (TextView)view;

    view = finder.findById(source, R.id.t_readspeednum);
      target.tReadSpeedNumber = (TextView)view;

    view = finder.findById(source, R.id.s_volume);
      target.sVolume = (SeekBar)view;

    view = finder.findById(source, R.id.s_readspeed);
      target.sReadSpeed = (SeekBar)view;

  }
}
