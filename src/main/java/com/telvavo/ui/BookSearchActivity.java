/*
 * A book search screen: three category-parent buttons pick a parent, a spinner lists that parent's
 * categories, and a list shows search results that load ten at a time as the user scrolls.
 * onCreate reads the starting parent and category ids from the intent and starts a chain of
 * background tasks. RetrieveCategoryParent labels the buttons and picks a parent, RetrieveCategory
 * fills the spinner, and each spinner selection resets the list and runs RetrieveContents. The
 * tasks share the activity's fields: contents and offset hold the loaded results, bLockListView
 * blocks scroll loads while a request runs, and bEndOfList stops paging after an empty page.
 * Covers are downloaded by GetImageCache, kept in bookcovers by content id, and recycled in
 * onDestroy.
 */
package com.telvavo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.telvavo.BootstrapApplication;
import com.telvavo.BootstrapServiceProvider;
import com.telvavo.R;
import com.telvavo.core.domain.CategoryParent;
import com.telvavo.core.domain.ContentCategory;
import com.telvavo.core.domain.ContentSummary;
import com.telvavo.core.domain.RequestResult;
import com.telvavo.core.domain.UserContent;
import com.telvavo.util.Ln;
import com.telvavo.util.Strings;
import com.telvavo.util.UIUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class BookSearchActivity extends BootstrapActivity implements
		AbsListView.OnScrollListener, AdapterView.OnItemSelectedListener {

	ArrayAdapter<CharSequence> adspin;
	/**
	 * Same object as this; addUserContent passes it to the service provider.
	 */
	Activity activity = this;
	@InjectView(R.id.l_booklist)
    ListView lBookList;
	/**
	 * Adapter over contents; every task that changes contents calls notifyDataSetChanged on it
	 * afterwards.
	 */
	public BookSummeryItemAdaptor bookAdapter;
	@InjectView(R.id.s_category)
	Spinner sCategory;
	@InjectView(R.id.e_searchtext)
	EditText eSearchText;
	/**
	 * Results loaded so far, in load order; getView and the row click listeners index into it by
	 * row position.
	 */
	public List<ContentSummary> contents;
	/**
	 * Parent id whose categories the spinner shows; it starts from the intent's CategoryParentId
	 * extra, and RetrieveCategoryParent may replace it with the first parent's id.
	 */
	public int selectedParent;
	/**
	 * Null until RetrieveCategoryParent receives more than two parents; the button handlers read
	 * entries 0 to 2.
	 */
	public List<CategoryParent> parents;
	@InjectView(R.id.b_parent1)
	Button bParent1;
	@InjectView(R.id.b_parent2)
	Button bParent2;
	@InjectView(R.id.b_parent3)
	Button bParent3;
	@InjectView(R.id.v_parent1Shadow)
	View vParent1Shadow;
	@InjectView(R.id.v_parent2Shadow)
	View vParent2Shadow;
	@InjectView(R.id.v_parent3Shadow)
	View vParent3Shadow;
	/**
	 * Count of results loaded so far; the next request starts at offset+1, so after two full pages
	 * (20 results) it asks from 21.
	 */
	public int offset = 0;
	/**
	 * True while a contents or category request runs, so onScroll starts no second load.
	 */
	private boolean bLockListView=false;
	/**
	 * Set when a page comes back empty; onScroll loads no more pages until resetBookList clears
	 * it.
	 */
	public boolean bEndOfList=false;
	/**
	 * Category from the intent that RetrieveCategory preselects in the spinner when it finds it;
	 * RetrieveCategory then sets it to -1.
	 */
	private int initCategoryId;

    /*Top Navigation Menu*/
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private CharSequence drawerTitle;
    private CharSequence title;
    private NavigationDrawerFragment navigationDrawerFragment;
    /*Top Navigation Menu*/

    private ProgressDialog progDialog;
	
	/**
	 * Cover bitmaps by content id: getView stores the default cover for items without a URL, and
	 * GetImageCache stores downloaded ones.
	 */
	public HashMap<Integer, Bitmap> bookcovers;

    /**
     * Filled by Dagger member injection; every background task calls getService on it to reach the
     * server.
     */
    @Inject protected BootstrapServiceProvider serviceProvider;

    /**
     * Window features have to be requested before the content view is set, so requestWindowFeature
     * comes first.
     */
    protected void onCreate(final Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

		setContentView(R.layout.booksearch_activity);
		// Fills the @InjectView fields; SetContents uses lBookList and sCategory, so this call has
		// to come first.
		Views.inject(this);

        setTitle(getString(R.string.app_name));
        getSupportActionBar().setSubtitle("검색");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        setSupportProgressBarIndeterminateVisibility(false);

		// Both extras fall back to 0 when the intent does not carry them.
		this.selectedParent=getIntent().getIntExtra("CategoryParentId", 0);
		this.initCategoryId=getIntent().getIntExtra("CategoryId", 0);

		
		SetContents();
	}

	/**
	 * Recycles each cached cover before the activity goes away, skipping null entries.
	 */
	@Override
	protected void onDestroy() {
		if(bookcovers!=null){
			for (int id : bookcovers.keySet()) {
				if(bookcovers.get(id)!=null){
					bookcovers.get(id).recycle();
				}
			}		
		}
		super.onDestroy();
	}

	/**
	 * Creates an empty cover cache, result list and adapter, and wires the scroll and spinner
	 * listeners. It then starts the parent load, which leads on to the category load and then the
	 * contents load.
	 */
	private void SetContents()
	{
		bookcovers=new HashMap<Integer, Bitmap>();
		lBookList.setOnScrollListener(this);
		bLockListView=true;
		contents = new ArrayList<ContentSummary>();
		bookAdapter=new BookSummeryItemAdaptor(this);
		lBookList.setAdapter(bookAdapter);
        sCategory.setOnItemSelectedListener(this);
		
		bLockListView=false;
		// The string argument is never read by the task.
		new RetrieveCategoryParent(this).execute("");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Loads the next page once the last row is on screen. Example: first visible 15, 6 visible
		// and 20 total give 21 >= 20, so a load starts unless the list is locked or at its end. A
		// total of 0 is excluded, so an empty list does not page on its own; its first page comes
		// from a spinner selection or a search.
		int lastInScreen = firstVisibleItem + visibleItemCount;
		if(lastInScreen>=totalItemCount && totalItemCount!=0 && bLockListView==false && bEndOfList==false)		{
			Ln.d("OnScroll");
			new RetrieveContents(this).execute("");
		}
	}
	
	/**
	 * Empties the list and rewinds paging, so the next RetrieveContents starts again from the
	 * first result; every caller starts such a load right after.
	 */
	public void resetBookList(){
		contents.clear();
		bookAdapter.notifyDataSetChanged();
		offset=0;
		bEndOfList=false;
		bLockListView=false;
	}

	/**
	 * Starts a fresh search with the spinner's current category and the text in the search box.
	 */
	public void bSearch_Click(View v){
		resetBookList();
        new RetrieveContents(this).execute("");
	}

	/**
	 * Needs parents to hold at least three entries, which RetrieveCategoryParent ensures before
	 * assigning it; a tap before then does nothing. Categories are refetched only when the choice
	 * changes.
	 */
	public void bParent1_Click(View v){
		if(parents!=null && selectedParent!=parents.get(0).getCategoryParentId()){
			selectedParent=parents.get(0).getCategoryParentId();
			new RetrieveCategory(this).execute("");
			setShadow(0);
		}
	}
	
	/**
	 * Same as bParent1_Click, but for the second parent at index 1.
	 */
	public void bParent2_Click(View v){
		if(parents!=null && selectedParent!=parents.get(1).getCategoryParentId()){
			selectedParent=parents.get(1).getCategoryParentId();
			new RetrieveCategory(this).execute("");
			setShadow(1);
		}
	}

	public void bParent3_Click(View v){
		if(parents!=null && selectedParent!=parents.get(2).getCategoryParentId()){
			selectedParent=parents.get(2).getCategoryParentId();
			new RetrieveCategory(this).execute("");
			setShadow(2);
		}
	}
	
	/**
	 * Highlights the shadow under the chosen parent button (0 to 2) and unhighlights the other
	 * two; any other index changes nothing.
	 */
	private void setShadow(int selIndex){
		switch (selIndex) {
		case 0:
			vParent1Shadow.setBackgroundColor(getResources().getColor(R.color.selected_button_shadow));
			vParent2Shadow.setBackgroundColor(getResources().getColor(R.color.unselected_button_shadow));
			vParent3Shadow.setBackgroundColor(getResources().getColor(R.color.unselected_button_shadow));
			break;
		case 1:
			vParent1Shadow.setBackgroundColor(getResources().getColor(R.color.unselected_button_shadow));
			vParent2Shadow.setBackgroundColor(getResources().getColor(R.color.selected_button_shadow));
			vParent3Shadow.setBackgroundColor(getResources().getColor(R.color.unselected_button_shadow));
			break;
		case 2:
			vParent1Shadow.setBackgroundColor(getResources().getColor(R.color.unselected_button_shadow));
			vParent2Shadow.setBackgroundColor(getResources().getColor(R.color.unselected_button_shadow));
			vParent3Shadow.setBackgroundColor(getResources().getColor(R.color.selected_button_shadow));
			break;
		}
	}

	/**
	 * Each spinner selection, including one made by setSelection in RetrieveCategory, clears the
	 * list and loads the first page for the selected category.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		resetBookList();
		new RetrieveContents(this).execute("");
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * List adapter that reads its rows straight from the activity's contents list, so it must be
	 * notified whenever that list changes.
	 */
	public class BookSummeryItemAdaptor extends BaseAdapter {
		
		LayoutInflater inflater = null;
		BookSearchActivity activity;
		
		public BookSummeryItemAdaptor(BookSearchActivity act) {
			inflater = (LayoutInflater)act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			activity=act;
		}

		@Override
		public int getCount() {
			// contents is null only before SetContents has run.
			return (activity.contents != null) ? activity.contents.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return activity.contents.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click handlers take the content id from contents
			// instead.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given and inflates a new one only when convertView
			// is null.
			View view = convertView;
			
			if (view == null)
				view = inflater.inflate(R.layout.ebooklist_item, parent, false);
			
			ImageView bookCover = (ImageView) view.findViewById(R.id.i_bookcover);
			// Marked with the title it shows now, so a download started for an earlier title of
			// this recycled row does not replace its cover.
			bookCover.setTag(activity.contents.get(position).getContentId());
			// A cached cover is shown at once. Otherwise the default cover is shown, and a
			// download is started when the item has a cover URL. An item without a URL gets the
			// default cover cached, so later binds of that item take the first branch.
			if(bookcovers.containsKey(activity.contents.get(position).getContentId())){
				bookCover.setImageBitmap(bookcovers.get(activity.contents.get(position).getContentId()));	
			}else{
				if(Strings.notEmpty(contents.get(position).getBookCoverUrl())){
					new GetImageCache(contents.get(position).getBookCoverUrl(), contents.get(position).getContentId(), bookCover).execute("");
				}else{
					bookcovers.put(contents.get(position).getContentId(), BitmapFactory.decodeResource(getApplicationContext().getResources(),R.drawable.bookcoverdefault));					
				}
				bookCover.setImageBitmap(BitmapFactory.decodeResource(getApplicationContext().getResources(),R.drawable.bookcoverdefault));
			}
			((TextView) view.findViewById(R.id.t_booktitle)).setText(String.format("%s (%s)",activity.contents.get(position).getTitle(), activity.contents.get(position).getKind()));
			((TextView) view.findViewById(R.id.t_info)).setText(activity.contents.get(position).getAuthorName()+" / "+activity.contents.get(position).getPublisherName());
			((TextView) view.findViewById(R.id.t_price)).setText(activity.contents.get(position).getAddedInfo());
			((TextView) view.findViewById(R.id.t_summary)).setText(activity.contents.get(position).getShortIntroduction());
			((Button) view.findViewById(R.id.b_like)).setText("{fa-thumbs-o-up} "+String.valueOf(activity.contents.get(position).getRecommedCount()));
            ((Button) view.findViewById(R.id.b_like)).setEnabled(false);
            // Final copy of the position for the listeners below; they read contents only when
            // clicked.
            final int cnPos = position;

			Button btnComment=(Button) view.findViewById(R.id.b_comment);
			btnComment.setText("{fa-comment} "+contents.get(position).getCommentCount());

			ViewGroup bookInfo = (ViewGroup) view.findViewById(R.id.ll_bookinfo);
			bookInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The info area and the cover both open BookInfoActivity with this row's
					// content id.
					Intent bookInfoIntent = new Intent(getApplicationContext(), BookInfoActivity.class);
					bookInfoIntent.putExtra("ContentId", contents.get(cnPos).getContentId());
					startActivity(bookInfoIntent);
				}
			});

			bookCover.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent bookInfoIntent = new Intent(getApplicationContext(), BookInfoActivity.class);
					bookInfoIntent.putExtra("ContentId", contents.get(cnPos).getContentId());
					startActivity(bookInfoIntent);
				}
			});
			
			// Opens the comment screen for this title, passing its id, its title and a fixed
			// subtitle.
			btnComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent myIntent = new Intent(getApplicationContext(), CommentActivity.class);
					myIntent.putExtra("ContentId", contents.get(cnPos).getContentId());
					myIntent.putExtra("Title", contents.get(cnPos).getTitle());
					myIntent.putExtra("SubTitle", "전체");
					startActivity(myIntent);
				}
			});
			
			Button btnFavorite=(Button) view.findViewById(R.id.b_favorite);
			// Asks for confirmation, and on Yes runs addUserContent with own type 1 for this row's
			// content id.
			btnFavorite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(activity);
					alt_bld.setMessage("관심작품으로 등록 하시겠습니까?")
							.setCancelable(false)
							.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
									}
								})
							.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick( DialogInterface dialog, int id) {	
										new addUserContent(1).execute(contents.get(cnPos).getContentId());
									}
								});
					AlertDialog alert = alt_bld.create();
					alert.setTitle("알림");
					alert.show();					
				}
			});
			
    		return view;
		}
	}

	
	/**
	 * Registers a title for the logged-in user with the given own type, showing a progress dialog
	 * during the request; the favorite button uses type 1.
	 */
	class addUserContent extends AsyncTask<Integer, Void, RequestResult> {
		ProgressDialog pDlg;
		int ownType;
		
		public addUserContent(int oType){
			ownType=oType;
		}

		protected void onPreExecute() {
			pDlg = ProgressDialog.show(BookSearchActivity.this, "", "처리중입니다.");
		}

		@Override
		protected RequestResult doInBackground(Integer... contentId) {
			RequestResult res;
			try {
				UserContent userContent=new UserContent();
				userContent.setContentItemId(contentId[0]);
                userContent.setUserId(BootstrapApplication.getInstance().getLoginUserId());
				userContent.setOwnType(ownType);
				res = serviceProvider.getService(activity).addUserContent(BootstrapApplication.getInstance().getLoginUserId(), userContent);
			} catch (Exception e) {
				Ln.d(e);
				res = null;
			}
			return res;
		}

		@Override
		protected void onPostExecute(RequestResult res) {
			super.onPostExecute(res);
			// Result codes 0 and 2 each get their own message; null and every other code share the
			// error message.
			String resultMessage="";
			if(res==null){
				resultMessage="오류가 발생했습니다.";								
			}else{
				if(res.getResultCode()==0){
					resultMessage="등록이 완료되었습니다.";					
				}else if(res.getResultCode()==2){
					resultMessage="이미 등록된 작품입니다.";		
				}else {
					resultMessage="오류가 발생했습니다.";	
				}
			}
			// For own type 1, shows the message and closes the progress dialog one second later
			// through the handler.
			if(ownType==1){
				UIUtils.showToast(BookSearchActivity.this, resultMessage);				
				handler = new Handler();
				if(pDlg!=null){
					runnable = new Runnable(){
						public void run() {
							pDlg.hide();
							pDlg.dismiss();
						}
					};
					handler.postDelayed(runnable, 1000);					
				}			
			}
		};
	};
	

	/**
	 * Downloads a cover and scales it to the ImageView's current size, then caches it under
	 * contentId and shows it if the ImageView still shows that title. A failed download (null)
	 * leaves the default cover, and a later bind tries again.
	 */
	class GetImageCache extends AsyncTask<String, Void, Bitmap>{
		String url;
		int contentId;
		ImageView imageView;
		boolean outOfMemory;

		public GetImageCache(String url, int contentId, ImageView img){
			this.url=url;
			this.contentId=contentId;
			this.imageView=img;
			// Tags the view with this id, as getView also does; onPostExecute sets the image only
			// while the tag still equals it.
			img.setTag(contentId);
		}
		
		@Override
		protected Bitmap doInBackground(String... param) {
			Bitmap cover=null;
			try {
				URL imageURL=null;
				try {
					// A malformed URL leaves imageURL null, so no download is tried and null is
					// returned.
					imageURL = new URL(url.toString());
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				if(imageURL!=null){
					try {
				        HttpURLConnection conn = (HttpURLConnection) imageURL.openConnection();
				        BufferedInputStream bis = new BufferedInputStream(conn.getInputStream(), 1024);
				        // decodeStream returns null for data it cannot decode; createScaledBitmap
				        // then throws, and the catch below keeps that null as the result.
				        Bitmap tmpBitmap = BitmapFactory.decodeStream(bis);
				        try{
				        	// Bitmap.createScaledBitmap throws for a zero width or height, as
				        	// before layout; the unscaled image is used then. An image already of
				        	// the view's size comes back as itself and is kept.
				        	cover = Bitmap.createScaledBitmap(tmpBitmap, imageView.getWidth(), imageView.getHeight(), false);
				        	if(cover!=tmpBitmap) tmpBitmap.recycle();
				        }catch (Exception e) {
				        	cover=tmpBitmap;
						}
				        bis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}catch (OutOfMemoryError e) {
						// Out of memory: onPostExecute empties the cache on the main thread
						// before a blank 200 x 300 bitmap is stored for this id. The covers are
						// not recycled, as rows may still show them.
						outOfMemory=true;
						cover=Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
					}	
				}			
			}catch (Exception e) {
				Ln.d(e);
				cover=Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
			}
			return cover;
		}
		
		@Override
		protected void onPostExecute(Bitmap cover) {
			super.onPostExecute(cover);
			if(outOfMemory)
				bookcovers.clear();
			if(cover!=null){
				// The bitmap is cached even when the view now shows another title, so this title's
				// row picks it up when it is bound again.
				if(Integer.valueOf(contentId).equals(imageView.getTag()))
					imageView.setImageBitmap(cover);
				bookcovers.put(contentId, cover);
			}
		}
	}
	
	/**
	 * Fetches the next page of up to 10 results for the selected category and search text,
	 * starting at offset+1. It then appends that page to contents and advances offset.
	 */
	class RetrieveContents extends AsyncTask<String, Void, List<ContentSummary>> {
		ProgressDialog asyncDialog;
		BookSearchActivity activity;
		
		public RetrieveContents(BookSearchActivity act) {
			// The dialog is built here on the calling thread and shown in onPreExecute.
			asyncDialog = new ProgressDialog(BookSearchActivity.this);
			this.activity=act;
		}

		@Override
		protected void onPreExecute() {
			// Locks scroll-triggered loads until onPostExecute releases the lock.
			activity.bLockListView=true;
			asyncDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			asyncDialog.setMessage("로딩중입니다..");
			asyncDialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected List<ContentSummary> doInBackground(String... params) {
			List<ContentSummary> newBooks;
			try {
				// With no spinner selection, category is null, so the call below throws and the
				// task yields null.
				ContentCategory category=(ContentCategory) sCategory.getSelectedItem();
				newBooks = serviceProvider.getService(activity).getSearchContens(category.getCategoryId(), activity.eSearchText.getText().toString(), offset+1, 10, "BLUE");	
			} catch (Exception e) {
				Ln.d(e);
				newBooks = null;
			}
			return newBooks;	
		}

		@Override
		protected void onPostExecute(List<ContentSummary> result) {
			super.onPostExecute(result);
			// A null result (a failed request) changes nothing but still releases the lock, so a
			// later scroll tries again. An empty page sets bEndOfList. Example: with offset 20 and
			// 10 results arriving, offset becomes 30 and the next request starts at 31.
			if (result!=null){
				if(result.size()<1)
					activity.bEndOfList=true;
				else{
					activity.offset+=result.size();
					activity.contents.addAll(result);
					activity.bookAdapter.notifyDataSetChanged();	
				}
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			asyncDialog.dismiss();
			activity.bLockListView=false;
		}
	}

	/**
	 * Loads the categories of selectedParent into a new spinner adapter, then preselects the
	 * intent's category if it is in the list.
	 */
	class RetrieveCategory extends AsyncTask<String, Void, List<ContentCategory>> {
		BookSearchActivity activity;

		public RetrieveCategory(BookSearchActivity act) {
			this.activity=act;
		}

		@Override
		protected List<ContentCategory> doInBackground(String... params) {
			List<ContentCategory> categories;
			try {
				// Set on the background thread and released in onPostExecute once the spinner has
				// its new adapter.
				activity.bLockListView=true;
				categories = serviceProvider.getService(activity).getContentCategory(activity.selectedParent);
			}catch (Exception e) {
				Ln.d(e);
				// A failed request gives an empty list, which onPostExecute turns into a single
				// placeholder item.
				categories = new ArrayList<ContentCategory>();
			}
			return categories;
		}

		@Override
		protected void onPostExecute(List<ContentCategory> result) {
			super.onPostExecute(result);
			// The placeholder has category id -1, so the spinner always has at least one item.
			if(result.isEmpty()){
				ContentCategory itemEmpty=new ContentCategory();
				itemEmpty.setCategoryId(-1);
				itemEmpty.setCategoryName("없음");
				result.add(itemEmpty);
			}
			ArrayAdapter<ContentCategory> spinnerArrayAdapter=new ArrayAdapter<ContentCategory>(activity, android.R.layout.simple_spinner_item, result);
			spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			activity.sCategory.setAdapter(spinnerArrayAdapter);
			activity.bLockListView=false;
			// Matching compares ids, and setSelection takes the item's position in the adapter.
			for (ContentCategory c : result) {
				if(c.getCategoryId()==BookSearchActivity.this.initCategoryId){
					sCategory.setSelection(spinnerArrayAdapter.getPosition(c));
					initCategoryId=-1;				
				}
			}
		}
	}
	
	/**
	 * Loads the category parents. With more than two, it labels the three buttons with the first
	 * three names, stores the list in parents, picks the highlighted parent and then loads its
	 * categories. With two or fewer parents, or when the request fails, it shows a message and
	 * finishes the activity.
	 */
	class RetrieveCategoryParent extends AsyncTask<String, Void, List<CategoryParent>> {
		BookSearchActivity activity;
		
		public RetrieveCategoryParent(BookSearchActivity act) {
			this.activity=act;
		}

		@Override
		protected List<CategoryParent> doInBackground(String... params) {
			List<CategoryParent> parent;
			try {
				parent = serviceProvider.getService(activity).getCategoryParent();
			}catch (Exception e) {
				Ln.d(e);
				parent = null;
			}
			return parent;
		}

		@Override
		protected void onPostExecute(List<CategoryParent> result) {
			super.onPostExecute(result);
            // More than two entries are needed because the buttons and their click handlers read
            // indexes 0 to 2.
            if(result!=null && result.size()>2){
				bParent1.setText(result.get(0).getCategoryParentName());
				bParent2.setText(result.get(1).getCategoryParentName());
				bParent3.setText(result.get(2).getCategoryParentName());
				activity.parents=result;
				// The intent's parent is kept when it matches the second or third entry; any other
				// value, including the default 0, falls back to the first entry. Example: intent
				// parent 7 with parent ids 3, 5 and 7 highlights the third button.
				if(selectedParent==parents.get(1).getCategoryParentId()){
					setShadow(1);
				}else if(selectedParent==parents.get(2).getCategoryParentId()){
					setShadow(2);
				}else{
					selectedParent=result.get(0).getCategoryParentId();
					setShadow(0);
				}
				activity.bLockListView=false;
				// The category request reads selectedParent, so it starts only after the choice
				// above has been made.
				new RetrieveCategory(activity).execute("");
            }else{
                UIUtils.showToast(BookSearchActivity.this, "작품정보가 올바르지 않습니다.");
                BookSearchActivity.this.finish();
            }
		}
	}
}
