/*
 * Shows a paged list of titles of one of two kinds, selectedKind 0 or 1, switched by two buttons.
 * onCreate sets up the views and drawer and calls SetContents, which builds the list, adapter and
 * cover cache and starts the first RetrieveContents; each such task fetches up to ten items after
 * offset and appends them, and onScroll starts the next task when the last row shows. The scroll
 * handler, the tab buttons and the tasks share offset, selectedKind, bLockListView and bEndOfList.
 * BookSummeryItemAdaptor binds rows from contents, loading covers through GetImageCache into
 * bookcovers, and the favourite button runs addUserContent.
 */
package com.telvavo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.actionbarsherlock.view.Menu;
import com.telvavo.BootstrapApplication;
import com.telvavo.BootstrapServiceProvider;
import com.telvavo.R;
import com.telvavo.core.domain.ContentSummary;
import com.telvavo.core.domain.RequestResult;
import com.telvavo.core.domain.UserContent;
import com.telvavo.events.NavItemSelectedEvent;
import com.telvavo.util.Ln;
import com.telvavo.util.Strings;
import com.telvavo.util.UIUtils;
import com.squareup.otto.Subscribe;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class NewNBestActivity extends BootstrapFragmentActivity implements AbsListView.OnScrollListener {
    /**
     * Kept as a plain reference so addUserContent can pass the activity to getService.
     */
    Activity act = this;
    /**
     * RetrieveContents asks for the best list when this is 1 and the new list for any other value;
     * the buttons set only 0 or 1.
     */
    public int selectedKind = 0;
	/**
	 * Number of items appended so far; the next fetch starts at offset + 1. After pages of 10 and
	 * 7 items it is 17, so the next request starts at 18.
	 */
	public int offset = 0;
	/**
	 * Set when a fetch returns null or no items; onScroll then stops fetching until resetBookList
	 * clears it.
	 */
	public boolean bEndOfList = false;
	/**
	 * True while a RetrieveContents is running, so onScroll does not start another one.
	 */
	private boolean bLockListView;
    public List<ContentSummary> contents;
	ArrayAdapter<CharSequence> adspin;
	public BookSummeryItemAdaptor bookAdapter;
	/**
	 * Covers keyed by content id, including the default cover for titles without a URL; onDestroy
	 * recycles every entry.
	 */
	public HashMap<Integer, Bitmap> bookcovers;
	
	@InjectView(R.id.l_booklist) ListView lBookList;
	@InjectView(R.id.v_NewShadow) View vNewShadow;
	@InjectView(R.id.v_BestShadow) View vBestShadow;

	@Inject
	protected BootstrapServiceProvider serviceProvider;

    private DrawerLayout drawerLayout;
    private NavigationDrawerFragment navigationDrawerFragment;
    private ActionBarDrawerToggle drawerToggle;
    private CharSequence drawerTitle;
    private CharSequence title;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
    	
    	// Window features must be requested before any content is set, so this precedes
    	// setContentView.
    	requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    	setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 

        super.onCreate(savedInstanceState);

        setContentView(R.layout.newnbest_activity);
        // Fills the @InjectView fields; SetContents uses lBookList, so this must run first.
        Views.inject(this);
        
        setTitle(getString(R.string.app_name));
        getSupportActionBar().setSubtitle("신간&베스트");

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // On close and open the toggle sets the action-bar title to title or drawerTitle and
        // rebuilds the options menu.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            public void onDrawerClosed(View view) {
                getSupportActionBar().setTitle(title);
                supportInvalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                getSupportActionBar().setTitle(drawerTitle);
                supportInvalidateOptionsMenu();
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);

        navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);

        navigationDrawerFragment.setUp(R.id.navigation_drawer, ((DrawerLayout) findViewById(R.id.drawer_layout)));

        // The screen starts with the drawer closed even if the fragment reports it open.
        if(navigationDrawerFragment.isDrawerOpen()) {
            drawerLayout.closeDrawer(findViewById(R.id.navigation_drawer));
        }
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Hides the window's progress spinner requested above.
        setSupportProgressBarIndeterminateVisibility(false);
        
        SetContents();
    }

	@Override
	protected void onDestroy() {
        // bookcovers is created in SetContents, so the null check covers a destroy before that
        // ran; recycling frees each cached bitmap's pixels.
        if (bookcovers != null) {
            for (int contentId : bookcovers.keySet()) {
                if (bookcovers.get(contentId) != null) {
                    bookcovers.get(contentId).recycle();
                }
            }
        }
		
		super.onDestroy();
	}

	/**
	 * Starts the list from scratch for kind 0. The lock is held while the list and adapter are
	 * built and cleared just before the first fetch, whose onPreExecute sets it again.
	 */
	private void SetContents() {
		bookcovers = new HashMap<Integer, Bitmap>();
		selectedKind = 0;
		lBookList.setOnScrollListener(this);
		bLockListView = true;
		
		contents = new ArrayList<ContentSummary>();

		bookAdapter = new BookSummeryItemAdaptor(this);
        lBookList.setAdapter(bookAdapter);
        
        bLockListView = false;
        new RetrieveContents(this).execute("");

	}

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu optionsMenu) {
        getSupportMenuInflater().inflate(R.menu.bootstrap, optionsMenu);
        return super.onCreateOptionsMenu(optionsMenu);
    }
    

    /**
     * Positions 0 to 2 call navigateToBookCase with that position, 3 navigateToBookSearch, and 5
     * to 7 the payment, read-note and config navigations; 4 and any other position do nothing.
     */
    @Subscribe
    public void onNavigationItemSelected(NavItemSelectedEvent event) {
        switch(event.getItemPosition()){
            case 0: navigateToBookCase(0, false);break;
            case 1: navigateToBookCase(1, false);break;
            case 2: navigateToBookCase(2, false);break;
            case 3: navigateToBookSearch(false);break;
            case 5: navigateToPayment();break;
            case 6: navigateToReadNote();break;
            case 7: navigateToConfig();break;
        }
    }
    
    /**
     * The list is emptied and the adapter told before offset goes back to 0, so no row shows items
     * of the old kind; clearing both flags lets the next fetch and scroll paging run.
     */
    public void resetBookList(){
    	contents.clear();
		bookAdapter.notifyDataSetChanged();
		offset = 0;
    	bEndOfList = false;
    	bLockListView = false;
    }


    /**
     * Switches to kind 0 only if it is not already shown: the list is reset, the first page
     * fetched and the shadows swapped to mark this button selected. bBestContent_Click does the
     * same for kind 1.
     */
    public void bNewContent_Click(View v){
    	if (selectedKind != 0){
    		resetBookList();
    		selectedKind = 0;
    		new RetrieveContents(this).execute("");
    		vNewShadow.setBackgroundColor(getResources().getColor(R.color.selected_button_shadow));
    		vBestShadow.setBackgroundColor(getResources().getColor(R.color.unselected_button_shadow));
    	}
    }
    
    public void bBestContent_Click(View v){
    	if (selectedKind != 1){
    		resetBookList();
    		selectedKind = 1;
    		new RetrieveContents(this).execute("");
    		vNewShadow.setBackgroundColor(getResources().getColor(R.color.unselected_button_shadow));
    		vBestShadow.setBackgroundColor(getResources().getColor(R.color.selected_button_shadow));
    	}
    }
    
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// range is the first-visible index at which the last row is on screen. With 25 items and 6
		// visible, range is 19, so scrolling to index 19 or more fetches. An empty list never
		// triggers here; the first page comes from SetContents or a tab button.
		int range = totalItemCount - visibleItemCount; 
		// load the next page once the end of the list is reached
		if (firstVisibleItem >= range && totalItemCount !=0){
			// onScroll fires many times while scrolling, so the lock keeps one fetch at a time,
			// and the end flag stops paging after an empty page.
			if (!bLockListView && !bEndOfList){
				new RetrieveContents(this).execute("");
			}
		}			
	}

	
	/**
	 * Reads the activity's contents directly, so that list must change only on the main thread and
	 * be followed by notifyDataSetChanged.
	 */
	public class BookSummeryItemAdaptor extends BaseAdapter{

		LayoutInflater inflater;
		NewNBestActivity activity;
		public BookSummeryItemAdaptor(NewNBestActivity act){
			inflater = (LayoutInflater)act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			activity = act;
		}
			
		@Override
		public int getCount() {
			// A null list counts as empty.
			return activity.contents != null ? activity.contents.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return activity.contents.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; rows are found by position.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every text, image, tag and listener below is set again on each
			// bind.
			if(convertView == null) {
			    convertView = inflater.inflate(R.layout.ebooklist_item, parent, false);
			}
			
			// The click listeners look up contents by this position when clicked, not when bound.
			final int contentIndex = position;
			
			ImageView bookCover = ((ImageView)convertView.findViewById(R.id.i_bookcover));
			// Marked with the title it shows now, so a download started for an earlier title of
			// this recycled row does not replace its cover.
			bookCover.setTag(activity.contents.get(position).getContentId());
			// A cached cover, which may be the default, is shown at once; otherwise the default is
			// shown and, when there is a URL, a download fills it in later.
			if (bookcovers.containsKey(activity.contents.get(position).getContentId())){
				bookCover.setImageBitmap(bookcovers.get(activity.contents.get(position).getContentId()));
			}
			else{
				if (Strings.notEmpty(contents.get(position).getBookCoverUrl())){
					new GetImageCache(contents.get(position).getBookCoverUrl(), contents.get(position).getContentId(), bookCover).execute("");
				}
				else{
					// Caching the default for titles without a URL makes their later binds hit the
					// cache.
					bookcovers.put(contents.get(position).getContentId(),
					BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.bookcoverdefault));
				}
				bookCover.setImageBitmap(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.bookcoverdefault));
			}
			
			((TextView) convertView.findViewById(R.id.t_booktitle)).setText(
					String.format("%s (%s)", activity.contents.get(position).getTitle(), activity.contents.get(position).getKind()));
			((TextView) convertView.findViewById(R.id.t_info)).setText(
					(activity.contents.get(position).getAuthorName() + " / " + activity.contents.get(position).getPublisherName()));
			((TextView) convertView.findViewById(R.id.t_price)).setText(activity.contents.get(position).getAddedInfo());
			((TextView) convertView.findViewById(R.id.t_summary)).setText(activity.contents.get(position).getShortIntroduction());
			
			((Button) convertView.findViewById(R.id.b_like))
			.setText("{fa-thumbs-o-up} " + String.valueOf(activity.contents.get(position).getRecommedCount()));
			// The like button shows the count but takes no clicks.
			convertView.findViewById(R.id.b_like).setEnabled(false);
			
			Button btnComment = ((Button) convertView.findViewById(R.id.b_comment));
			btnComment.setText("{fa-comment} " + String.valueOf(activity.contents.get(position).getCommentCount()));
			
			ViewGroup llBookInfo = (ViewGroup)convertView.findViewById(R.id.ll_bookinfo);
			// Both the info area and the cover open BookInfoActivity with the content id.
			llBookInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent bookInfoIntent = new Intent(getApplicationContext(), BookInfoActivity.class);
					bookInfoIntent.putExtra("ContentId", contents.get(contentIndex).getContentId());
					startActivity(bookInfoIntent);
				}
			});
			
			bookCover.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent bookInfoIntent = new Intent(getApplicationContext(), BookInfoActivity.class);
					bookInfoIntent.putExtra("ContentId", contents.get(contentIndex).getContentId());
					startActivity(bookInfoIntent);
				}
			});
			
			// Opens CommentActivity with the content id, its title and a fixed subtitle.
			btnComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent myIntent = new Intent(getApplicationContext(), CommentActivity.class);
	    			myIntent.putExtra("ContentId", contents.get(contentIndex).getContentId());
	    			myIntent.putExtra("Title", contents.get(contentIndex).getTitle());
	    			myIntent.putExtra("SubTitle", "전체");
	    			startActivity(myIntent);
				}
			});
			
			Button btnFavorite = ((Button) convertView.findViewById(R.id.b_favorite));
			btnFavorite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Asks for confirmation first; only Yes starts addUserContent with own type 1
					// for this row's content id.
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(activity);
	                
	                alt_bld.setMessage("관심작품으로 등록 하시겠습니까?")
	                .setCancelable(false)
	                .setNegativeButton("No",
	                        new DialogInterface.OnClickListener() {
	                                                                // if this button is clicked, just close
	                                                                // the dialog box and do nothing
	                        public void onClick(DialogInterface dialog, int id) {
	                                dialog.cancel();
	                        }
	                })
	                .setPositiveButton("Yes",
	                        new DialogInterface.OnClickListener() {
	                                                                // register the content as a favorite
	                        public void onClick(DialogInterface dialog, int id) {
	                                new addUserContent(1).execute(contents.get(contentIndex).getContentId());
	                        }
	                });
	                AlertDialog alert = alt_bld.create();
	                alert.setTitle("알림");
	                alert.show();
				}
			});
			
			return convertView;
		}
		
	}
	
	/**
	 * Downloads one cover on a worker thread, scales it to the target ImageView, and caches it by
	 * content id. It is shown only if the ImageView still shows that title. A failed download
	 * (null) leaves the default cover, and a later bind tries again.
	 */
	class GetImageCache extends AsyncTask<String, Void, Bitmap> {
		String url;
		int contentId;
		ImageView imageView;
		/**
		 * Set on the worker thread and read in onPostExecute, which runs after doInBackground on
		 * the main thread.
		 */
		boolean outOfMemory;
		 
		public GetImageCache(String url, int contentId, ImageView img){
			this.url = url;
			this.contentId = contentId;
			this.imageView = img;
			// Marks the view with this title so onPostExecute can tell whether the row was
			// rebound.
			img.setTag(contentId);
		}
	 
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap cover = null;
			try {
				URL imageURL = null;
				try {
					// A malformed URL leaves imageURL null, so the task returns null and the
					// default cover stays.
					imageURL = new URL(url.toString());
				} catch (MalformedURLException e) {
					
					e.printStackTrace();
				}
		
				if (imageURL != null) {
					try {
						HttpURLConnection conn = (HttpURLConnection) imageURL
								.openConnection();
						// Reads through a 1024-byte buffer; decodeStream returns null if the data
						// is not an image.
						BufferedInputStream bis = new BufferedInputStream(conn
								.getInputStream(), 1024);
						Bitmap tmpBitmap = BitmapFactory.decodeStream(bis);
						try {
							// The view's current size is used. createScaledBitmap throws when the
							// width or height is 0 or the decode returned null. The catch then
							// keeps the unscaled bitmap (or null). An image already of the view's
							// size comes back as itself and is kept.
							cover = Bitmap.createScaledBitmap(tmpBitmap,
									imageView.getWidth(), imageView.getHeight(), false);
							if (cover != tmpBitmap) tmpBitmap.recycle();
						} catch (Exception e) {
							
							cover = tmpBitmap;
						}

						bis.close();
	
	
					} catch (IOException e) {
						// An I/O failure leaves cover null, so nothing is cached and a later bind
						// downloads again.
						e.printStackTrace();
					} catch (OutOfMemoryError e) {

                        // On OutOfMemoryError onPostExecute empties the cache on the main thread;
                        // the covers are not recycled, as rows may still show them. A blank
                        // 200x300 ARGB_8888 bitmap (200*300*4 = 240,000 bytes) is then stored for
                        // this content.
                        outOfMemory = true;
						cover = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
					}
		
				}
			} catch (Exception e) {
				// Any other exception yields a blank 200x300 bitmap, which is then shown and
				// cached, so this title is not fetched again.
				Ln.d(e);
				cover = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
			}
	
			return cover;
		}
	 
		@Override
		protected void onPostExecute(Bitmap cover) {
			super.onPostExecute(cover);
			if (outOfMemory)
				bookcovers.clear();
			if (cover != null) {
				// getTag returns the boxed Integer from setTag, so equals compares values: for
				// content 42 the check passes only while the view's tag is still 42.
				if (Integer.valueOf(contentId).equals(imageView.getTag()))
					imageView.setImageBitmap(cover);
				// The cover is cached even when the view now shows another title, so the next bind
				// of this title uses it.
				bookcovers.put(contentId, cover);
			}
		}
	}
	
	/**
	 * Sends one request that adds the given content id to the user's contents with ownType, under
	 * a progress dialog, and reports the outcome in a toast.
	 */
	class addUserContent  extends AsyncTask<Integer,Void, RequestResult> {
		
		ProgressDialog pDlg;
		int ownType;
		
		public addUserContent(int ownType){
			this.ownType = ownType;
		}
		
		@Override
		protected void onPreExecute() {
			// Shown on the main thread before the request starts.
			pDlg = ProgressDialog.show(NewNBestActivity.this , "", "처리중입니다.");
		}
		
		@Override
		protected RequestResult doInBackground(Integer... params) {
			RequestResult result = null;
			try {
				UserContent uc = new UserContent();
				uc.setContentItemId(params[0]);
				uc.setUserId(BootstrapApplication.getInstance().getLoginUserId());
				uc.setOwnType(ownType);
				// The login user id from the application is sent both inside the UserContent and
				// as the call's first argument.
				result = serviceProvider.getService(act).addUserContent(BootstrapApplication.getInstance().getLoginUserId(), uc);
			} catch (Exception e) {
				// Any failure gives a null result, which shows the error message.
				Ln.d(e);
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(RequestResult result) {		
			super.onPostExecute(result);
			String resultMessage = "";
			// Result code 0 reports success, 2 that the title is already registered, and null or
			// any other code an error.
			if (result == null){
				resultMessage = "오류가 발생했습니다.";
			}
			else{
				if (result.getResultCode() == 0){ //add success
					resultMessage = "등록이 완료되었습니다.";
				}
				else if (result.getResultCode() == 2){ // 기존 등록된 작품
					resultMessage = "이미 등록된 작품입니다.";
				}
				else{
					resultMessage = "오류가 발생했습니다.";
				}
			}
			// The toast and the dialog's dismissal run only for ownType 1, the only value this
			// file passes.
			if (ownType == 1){
				UIUtils.showToast(NewNBestActivity.this, resultMessage);
				handler = new Handler();  
			     if (pDlg != null){
				     runnable = new Runnable(){ 
				         public void run() {
				        	 pDlg.hide();
				             pDlg.dismiss();
				         }
				     };
				    // The progress dialog closes 1000 ms after the toast appears, through the
				    // handler and runnable fields.
				    handler.postDelayed(runnable, 1000);
			     }
			}
		}
	}
	
	/**
	 * Fetches one page of up to ten items for the current kind and appends it, holding
	 * bLockListView from start to finish.
	 */
	class RetrieveContents extends AsyncTask<String, Void, List<ContentSummary>>{
		
		NewNBestActivity activity;
		int kind;
		
		public RetrieveContents(NewNBestActivity act){
			activity = act;
		}

		@Override
		protected void onPreExecute() {
			// Set on the main thread before the fetch starts so onScroll won't start a second
			// fetch. It is cleared in onPostExecute for both outcomes.
			activity.bLockListView = true;
			// Remembers the kind on the main thread at the start, for the check in onPostExecute.
			kind = activity.selectedKind;
		}

		@Override
		protected List<ContentSummary> doInBackground(String... params) {
            List<ContentSummary> list = null;
            try {
				// The worker reads selectedKind and offset from the activity when it runs. Start
				// positions count from 1: offset 0 asks for items 1 to 10. The values -10 and BLUE
				// are passed unchanged.
				if (activity.selectedKind == 1){
					list = serviceProvider.getService(activity).getBestContens(activity.offset + 1, 10, "BLUE");
				}
				else{
					list = serviceProvider.getService(activity).getNewContens(-10, activity.offset + 1, 10, "BLUE");
				}
			} catch (Exception e) {
				// On failure list stays null, which onPostExecute treats as the end of the list.
				Ln.d(e);
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<ContentSummary> contents) {
			super.onPostExecute(contents);
			// A page of the other tab, fetched before a tab switch, is dropped and leaves the list,
			// offset and lock to the new tab's fetch.
			if (kind != activity.selectedKind)
				return;
			// A null or empty page sets the end flag, so a failed fetch also stops paging until
			// the list is reset. A short page, such as 7 items, does not; the next scroll asks
			// again and gets the empty page.
			if (contents == null || contents.size() < 1){
				activity.bEndOfList = true;
			}
			else{
				// Appending here on the main thread, then notifying, keeps the adapter's count in
				// step with contents.
				activity.offset += contents.size();
				activity.contents.addAll(contents);
				activity.bookAdapter.notifyDataSetChanged();
			}
			activity.bLockListView = false;  

		}
	
	}
	
}
