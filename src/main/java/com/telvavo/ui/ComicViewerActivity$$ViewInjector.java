package com.telvavo.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.Views;

import com.telvavo.R;

/**
 * View injector for {@link com.telvavo.ui.ComicViewerActivity}
 */
public class ComicViewerActivity$$ViewInjector {
    /**
     * Injects views annotated with {@link butterknife.InjectView} within {@link com.telvavo.ui.ComicViewerActivity}
     *
     * @param finder the view finder to use
     * @param target the object with annotated fields
     * @param source the view within which to find the annotated views
     */
    public static void inject(final Views.Finder finder, final ComicViewerActivity target, final Object source) {
        // Runs after the layout is inflated. Each cast throws ClassCastException if the view with
        // that id is of another type. Fields are filled in declaration order.
        View view = finder.findById(source, R.id.ll_ViewerOption);
        target.llViewerOption = (LinearLayout)view;
        view = finder.findById(source, R.id.s_navi);
        target.sNavi = (SeekBar)view;
        view = finder.findById(source, R.id.i_viewer);
        target.iViewer = (ImageView)view;
        view = finder.findById(source, R.id.b_readnote);
        target.bReadNote = (Button)view;
        view = finder.findById(source, R.id.b_memo);
        target.bMemo = (Button)view;
        view = finder.findById(source, R.id.b_share);
        target.bShare = (Button)view;
    }
}
