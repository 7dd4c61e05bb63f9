/*
 * Finds eleven views by resource ID through the given finder and casts each one into the matching
 * field of the target activity: four navigation buttons, four icon labels, the two banner arrows
 * and the banner image. If an ID resolves to a view of another type, the cast fails with
 * ClassCastException.
 */
package com.telvavo.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import com.telvavo.R;

public class BookVoiceMain$$ViewInjector {
	public static void inject(Views.Finder finder, final BookVoiceMain target, Object source) {
		// One local is reused for every lookup and cast straight into its field.
		View view;
		view = finder.findById(source, R.id.b_bookcase);
		target.btnBookCase = (Button) view;
		view = finder.findById(source, R.id.b_search);
		target.btnSearch = (Button) view;
		view = finder.findById(source, R.id.b_newnbest);
		target.btnNewNBest = (Button) view;
		view = finder.findById(source, R.id.b_mymenu);
		target.btnMyMenu = (Button) view;
		view = finder.findById(source, R.id.t_bookcase);
		target.tBookCase = (TextView) view;
		view = finder.findById(source, R.id.t_search);
		target.tSearch = (TextView) view;
		view = finder.findById(source, R.id.t_newnbest);
		target.tNewNBest = (TextView) view;
		view = finder.findById(source, R.id.t_mymenu);
		target.tMyMenu = (TextView) view;
		view = finder.findById(source, R.id.t_leftbanner);
		target.tLeftBanner = (TextView) view;
		view = finder.findById(source, R.id.t_rightbanner);
		target.tRightBanner = (TextView) view;
		view = finder.findById(source, R.id.i_banner);
		target.iBanner = (ImageView) view;
	}
}
