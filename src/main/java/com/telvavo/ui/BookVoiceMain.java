/*
 * Main screen activity that sends users with no stored login ID to the intro screen. For logged-in
 * users it wires the navigation drawer, icon labels, push registration and a rotating banner.
 * GetBanner fills the shared banner list, and SetBanner wraps curBannerIndex into range, shows a
 * cached bitmap or starts GetBannerImage, and picks the image's click action by banner type.
 * Downloaded bitmaps stay in bannerImg by index, so revisiting a banner needs no second download.
 * The four buttons and drawer NavItemSelectedEvent posts both route to the navigateTo helpers.
 */
package com.telvavo.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.actionbarsherlock.view.Menu;
import com.telvavo.BootstrapApplication;
import com.telvavo.BootstrapServiceProvider;
import com.telvavo.R;
import com.telvavo.core.domain.Banner;
import com.telvavo.core.domain.RequestResult;
import com.telvavo.events.NavItemSelectedEvent;
import com.telvavo.util.Ln;
import com.telvavo.util.Strings;
import com.telvavo.util.UIUtils;
import com.google.android.gcm.GCMRegistrar;
import com.joanzapata.android.iconify.Iconify;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class BookVoiceMain extends BootstrapFragmentActivity {
	
	private boolean isBtnIconDraw = false;
	
	@InjectView(R.id.t_leftbanner) TextView tLeftBanner;
	@InjectView(R.id.i_banner) ImageView iBanner;
	@InjectView(R.id.t_rightbanner) TextView tRightBanner;
	@InjectView(R.id.b_bookcase) Button btnBookCase;
	@InjectView(R.id.b_search) Button btnSearch;
	@InjectView(R.id.b_newnbest) Button btnNewNBest;
	@InjectView(R.id.b_mymenu) Button btnMyMenu;

	@InjectView(R.id.t_bookcase) TextView tBookCase;
	@InjectView(R.id.t_search) TextView tSearch;
	@InjectView(R.id.t_newnbest) TextView tNewNBest;
	@InjectView(R.id.t_mymenu) TextView tMyMenu;

	   private DrawerLayout drawerLayout;
	   private ActionBarDrawerToggle drawerToggle;
	   private NavigationDrawerFragment navigationDrawerFragment;
	   private CharSequence title;
	   private CharSequence drawerTitle;
	   public static Context mContext = null;


	
	public static String PROJECT_ID = "YOUR_GCM_PROJECT_ID";

	/**
	 * Null until GetBanner finishes; after that it is never null, and it is empty when the request
	 * failed or returned nothing.
	 */
	List<Banner> banner ;
	
	/**
	 * Index of the banner on screen; the arrow handlers move it freely and SetBanner wraps it back
	 * into 0..size-1.
	 */
	int curBannerIndex = 0;
	/**
	 * Bitmaps already downloaded, keyed by banner index; no shown code removes entries.
	 */
	HashMap<Integer, Bitmap> bannerImg = new HashMap<Integer, Bitmap>();
	
    /**
     * Shared by GetBanner's pre- and post-execute hooks, so the dialog opened before loading can
     * be dismissed afterwards.
     */
    public ProgressDialog pDlg;
	@Inject protected BootstrapServiceProvider serviceProvider;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		initScreen();
		// Window features must be requested before the layout is set, so this runs ahead of
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookvoice_main);
		
		// With no login ID the intro screen takes over and this activity finishes; none of the
		// setup below runs.
		if (Strings.isEmpty(BootstrapApplication.getInstance().getLoginUserId())) {
			Intent intent = new Intent(this, IntroActivity.class);
			startActivity(intent);
			finish();
		}
		else {
			// Binds the @InjectView fields; the icon and listener code below relies on them being
			// set.
			Views.inject(this);
		   
		    title = drawerTitle = getTitle();
		    
		    drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		    getSupportActionBar().setSubtitle("메인");
		    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		    getSupportActionBar().setHomeButtonEnabled(true);

		    setSupportProgressBarIndeterminateVisibility(false);
		    
		    
		    // The toggle rebuilds the options menu each time the drawer finishes opening or
		    // closing, so menu items can follow drawer state.
		    drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,R.drawable.ic_drawer,R.string.navigation_drawer_open,R.string.navigation_drawer_close)
		    {
		        public void onDrawerClosed(View view) 
		        {
		            super.onDrawerClosed(view);
		            supportInvalidateOptionsMenu();      
		        }

		        public void onDrawerOpened(View drawerView) {
		            super.onDrawerOpened(drawerView);
		                    supportInvalidateOptionsMenu();      

		        }
		    };

		    drawerLayout.setDrawerListener(drawerToggle);
		    
		    navigationDrawerFragment = (NavigationDrawerFragment)getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		    navigationDrawerFragment.setUp(R.id.navigation_drawer,(DrawerLayout)findViewById(R.id.drawer_layout));
		    // If the fragment reports the drawer open at start, it is closed so the main screen
		    // shows first.
		    if(navigationDrawerFragment.isDrawerOpen())
		    {
		        drawerLayout.closeDrawer(findViewById(R.id.navigation_drawer));
		    }
			
			// Turns each label under a button into a Font Awesome icon.
			Iconify.setIcon(tBookCase, Iconify.IconValue.fa_book);
			Iconify.setIcon(tSearch, Iconify.IconValue.fa_search);
			Iconify.setIcon(tNewNBest, Iconify.IconValue.fa_exclamation);
			Iconify.setIcon(tMyMenu, Iconify.IconValue.fa_user);
			
			CallGCM();
			
			// The banner task shows a progress dialog until the list arrives.
			new GetBanner().execute("");
			
			tLeftBanner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The arrows only move the index and leave wrapping to SetBanner: pressing
					// left at index 0 gives -1, which SetBanner turns into the last index.
					curBannerIndex--;
					SetBanner();
				}
			});
			
			tRightBanner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					curBannerIndex++;
					SetBanner();
				}
			});
		}
	}
	    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) 
    {
        super.onPostCreate(savedInstanceState);
        // Brings the drawer indicator in line with the drawer's open or closed state once the
        // activity's state is restored.
        drawerToggle.syncState();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

	    @Override
	    public boolean onCreateOptionsMenu(Menu optionsMenu) {
	        // Inflates this screen's menu first, then lets the parent class add its own items.
	        getSupportMenuInflater().inflate(R.menu.bootstrap, optionsMenu);
	        return super.onCreateOptionsMenu(optionsMenu);
	    }
	
	public void initScreen() {
    }
	
    public void btnBookCase_Click(View view) {
    	navigateToBookCase(0, true);
    }
    
    public void btnSearch_Click(View view) {
    	navigateToBookSearch(true);
    }
    
    public void btnNewNBest_Click(View view) {
    	navigateToNewNBest(true);
    }
    
    public void btnMyMenu_Click(View view) {
    	navigateToMyHome();
    }
    
    /**
     * Receives drawer selections from the Otto bus. Positions 0 to 2 open the bookcase with that
     * number as the argument, and 3 to 7 go to search, new-and-best, payment, reading notes and
     * settings. Any other position does nothing.
     */
    @Subscribe public void onNavigationItemSelected(NavItemSelectedEvent event) {
		Ln.d("Selected: %1$s", event.getItemPosition());
		// do something with the selected navItem
		switch (event.getItemPosition())
		{
		case 0: navigateToBookCase(0, true);break;
		case 1: navigateToBookCase(1, true);break;
		case 2: navigateToBookCase(2, true);break;
		case 3: navigateToBookSearch(true);break;
		case 4: navigateToNewNBest(true);break;
		case 5: navigateToPayment(); break;
		case 6: navigateToReadNote(); break;
		case 7: navigateToConfig(); break;
		}
	}
    
    
    /**
     * Loads the banner list in the background behind a progress dialog; any exception yields null,
     * which onPostExecute turns into an empty list.
     */
    class GetBanner extends AsyncTask<String, Void, List<Banner>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDlg = ProgressDialog.show(BookVoiceMain.this, "", getString(R.string.progress_process));

		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if ( pDlg!=null && pDlg.isShowing()) pDlg.dismiss();
		}
		@Override
		protected List<Banner> doInBackground(String... params) {
			List<Banner> b = null;
			try {
				b = serviceProvider.getService(BookVoiceMain.this).getBanner();
			} catch (Exception e) {
			}
			return b;
		}

		@Override
		protected void onPostExecute(List<Banner> result) {
			if (result!=null) {
				banner = result;
			} else {
				banner = new ArrayList<Banner>();
			}
			
			// The first banner shown is the one at curBannerIndex, which starts at 0.
			if (banner.size()>0) SetBanner();
			if ( pDlg!=null &&  pDlg.isShowing()) {
				pDlg.dismiss();
			}
		}
	}
	
	/**
	 * Sends the device's push registration ID for the logged-in user to the server; a failure
	 * becomes an empty RequestResult, and the result is not used further.
	 */
	class ModifyUserGCMId extends AsyncTask<String, Void, RequestResult> {
		
		@Override
		protected RequestResult doInBackground(String... params) {
			RequestResult r = null;
			try {
				r = serviceProvider.getService(BookVoiceMain.this).modifyUserGCMId(BootstrapApplication.getInstance().getLoginUserId(), params[0]);
			} catch (Exception e) {
				r = new RequestResult();
			}
			return r;
		}

		@Override
		protected void onPostExecute(RequestResult result) {
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Checks the device and manifest for push support, registers when no ID is stored yet, then
	 * sends the current ID to the server; any exception is only logged.
	 */
	public void CallGCM() {
		try {
			// GCM
		 	   GCMRegistrar.checkDevice(this);
			   GCMRegistrar.checkManifest(this);
			   final String regId = GCMRegistrar.getRegistrationId(this);
			   if (regId.equals("")) {
				   GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			   }
			   new ModifyUserGCMId().execute(GCMRegistrar.getRegistrationId(this));
		} catch ( Exception ex) {
			Ln.d("GCM Registration", ex.getMessage());
		}
	}
    
    public void SetBanner() {
    	// Banners not loaded yet or none available
    	if ( banner == null || banner.isEmpty() ) return;
    	// Wraps the index around the ends: with 3 banners, -1 becomes 2 and 3 becomes 0.
    	if ( curBannerIndex < 0 ) curBannerIndex = banner.size()-1;
    	if ( curBannerIndex > banner.size()-1 ) curBannerIndex = 0;
    	// A final copy is captured by the listeners and the image task, so later index changes
    	// cannot alter what this banner's listener opens.
    	final int fBannerIdx = curBannerIndex;
    	// A cached bitmap shows at once; otherwise the previous image stays visible until the
    	// download task finishes.
    	if (bannerImg.containsKey(fBannerIdx)) {
        	iBanner.setImageBitmap(bannerImg.get(fBannerIdx));
    	} else {
            new GetBannerImage(fBannerIdx).execute(banner.get(fBannerIdx).getBannerImageUrl());
    	}
    	
    	if (banner.size()>0 && banner.get(fBannerIdx)!=null) {
    		// Type 0 sets an empty listener that replaces the previous banner's action. Type 1
    		// opens the target as a URI in a viewer. Type 2 passes the target to BookInfoActivity
    		// as an integer content ID. Any other type leaves the previous listener in place.
    		switch(banner.get(fBannerIdx).getBannerType())
    		{
    		case 0: { // 없슴
        		iBanner.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
        		});
    		} break;
    		case 1: {
        		iBanner.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.get(fBannerIdx).getBannerTarget()));
						startActivity(intent);
					}
        		});
    		} break;
    		case 2: {
        		iBanner.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent bookInfoIntent = new Intent(getApplicationContext(), BookInfoActivity.class);
						// A non-numeric target throws NumberFormatException here, when the banner
						// is clicked.
						bookInfoIntent.putExtra("ContentId", Integer.parseInt(banner.get(fBannerIdx).getBannerTarget()));
						startActivity(bookInfoIntent);
					}
        		});
    		} break;
    		}
    	}
    	
    }
    
    /**
     * Downloads one banner image; bannerIdx records which banner it belongs to, so the result is
     * cached under that index.
     */
    class GetBannerImage extends AsyncTask<String, Void, Bitmap> {
    	int bannerIdx;
    	public GetBannerImage(int bIdx) {
    		bannerIdx = bIdx;
    	}
		@Override
		protected Bitmap doInBackground(String... params) {

			Bitmap bitmap = null;
			try {
                  URL aURL = new URL(params[0]);
                  InputStream in = aURL.openStream();
                  // decodeStream returns null for data it cannot decode; an exception also leaves
                  // bitmap null, which onPostExecute reports with a toast.
                  bitmap = BitmapFactory.decodeStream(in);
                  in.close();
            } catch (IOException ex) {
            } catch (Exception e) {
            }

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result!=null) {
				// A banner the arrows have left meanwhile is only cached, so the image shown
				// matches the banner's click action.
				if (bannerIdx == curBannerIndex)
					iBanner.setImageBitmap(result);
	        	// Cached even when not shown, so returning to this banner skips the download.
	        	bannerImg.put(bannerIdx, result);
			} else {
				UIUtils.showToast(BookVoiceMain.this, "배너 이미지를 불러올 수 없습니다.");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			AlertDialog.Builder quitDialog = new AlertDialog.Builder(BookVoiceMain.this);
		    
		    quitDialog.setTitle("종료");
		    quitDialog.setMessage("종료 하시겠습니까?");
		    
		    quitDialog.setPositiveButton("예", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int whichButton) {
		        	   BookVoiceMain.this.finish();
		           }
		    });
		    
		    // A null listener means the negative button only dismisses the dialog.
		    quitDialog.setNegativeButton("아니오", null);
		    
		    quitDialog.show();
			break;
			
		}
		return false;
	}
}
