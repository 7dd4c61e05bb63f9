/*
 * Screen that shows the server's adult-certification web flow for the logged-in user. onCreate
 * sets the layout and action bar, then InitControls reads wCertifyView, so it has to follow
 * setContentView. InitControls configures the WebView and exposes a bridge named "android" whose
 * webview_finish closes this screen. It loads the step-one page and installs a client that keeps
 * server pages inside the view.
 */
package com.telvavo.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.InjectView;

import com.telvavo.BootstrapApplication;
import com.telvavo.R;

public class CertifyAdultActivity extends BootstrapActivity {

	@InjectView(R.id.webview) WebView wCertifyView;
	
	@InjectView(R.id.t_configicon) TextView tConfigIcon;
	
	Activity activity = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certifyadult_activity);

		setTitle(getString(R.string.app_name));
		getSupportActionBar().setSubtitle("사용자인증");
		//액션바에서 ,아이콘, 타이틀바를 누르면 이벤트를 받을 수 있다.
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);	
		    
	    // 컨트롤 이벤트 설정 
		InitControls();
	}
	
	@SuppressLint({ "SimpleDateFormat", "NewApi" })
	public void InitControls(){
		
		WebSettings ws = wCertifyView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setPluginsEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setDatabaseEnabled(true);		
        // getDir makes an app-private directory named "database" if it doesn't exist. Its path
        // becomes the WebView database location.
        String strPath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        ws.setDatabasePath(strPath);
        String strCachePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        ws.setAppCachePath(strCachePath);
        ws.setAllowFileAccess(true);
        ws.setAppCacheEnabled(false);
        ws.setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes. With app cache switched off two lines above, this
        // limit has no effect while that stays off.
        ws.setAppCacheMaxSize(1024 * 1024 * 8);
                
        wCertifyView.setNetworkAvailable(true);
        wCertifyView.setScrollbarFadingEnabled(true);
        wCertifyView.setVerticalScrollBarEnabled(false);
        wCertifyView.setHorizontalScrollBarEnabled(false);
        wCertifyView.getSettings().setJavaScriptEnabled(true);
        
        // Page scripts reach the bridge as window.android, so a call to android.webview_finish()
        // closes this screen.
        wCertifyView.addJavascriptInterface(new JavaScriptInterface(this), "android");
        
        // The user id is appended as is. For example, id "kim" gives server_url +
        // "/telvavo/Certification/Certification_Step01.aspx?UserId=kim".
        wCertifyView.loadUrl(getString(R.string.server_url) + "/telvavo/Certification/Certification_Step01.aspx?UserId=" + BootstrapApplication.getInstance().getLoginUserId());
	    
        wCertifyView.setWebViewClient(new CertifyWebViewClient());
  	}
	
	
	public class JavaScriptInterface {
		 Context mContext;
		 
		 /** Instantiate the interface and set the context */
		 JavaScriptInterface(Context c) {
		     mContext = c;
		 }
		
		 //자바스크립트에서 호출하는 함수, 그러므로 public 꼭붙여야 한다
		 @JavascriptInterface
		 public void webview_finish()  { 
			 // This calls the enclosing activity's finish. mContext is not used for it.
			 finish();
		 }
	}
	
	private class CertifyWebViewClient extends WebViewClient   
	{  
	    @Override  
	    public boolean shouldOverrideUrlLoading(WebView view, String url)   
	    {  
	        // Only the server's own pages load here, where the bridge is; other sites open in the browser.
	        if (!url.startsWith(getString(R.string.server_url) + "/")) {
	            // Returning true stops the WebView from loading the URL itself. The check includes
	            // the trailing slash, so with server_url S, "S/page" stays in the view while
	            // "S.other/page" goes to an external viewer.
	            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	            return true;
	        }
	        // Server pages are loaded explicitly into the same view, so navigation keeps the
	        // "android" bridge available.
	        view.loadUrl(url);    
	        return true;  
	    }    
	}
}
