/*
 * Base activity that runs dependency injection after the platform's onCreate and binds views after
 * each setContentView, so subclasses have injected fields once their layout is set. It also adds a
 * settings menu item with id 0, which opens ConfigActivity with a fade transition, and maps the
 * home button to back navigation.
 */
package com.telvavo.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;

import butterknife.Views;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.telvavo.Injector;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

/**
 * Base class for Activities.
 * <p>
 * <ul>
 * <li>Initializes and injects any annotated dependencies via Dagger</li>
 * <li>Initializes and injects any annotated views via ButterKnife</li>
 * </ul>
 */
public abstract class BootstrapActivity extends SherlockFragmentActivity {
	public Handler handler;
	public Runnable runnable;
	public ProgressDialog progress;
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection follows super.onCreate, so injected fields are not yet set in any code that
		// runs before this line.
		Injector.inject(this);
	}

	@Override public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Views are bound right after inflation, so a subclass calling setContentView has its
		// @InjectView fields ready on return.
		Views.inject(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Group 0, id 0, order 0; onOptionsItemSelected recognises the item by id 0.
		MenuItem item = menu.add(0, 0, 0, "책갈피");
		item.setIcon(new IconDrawable(this, Iconify.IconValue.fa_cog)
			.color(Color.parseColor("#BCCFE6"))
			.actionBarSize());
		// The icon sits in the action bar only when there is room; otherwise it goes to the
		// overflow menu.
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			Intent intent = new Intent(this, ConfigActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case android.R.id.home:
            onBackPressed();
            break;
		default:
            // Unhandled items go to the parent; handled ones fall through to return true, which
            // consumes the event.
            return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
