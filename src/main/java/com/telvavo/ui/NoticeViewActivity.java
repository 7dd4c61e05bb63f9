/*
 * Shows a fixed remote notice page in an embedded WebView under a settings-style action bar.
 * onCreate inflates the layout, sets the title, subtitle and up navigation, puts a cog glyph in
 * the icon text view, then calls InitControls. InitControls sets up the WebView's storage and
 * caching, starts the page load and installs a client so that followed links stay in this view.
 */
package com.telvavo.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.InjectView;

import com.telvavo.R;
import com.joanzapata.android.iconify.Iconify;

public class NoticeViewActivity extends BootstrapActivity
{

	Activity activity = this;
	@InjectView(R.id.webview) WebView wNoticeView;
	@InjectView(R.id.t_configicon) TextView tConfigIcon;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the icon and WebView are used, because both fields are found by id in
		// this layout.
		setContentView(R.layout.noticeview_activity);
		setTitle(getString(R.string.app_name));
		getSupportActionBar().setSubtitle("환경설정");
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Iconify.setIcon(tConfigIcon, Iconify.IconValue.fa_cog);
		InitControls();
	}

	public void InitControls()
	{
		final WebSettings webSettings = wNoticeView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginsEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// DB & Storage & IndexedDB Persist Database in WebView
		webSettings.setDatabaseEnabled(true);
		// getDir creates the private directory if it is absent, so WebView databases persist there
		// across launches.
		final String databasePath = this.getApplicationContext().getDir("database",
				Context.MODE_PRIVATE).getPath();
		webSettings.setDatabasePath(databasePath);

		// Caching ( Application Caching )
		final String cachePath = this.getApplicationContext().getDir("cache",Context.MODE_PRIVATE).getPath();
		webSettings.setAppCachePath(cachePath);
		webSettings.setAllowFileAccess(false);
		webSettings.setAppCacheEnabled(false);

		// Local Storage - HTML5 Web Storage
		webSettings.setDomStorageEnabled(true);
		// 8 * 1024 * 1024 = 8,388,608 bytes.
		webSettings.setAppCacheMaxSize(8 * 1024 * 1024);

		wNoticeView.setNetworkAvailable(true);
		wNoticeView.setScrollbarFadingEnabled(true);
		wNoticeView.setVerticalScrollBarEnabled(false);
		wNoticeView.setHorizontalScrollBarEnabled(false);
		wNoticeView.getSettings().setJavaScriptEnabled(true);
		wNoticeView.loadUrl("http://cafe.daum.net/_c21_/bbs_read?grpid=1UlgJ&mgrpid=&fldid=XRsx&page=1&prev_page=0&firstbbsdepth=&lastbbsdepth=zzzzzzzzzzzzzzzzzzzzzzzzzzzzzz&contentval=00001zzzzzzzzzzzzzzzzzzzzzzzzz&datanum=1&listnum=20");
		// Installed after loadUrl, yet later link clicks still pass through this client.
		wNoticeView.setWebViewClient(new NoticeWebViewClient());
	}

	// Keeps navigation inside this WebView
	private class NoticeWebViewClient extends WebViewClient {
		/**
		 * Returning true tells the WebView that the host handled the URL, and loading it here
		 * keeps navigation in this view instead of handing it to another app.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
