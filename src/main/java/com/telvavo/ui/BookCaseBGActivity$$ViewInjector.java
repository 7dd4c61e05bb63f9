/*
 * Binds the bookcase activity's view fields to views in its layout through Butter Knife. For each
 * of fourteen ids, inject asks the finder to look the view up in source and casts the result to
 * the type of the target field. onCreate calls Views.inject only after setContentView, so the ids
 * can be found. A view whose class differs from its field's type makes the cast throw
 * ClassCastException.
 */
package com.telvavo.ui;

import android.view.View;

import butterknife.Views;

import com.telvavo.R;

public class BookCaseBGActivity$$ViewInjector {
    public static void inject(Views.Finder finder, final com.telvavo.ui.BookCaseBGActivity target, Object source) {
        // A single local is reused for every lookup, because each result is cast and stored
        // straight away.
        View view;
        view = finder.findById(source, R.id.b_mybookcase);
        target.btnBookCase = (android.widget.Button)view;
        view = finder.findById(source, R.id.b_favoritebookcase);
        target.btnFavorite = (android.widget.Button)view;
        view = finder.findById(source, R.id.b_readbookcase);
        target.btnRead = (android.widget.Button)view;
        view = finder.findById(source, R.id.store_table);
        // This table holds the three rows that clearContent empties and fillBookCase refills on
        // every load and page turn.
        target.store_table = (android.widget.TableLayout)view;
        view = finder.findById(source, R.id.r_caserow1);
        target.tr1 = (android.widget.TableRow)view;
        view = finder.findById(source, R.id.r_caserow2);
        target.tr2 = (android.widget.TableRow)view;
        view = finder.findById(source, R.id.r_caserow3);
        target.tr3 = (android.widget.TableRow)view;
        view = finder.findById(source, R.id.v_BookCaseShadow);
        target.vBookCase = (android.view.View)view;
        view = finder.findById(source, R.id.v_FavoriteShadow);
        target.vFavorite = (android.view.View)view;
        view = finder.findById(source, R.id.v_ReadShadow);
        target.vRead = (android.view.View)view;
        view = finder.findById(source, R.id.ll_bookcase);
        target.llBookCase = (android.widget.LinearLayout)view;
        view = finder.findById(source, R.id.f_bookcase);
        // These two frames and the dummy image carry the page-turn animation: the live shelf and a
        // snapshot of the old page.
        target.fBookCase = (android.widget.FrameLayout)view;
        view = finder.findById(source, R.id.f_dummycase);
        target.fDummyCase = (android.widget.FrameLayout)view;
        view = finder.findById(source, R.id.i_dummyimage);
        target.iDummyImage = (android.widget.ImageView)view;
    }
}
