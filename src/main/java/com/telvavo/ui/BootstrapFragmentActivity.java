/*
 * Base activity that screens extend for shared wiring and navigation. onCreate injects fields
 * through Injector, and setContentView binds annotated views once the layout exists. The Otto bus
 * is registered in onResume and unregistered in onPause, so subscriber methods receive events only
 * between those calls. It adds one always-shown action-bar item with id 0 that opens
 * ConfigActivity. The navigateTo methods mostly route through MoveActivity, and several of them
 * turn away a "Guest" login with a toast instead of navigating.
 */
package com.telvavo.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;

import butterknife.Views;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.telvavo.BootstrapApplication;
import com.telvavo.Injector;
import com.telvavo.util.UIUtils;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.squareup.otto.Bus;

import javax.inject.Inject;

/**
 * Base class that activities within this project can extend.
 * <p>
 * This class, and all other base classes provided, aren't necessary to extend
 * but they reduce the amount of boiler-plate code within your project. Feel
 * free to extend from your own base class if you want to incorporate this
 * functionality into your own work
 */
@SuppressLint("Registered")
public class BootstrapFragmentActivity extends SherlockFragmentActivity {
	/** Otto Event Bus */
	@Inject protected Bus eventBus;
	
	public Handler handler;
	public Runnable runnable;


	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// eventBus is null until this call, and onResume depends on it having run first.
		Injector.inject(this);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void setContentView(int layoutResId) {
		super.setContentView(layoutResId);
		// View binding must come after super.setContentView, because lookups by id need the
		// inflated layout. Any subclass calling setContentView(int) gets its views bound here.
		Views.inject(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each register here is matched by the unregister in onPause, which keeps the
		// registrations balanced across repeated resume and pause cycles.
		eventBus.register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		eventBus.unregister(this);
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu optionsMenu) {
		// Group 0, item id 0, order 0. The id 0 is what onOptionsItemSelected matches to open the
		// config screen.
		MenuItem settingmenu = optionsMenu.add(0,0, 0, "책갈피");
		settingmenu.setIcon(new IconDrawable(this, Iconify.IconValue.fa_cog).color(Color.parseColor("#BCCFE6")).actionBarSize());
		settingmenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(optionsMenu);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isSuccess = false;

		// Only id 0 is handled here. Every other item, such as the home or up button, goes to the
		// superclass, whose return value is passed on.
		switch (item.getItemId()) {
			case 0:
				navigateToConfig();
				isSuccess = true;
				break;
				
			default :
				isSuccess = super.onOptionsItemSelected(item);
		}

		return isSuccess;
	}
	

	
	public void navigateToBookCase(int nOwnType, boolean bMainView) {
		// A login id equal to "Guest" in any letter case is blocked with a toast. Any other id
		// opens the bookcase with nOwnType passed as the "OwnType" extra.
		if(!BootstrapApplication.getInstance().getLoginUserId().equalsIgnoreCase("Guest")){
			Intent MoveIntent = new Intent(this, BookCaseBGActivity.class);
			MoveIntent.putExtra("OwnType", nOwnType);
			startActivity(MoveIntent);
			// When bMainView is false the current screen is finished, so Back will not return to
			// it. When it is true, this screen stays on the stack.
			if(!bMainView)
				finish();
			// The fade applies to the transition just started, so it has to follow startActivity
			// and finish.
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		else{
			UIUtils.showToast(this, "로그인된 사용자만 접근 가능합니다.");
		}
	}
	
	public void navigateToBookSearch(boolean bMainView) {
		MoveActivity(CategorySearchActivity.class, bMainView);
	}
	
	public void navigateToNewNBest(boolean bMainView) {
		MoveActivity(NewNBestActivity.class, bMainView);
	}
	
	public void navigateToConfig() {
		// Passing true keeps the calling screen open beneath the config screen.
		MoveActivity(ConfigActivity.class, true);
	}
	
	public void navigateToReadNote() {
		if(!BootstrapApplication.getInstance().getLoginUserId().equalsIgnoreCase("Guest")){
			MoveActivity(ReadNoteActivity.class, true);
		}
		else{
			UIUtils.showToast(this, "로그인된 사용자만 접근 가능합니다.");
		}
	}
	
	public void navigateToMyHome() {
		if(!BootstrapApplication.getInstance().getLoginUserId().equalsIgnoreCase("Guest")){
			MoveActivity(MyHomeActivity.class, true);
		}
		else{
			UIUtils.showToast(this, "로그인된 사용자만 접근 가능합니다.");
		}
	}
	
	
	public void navigateToPayment() {
		if(!BootstrapApplication.getInstance().getLoginUserId().equalsIgnoreCase("Guest")){
			MoveActivity(PaymentActivity.class, true);
		}
		else{
			UIUtils.showToast(this, "로그인된 사용자만 접근 가능합니다.");
		}
	}
	
	/**
	 * Starts the target with no extras. For example, MoveActivity(NewNBestActivity.class, false)
	 * opens that screen and closes this one.
	 */
	public void MoveActivity(Class<?> targetActivity, boolean bMainView) {
		Intent intent = new Intent(this, targetActivity);
		startActivity(intent);
		if(!bMainView)
			finish(); 
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
