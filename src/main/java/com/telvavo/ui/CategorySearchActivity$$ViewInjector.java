/*
 * Looks up each annotated view by its id through the finder and assigns it to the matching field
 * of the activity. Each result is cast to the field's widget type, so a layout whose view under
 * one of these ids has another class makes inject throw. inject has to run after the layout is in
 * place and before the activity touches any of these fields.
 */
package com.telvavo.ui;

import android.view.View;

import butterknife.Views;

import com.telvavo.R;

public class CategorySearchActivity$$ViewInjector {
  public static void inject(final Views.Finder finder, final CategorySearchActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.store_table);
    target.store_table = (android.widget.TableLayout) view;
    view = finder.findById(source, R.id.r_caserow1);
    target.tr1 = (android.widget.TableRow) view;
    view = finder.findById(source, R.id.r_caserow2);
    target.tr2 = (android.widget.TableRow) view;
    view = finder.findById(source, R.id.r_caserow3);
    target.tr3 = (android.widget.TableRow) view;
    // The three shadow views stay plain View because the activity only sets their background
    // colours.
    view = finder.findById(source, R.id.v_BookCaseShadow);
    target.vBookCase = view;
    view = finder.findById(source, R.id.v_FavoriteShadow);
    target.vFavorite = view;
    view = finder.findById(source, R.id.v_ReadShadow);
    target.vRead = view;
    view = finder.findById(source, R.id.ll_bookcase);
    target.llBookCase = (android.widget.LinearLayout) view;
    view = finder.findById(source, R.id.f_bookcase);
    target.fBookCase = (android.widget.FrameLayout) view;
    view = finder.findById(source, R.id.f_dummycase);
    target.fDummyCase = (android.widget.FrameLayout) view;
    view = finder.findById(source, R.id.i_dummyimage);
    target.iDummyImage = (android.widget.ImageView) view;
    view = finder.findById(source, R.id.b_parent1);
    target.bParent1 = (android.widget.Button) view;
    view = finder.findById(source, R.id.b_parent2);
    target.bParent2 = (android.widget.Button) view;
    view = finder.findById(source, R.id.b_parent3);
    target.bParent3 = (android.widget.Button) view;
  }
}
