/*
 * Shows one work's detail page and drives reading, buying, favoriting and recommending its items.
 * On each resume, setLastRead loads the saved reading position and GetContents fetches the work;
 * its result fills pContent, the header views, the cover (through GetImage) and the item list
 * (through BookSummeryItemAdaptor). Item clicks either open a viewer through ViewContent or go
 * through buyContent and addUserContent. ViewContent downloads a missing file with
 * DownloadFileTask, whose callbacks hand the archive to UnZipFile, and that task's dialog then
 * calls ViewContent again. Most click handlers read pContent and so rely on a finished
 * GetContents.
 */
package com.telvavo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.telvavo.BootstrapApplication;
import com.telvavo.BootstrapServiceProvider;
import com.telvavo.R;
import com.telvavo.core.domain.ContentDetail;
import com.telvavo.core.domain.ContentItem;
import com.telvavo.core.domain.Recommend;
import com.telvavo.core.domain.RequestResult;
import com.telvavo.core.domain.UserContent;
import com.telvavo.util.BVUtils;
import com.telvavo.util.DownloadFileTask;
import com.telvavo.util.Ln;
import com.telvavo.util.Strings;
import com.telvavo.util.UIUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.inject.Inject;

public class BookInfoActivity extends BootstrapActivity implements DownloadFileTask.DownloadFileCallback
{
	/**
	 * Outer-instance reference that the inner tasks and the adapter use wherever they need a
	 * Context or Activity.
	 */
	Activity act = this;
	
	@InjectView(R.id.l_booklist) ListView lBookList;
	
	@Inject protected BootstrapServiceProvider serviceProvider;
	@InjectView(R.id.t_booktitle) TextView tBookTitle;
	@InjectView(R.id.t_shortintro) TextView tShortIntro;
	@InjectView(R.id.t_introduction) TextView tIntroduction;
	@InjectView(R.id.t_bookinfo1) TextView tBookInfo1;
	@InjectView(R.id.t_bookinfo2) TextView tBookInfo2;
	@InjectView(R.id.t_bookdesc) TextView tBookDesc;
	@InjectView(R.id.t_authordesc) TextView tAuthorDesc;
	@InjectView(R.id.b_like) Button bRecommend;
	@InjectView(R.id.b_comment) Button bComment;
	@InjectView(R.id.b_favorite) Button bFavorite;
	@InjectView(R.id.t_bookdetailtitle) TextView tBookDetailTitle;
	@InjectView(R.id.i_bookcover) ImageView iBookCover;
	@InjectView(R.id.b_viewfirstitem) Button bViewFirstItem;
	@InjectView(R.id.b_favorite_txt) Button bFavoriteTxt;
	
	/**
	 * Work id taken from the launching intent's ContentId extra, or 0 when the extra is absent; it
	 * keys both the server request and the last-read preference entry.
	 */
	int ContentId;
	ContentDetail pContent;
	String bookIntro;
	String authorIntro;
	/**
	 * Resume position filled by setLastRead; the value -1 means nothing is saved, so
	 * btnPreView_Click opens the first item instead.
	 */
	public int lastContentItemId = -1;
	public int lastContentItemLine = 0;
	/**
	 * Set only when an owned item is resumed, so that ViewContent adds the saved ReadLine once and
	 * then clears it.
	 */
	boolean isContinue = false;
    String bookTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookinfo_activity);
		setTitle(getString(R.string.app_name));
        getSupportActionBar().setSubtitle("작품정보");
		getSupportActionBar().setHomeButtonEnabled(true);// setDisplayHomeAsUpEnabled 와 함께 사용.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ContentId = getIntent().getIntExtra("ContentId", 0);
		// Clicking the book tab highlights it (light background, 13sp text), dims the author tab
		// (gray, 12sp) and shows bookIntro in the shared introduction view; the author listener
		// below mirrors this with authorIntro.
		tBookDesc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (tBookDesc.getDrawingCacheBackgroundColor() != Color.parseColor("#F0F0F0")){
					tBookDesc.setBackgroundColor(Color.parseColor("#F0F0F0"));
					tBookDesc.setTextColor(Color.parseColor("#250040"));
					tBookDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
    				
    				tAuthorDesc.setBackgroundColor(Color.parseColor("#646464"));
    				tAuthorDesc.setTextColor(Color.parseColor("#BCCFE6"));
    				tAuthorDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    				
					tIntroduction.setText(bookIntro);
				}
			}
		});
		
		tAuthorDesc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (tAuthorDesc.getDrawingCacheBackgroundColor() != Color.parseColor("#F0F0F0")){
					tAuthorDesc.setBackgroundColor(Color.parseColor("#F0F0F0"));
					tAuthorDesc.setTextColor(Color.parseColor("#250040"));
					tAuthorDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
					
					tBookDesc.setBackgroundColor(Color.parseColor("#646464"));
    				tBookDesc.setTextColor(Color.parseColor("#BCCFE6"));
    				tBookDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    				
					tIntroduction.setText(authorIntro);
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// setLastRead runs before the reload so the resume position is ready before any button can
		// use it.
		setLastRead();
		// Reloads on every resume, so coming back from certification, payment or a viewer
		// refreshes ownership, counts and the list.
		new GetContents().execute("");
	}
	
	public void setLastRead(){
		// Each work id key stores an "itemId,line" string; for example "57,120" sets
		// lastContentItemId to 57 and lastContentItemLine to 120.
		SharedPreferences prefs = getSharedPreferences(getString(R.string.pageremember_name), Context.MODE_PRIVATE);
		String lastContent = prefs.getString(Integer.toString( ContentId), "");
		Ln.d(lastContent);
		// An empty entry, or one without a comma, leaves both fields at their current values.
		if (Strings.notEmpty(lastContent) && lastContent.indexOf(",") > -1)
		{
			String itemId = lastContent.split(",")[0];
			String itemLine = lastContent.split(",")[1];
			lastContentItemId = Integer.parseInt(itemId);
			lastContentItemLine = Integer.parseInt(itemLine);
		}
	}
	
	// 처음부터 버튼 클릭 이벤트
	public void btnViewFirstButton_Click(View v)
	{
		// Counts as logged in only for a non-empty id other than "Guest" (case-insensitive); the
		// same test guards every read, buy, favorite and recommend action here.
		if (!Strings.isEmpty(BootstrapApplication.getInstance().getLoginUserId()) && !BootstrapApplication.getInstance().getLoginUserId().equalsIgnoreCase("Guest"))
		{
			// An empty list stops here, before the get(0) calls below.
			if (pContent.getContentItems().size() < 1)
            {
            	UIUtils.showToast(this, "단행본이 등록되지 않았습니다.");
                return;
            }
			
	    	// An owned first item opens directly; otherwise buyContent first asks to pay that
	    	// item's price.
	    	if(pContent.getContentItems().get(0).getOwnCount() > 0)
	    		ViewContent(ContentId, pContent.getContentItems().get(0).getContentItemId(), false);
	    	else
	    		buyContent(pContent.getContentItems().get(0).getContentId(), pContent.getContentItems().get(0).getContentItemId(), pContent.getContentItems().get(0).getPrice());	
		}
		else
			UIUtils.showToast(this, "로그인 후 이용 가능합니다.");
	}
	
	// 미리보기 버튼 클릭 이벤트
	public void btnPreView_Click(View v)
	{
		if (!Strings.isEmpty(BootstrapApplication.getInstance().getLoginUserId()) && !BootstrapApplication.getInstance().getLoginUserId().equalsIgnoreCase("Guest"))
		{
			if (pContent.getContentItems().size() < 1)
            {
            	UIUtils.showToast(this, "단행본이 등록되지 않았습니다.");
                return;
            }
			
			// Resume path: it finds the saved item id in the current list. For example, saved id
			// 57 found at index 3 makes item 3 the target.
			if (lastContentItemId != -1)
            {
				int itemIdx = -1;
				for(int idx = 0; idx < pContent.getContentItems().size(); idx++){
					if (pContent.getContentItems().get(idx).getContentItemId() == lastContentItemId) {
						itemIdx = idx;
						break;
					}
				}
				
				// 마지막으로 읽은 항목이 목록에 있을 때만 이어보기
				if (itemIdx != -1)
				{
					if(pContent.getContentItems().get(itemIdx).getOwnCount() > 0)
		            {
						// isContinue is set just before ViewContent so that its intent carries the
						// saved ReadLine.
						isContinue = true;
		    	    	ViewContent(ContentId, lastContentItemId, false);
		            }
		    		else{
		    			buyContent(pContent.getContentItems().get(itemIdx).getContentId(), pContent.getContentItems().get(itemIdx).getContentItemId(), pContent.getContentItems().get(itemIdx).getPrice());
		            }
			    	// Returning here skips the first-item fallback below; a saved id that is not
			    	// in the list falls through to that fallback.
			    	return;
				}
            }
			
			if(pContent.getContentItems().get(0).getOwnCount() > 0)
	    		ViewContent(ContentId, pContent.getContentItems().get(0).getContentItemId(), false);
	    	else
	    		buyContent(pContent.getContentItems().get(0).getContentId(), pContent.getContentItems().get(0).getContentItemId(), pContent.getContentItems().get(0).getPrice());		
		}
		else
			UIUtils.showToast(this, "로그인 후 이용 가능합니다.");
	}
	
	// 댓글 버튼 클릭 이벤트
	public void btnComment_Click(View v)
	{
		// Work-level comments: this intent sends ContentId with a fixed subtitle, while each row's
		// comment button sends ContentItemId.
		Intent myIntent = new Intent(getApplicationContext(), CommentActivity.class);
		myIntent.putExtra("ContentId", ContentId);
		myIntent.putExtra("Title", bookTitle);
		myIntent.putExtra("SubTitle", "전체");
		startActivity(myIntent);
	}
	
	// 관심작품 버튼 클릭 이벤트
	public void btnFavorite_Click(View v)
	{
		// This check comes before the login test, so a guest also sees the empty-list message
		// first.
		if (pContent.getContentItems().size() < 1)
        {
            UIUtils.showToast(this, "단행본이 등록되지 않아 추가할 수 없습니다.");
            return;
        }
		
		if (!Strings.isEmpty(BootstrapApplication.getInstance().getLoginUserId()) && !BootstrapApplication.getInstance().getLoginUserId().equalsIgnoreCase("Guest"))
		{
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
			alt_bld.setMessage("관심작품으로 등록 하시겠습니까?")
			.setCancelable(false)
			.setNegativeButton("No",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			})
			.setPositiveButton("Yes",
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// ownType 1 marks a favorite request in addUserContent, which is sent with the
					// first item's content id.
					new addUserContent(1).execute(pContent.getContentItems().get(0).getContentId());
				}
			});

			AlertDialog alert = alt_bld.create();
			alert.setTitle("알림");
			alert.show();
		}
		else
			UIUtils.showToast(this, "로그인 후 이용 가능합니다.");
	}
	
	/**
	 * Asks for confirmation first; the recommend task runs only on Yes, using the item id captured
	 * by the listener.
	 */
	private void addRecommend(int contentItemId){
		// setup an alert dialog
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		alt_bld.setMessage("추천하시겠습니까?")
		.setCancelable(false)
		.setNegativeButton("No",
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		})
		.setPositiveButton("Yes",
		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				new AddRecommendTask().execute(contentItemId);	
			}
		});

		AlertDialog alert = alt_bld.create();
		alert.setTitle("알림");
		alert.show();
	}
	
	// 콘텐트 가져오는 스레드
	class GetContents extends AsyncTask<String, Void, ContentDetail> {		
		/**
		 * Kept so that onCancelled and onPostExecute can dismiss the dialog opened in
		 * onPreExecute.
		 */
		ProgressDialog pDlg = null;
		public GetContents(){
			super();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDlg = ProgressDialog.show(BookInfoActivity.this, "", getString(R.string.progress_loading));
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (pDlg != null)
				pDlg.dismiss();
		}

		@Override
		protected ContentDetail doInBackground(String... params) {
			ContentDetail content;
			try {
				// Runs off the UI thread; any exception is logged and becomes a null result, which
				// onPostExecute handles as a load failure.
				content = serviceProvider.getService(act).getContent(ContentId, BootstrapApplication.getInstance().getLoginUserId());
			} catch (Exception e) {
				Ln.d(e);
				content = null;
			}
			return content;
		}

		@Override
		protected void onPostExecute(ContentDetail content) {
			super.onPostExecute(content);
			if (content != null)
			{
				// Stored before the adult check, so the handlers can use it while the dialog is
				// up.
				pContent = content;
				// 성인 콘텐츠 검사
				if (pContent.getIsAdult() == 1 && pContent.getCertifyAdult() == 0){
					// setup an alert dialog
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(act);
					alt_bld.setMessage("성인 컨텐츠 입니다. 사용자 인증 후 사용 가능합니다. 인증받으시겠습니까?")
					.setCancelable(false)
					.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel(); 
							finish();
						}
					})
					.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							Intent certifyAdultIntent = new Intent(getApplicationContext(), CertifyAdultActivity.class);
							startActivity(certifyAdultIntent);
						}
					});

					AlertDialog alert = alt_bld.create();
					alert.setTitle("알림");
					alert.show();
				}				
				
				// The page is filled whether or not the adult dialog is showing; No finishes the
				// activity, while Yes opens CertifyAdultActivity, and the next onResume loads the
				// work again.
				tBookTitle.setText(String.format("%s (%s)", content.getTitle(), content.getKind()));
				bookTitle = content.getTitle();
				tBookInfo1.setText(content.getAuthorName() + " / " + content.getPublisherName());
				// For example, price 1200 and size 35 show "총 1200P / 35MB".
				tBookInfo2.setText("총 " + String.valueOf(content.getPrice()) + "P / " + String.valueOf(content.getContentSize()) + "MB");
				tIntroduction.setText(content.getIntroduction());
				tShortIntro.setText(content.getShortIntro());			
				bookIntro = content.getIntroduction();
				authorIntro = content.getAuthorIntro();
				
				bRecommend.setText("{fa-thumbs-up} " + String.valueOf(content.getRecommendCount()));
				bComment.setText("{fa-comment} " + String.valueOf(content.getCommentCount()));
				bFavorite.setText("{fa-star}");
				
				// Only a positive favorite count recolors the star and its label; otherwise they
				// keep whatever color they already have.
				if(content.getFavoriteCount() > 0){
					bFavorite.setTextColor(Color.RED);
					bFavoriteTxt.setTextColor(Color.RED);
				}
				
				// Shows loaded items against the total; for example, 5 loaded of 12 gives "목록
				// (5/12)".
				tBookDetailTitle.setText("목록 (" + String.valueOf(content.getContentItems().size()) + "/" + String.valueOf(content.getItemCount()) + ")");
				
				// The cover loads on its own task, so the list is set up without waiting for the
				// network.
				GetImage gi = new GetImage(iBookCover, 0, 0);
				gi.execute(content.getBookCoverUrl());
				
				lBookList.setAdapter(new BookSummeryItemAdaptor(content.getContentItems()));
			}				
			else
			{
				UIUtils.showToast(BookInfoActivity.this, "작품 정보를 불러오는 중 오류가 발생했습니다.");
				// This failure branch finishes the activity, but the progress dialog is still
				// dismissed after the delay below.
				finish();
			}

			// The progress dialog closes one second after the result arrives, through a runnable
			// posted on the shared handler field.
			handler = new Handler();
			if (pDlg != null) {
				runnable = new Runnable() {
					public void run() {
						pDlg.dismiss();
					}
				};

				handler.postDelayed(runnable, 1000);
			}
		}
	}
	
	/**
	 * Fetches an image from a URL off the UI thread, scales it to the target view's current size
	 * and sets it on that view.
	 */
	class GetImage extends AsyncTask<String, Void, Bitmap>{
		ImageView imageView;
		String url;
		int width; int height;
		public GetImage(ImageView img, int width, int height)
		{
			imageView = img;
			this.width = width; this.height = height;
		}
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bm = null;
			try{				
				URL aURL;
				try {
					// A malformed URL returns the bundled default cover at once.
					aURL = new URL(params[0]);
				} catch (MalformedURLException e) {
					bm = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                        R.drawable.bookcoverdefault);
					return bm;
				}
				if (aURL == null) return bm;
				try{
		        HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();		        
				BufferedInputStream bis = new BufferedInputStream(conn.getInputStream(), 1024);
		        bm = BitmapFactory.decodeStream(bis);
		        // A null decode, or a view not yet laid out with zero size, makes this throw; the
		        // outer catch then returns the default cover.
		        Bitmap bm1 = Bitmap.createScaledBitmap(bm, imageView.getWidth(), imageView.getHeight(), false);
		        // Only the scaled copy is returned, so the full-size decode is released here,
		        // unless it already had the view's size and is itself that copy.
		        if (bm1 != bm) bm.recycle();
		        bis.close();				
		        return bm1;
				} catch (IOException e){
					Ln.d(e);
					bm = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                        R.drawable.bookcoverdefault);
				} catch (OutOfMemoryError e){
					bm = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                        R.drawable.bookcoverdefault);
				}
		        
			} catch (Exception e){
				Ln.d(e);
				bm = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                        R.drawable.bookcoverdefault);
			}
			return bm;
		}
		
		@Override
		protected void onPostExecute(Bitmap bm) {
			super.onPostExecute(bm);
			// onPostExecute runs on the UI thread, which is where the view may be updated.
			imageView.setImageBitmap(bm);
		}	
    }
	
	// 목록 ListView Adapater
	public class BookSummeryItemAdaptor extends BaseAdapter
    {
        List<ContentItem> items;
        LayoutInflater inflater = (LayoutInflater)act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public BookSummeryItemAdaptor(List<ContentItem> items)
        {
            this.items = items;
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int position)
        {
            return items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Every row reports id 0; rows are identified only by position.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // Rows are recycled, so every text and listener below is set again on each bind;
            // otherwise a reused row would show, or act on, an earlier item.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.bookdetaillist_item, parent, false);
            }

            TextView itemUnit = (TextView)convertView.findViewById(R.id.t_count);
            TextView itemTitle = (TextView)convertView.findViewById(R.id.t_detailtitle);
            Button btnPrice = (Button)convertView.findViewById(R.id.b_price);
            Button btnComment = (Button)convertView.findViewById(R.id.b_comment);
            Button btnRecommend = (Button)convertView.findViewById(R.id.b_like);
            
            itemUnit.setText(String.valueOf(items.get(position).getUnit()) + "화");
            itemTitle.setText(items.get(position).getTitle());
            // Owned items show a read label; the rest show price and rounded size. For example,
            // price 300 and size 2.6 give "300P", a line break and "3MB".
            if (items.get(position).getOwnCount() > 0)
            	btnPrice.setText("읽기");
            else
            	btnPrice.setText(String.valueOf(items.get(position).getPrice()) + "P" + System.getProperty("line.separator") + Math.round(items.get(position).getSize()) + "MB");
            btnComment.setText("{fa-comment} " + String.valueOf(items.get(position).getCommentCount()));
            btnRecommend.setText("{fa-thumbs-o-up} " + String.valueOf(items.get(position).getRecommendCount()));
            // Copied into finals so that each listener acts on the row it was bound with, not on
            // later binds.
            final int ownCount = items.get(position).getOwnCount();
            final int contentItemId = items.get(position).getContentItemId();
            final int cnt = position;
            
            itemTitle.setOnClickListener(new View.OnClickListener()
        	{
        		@Override
        		public void onClick(View v)
        		{
        			// The title and the price button share this logic: an owned item opens through
        			// ViewContent, and an unowned one goes to buyContent.
        			if (!Strings.isEmpty(BootstrapApplication.getInstance().getLoginUserId()) && !BootstrapApplication.getInstance().getLoginUserId().equalsIgnoreCase("Guest"))
        			{
		    			if(ownCount > 0){
		    				ViewContent(items.get(cnt).getContentId(), items.get(cnt).getContentItemId(), false);
		    			}		    		
			    		else
			    		{
			    			buyContent(items.get(cnt).getContentId(), items.get(cnt).getContentItemId(), items.get(cnt).getPrice());
			    		}
		    		}
        			else
        				UIUtils.showToast(BookInfoActivity.this, "로그인 후 이용 가능합니다.");
        		}
        	});
            
            btnPrice.setOnClickListener(new View.OnClickListener()
        	{
        		@Override
        		public void onClick(View v)
        		{
        			if (!Strings.isEmpty(BootstrapApplication.getInstance().getLoginUserId()) && !BootstrapApplication.getInstance().getLoginUserId().equalsIgnoreCase("Guest"))
        			{
		    			if(ownCount > 0){
		    				ViewContent(items.get(cnt).getContentId(), items.get(cnt).getContentItemId(), false);
		    			}		    		
			    		else
			    		{
			    			buyContent(items.get(cnt).getContentId(), items.get(cnt).getContentItemId(), items.get(cnt).getPrice());
			    		}
		    		}
        			else
        				UIUtils.showToast(BookInfoActivity.this, "로그인 후 이용 가능합니다.");
        		}
        	});
            
            btnComment.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			Intent myIntent = new Intent(getApplicationContext(), CommentActivity.class);
        			// Item-level comments send ContentItemId and use the row's title as the
        			// subtitle.
        			myIntent.putExtra("ContentItemId", contentItemId);
        			myIntent.putExtra("Title", bookTitle);
        			myIntent.putExtra("SubTitle", items.get(cnt).getTitle());
        			startActivity(myIntent);
        		}
        	});
            
            btnRecommend.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {        			
        			// Recommending needs a login; addRecommend then confirms before the task runs.
        			if (!Strings.isEmpty(BootstrapApplication.getInstance().getLoginUserId()) && !BootstrapApplication.getInstance().getLoginUserId().equalsIgnoreCase("Guest"))
        			{
			    		addRecommend(contentItemId);
		    		}
        			else
        				UIUtils.showToast(BookInfoActivity.this, "로그인 후 이용 가능합니다.");
        		}
        	});
            
            return convertView;
        }
    }
	
	// 관심작품 등록/구매 스레드
	class addUserContent extends AsyncTask<Integer, Void, RequestResult> {
		ProgressDialog pDlg = null;
		/**
		 * Set to 0 for purchases from buyContent and to 1 for favorites from btnFavorite_Click;
		 * onPostExecute branches on it.
		 */
		int ownType = 0;        
		/**
		 * Written in doInBackground and read later by the Yes handler in onPostExecute; AsyncTask
		 * runs onPostExecute after doInBackground, so the value is set by then.
		 */
		int contentItemId = 0;
		
		public addUserContent(int ownType){
			super();
			this.ownType = ownType;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDlg = ProgressDialog.show(BookInfoActivity.this, "", getString(R.string.progress_loading));
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (pDlg != null) pDlg.dismiss();
		}

		@Override
		protected RequestResult doInBackground(Integer... params) {
			RequestResult result;
			try {
				UserContent uc = new UserContent();
				uc.setContentItemId(params[0]);
				uc.setUserId(BootstrapApplication.getInstance().getLoginUserId());
				uc.setOwnType(ownType);
				contentItemId = params[0];
				// Any exception becomes a null result, which onPostExecute reports as an error.
				result = serviceProvider.getService(act).addUserContent(BootstrapApplication.getInstance().getLoginUserId(), uc);
			} catch (Exception e) {
				Ln.d(e);
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(RequestResult result) {
			super.onPostExecute(result);
			String resultMessage;
			boolean isSuccess = false;
			// Result code 0 means success; any other code shows the reason the server sent.
			if (result == null)
				resultMessage = "오류가 발생했습니다.";
			else if (result.getResultCode() == 0)
			{
				resultMessage = "등록이 완료되었습니다.";
				
				isSuccess = true;
			}
			else
			{
				resultMessage = result.getReason();
			}

			// The dialog closes after one second, while the toast or the next dialog appears right
			// away.
			handler = new Handler();
			if (pDlg != null) {
				runnable = new Runnable() {
					public void run() {
						pDlg.hide();
						pDlg.dismiss();
					}
				};
				handler.postDelayed(runnable, 1000);
			}
					
			// ownType 1 is the favorite path: it toasts, and the star turns red only when the work
			// was added (0) or already was a favorite (2). Every other type goes to the purchase
			// dialogs, and any non-success there, including a null result, shows the points dialog.
			if (ownType == 1){
				UIUtils.showToast(BookInfoActivity.this, resultMessage);
				if (isSuccess || (result != null && result.getResultCode() == 2)) {
					bFavorite.setTextColor(Color.RED);
					bFavoriteTxt.setTextColor(Color.RED);
				}
			}
			else{
				if (isSuccess) {
					// setup an alert dialog
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(act);
					alt_bld.setMessage("구매가 완료되었습니다. 다운로드 하시겠습니까?")
					.setCancelable(false)
					.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Declining reloads the page, so the list reflects the new ownership.
							new GetContents().execute("");
							dialog.cancel();
						}
					})
					.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// Uses the work's ContentId with the purchased item id; if the file is
							// not on the device, ViewContent starts a download.
							ViewContent(ContentId, contentItemId, false);
						}
					});
					
					AlertDialog alert = alt_bld.create();
					alert.setTitle("구매완료");
					alert.show();
				} 
				else {
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(act);
					alt_bld.setMessage("보유 포인트가 부족합니다. 포인트 구매 화면으로 이동하시겠습니까?")
					.setCancelable(false)
					.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Declining the payment screen also reloads the page.
							new GetContents().execute("");
							dialog.cancel();
						}
					})
					.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {							
							Intent i = new Intent(BookInfoActivity.this, PaymentActivity.class);
							startActivity(i);
						}
					});
					
					AlertDialog alert = alt_bld.create();
					alert.setTitle("알림");
					alert.show();
				}
			}
		}
	}
	
	// 추천 스레드
	class AddRecommendTask extends AsyncTask<Integer, Void, RequestResult> {		
		ProgressDialog pDlg = null;
		public AddRecommendTask(){
			super();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDlg = ProgressDialog.show(BookInfoActivity.this, "", getString(R.string.progress_loading));
		}

		@Override
		protected RequestResult doInBackground(Integer... params) {			
			RequestResult result;
			try {
				Recommend r = new Recommend();
				r.setUserId(BootstrapApplication.getInstance().getLoginUserId());
				r.setContentItemId(params[0]);
				result = serviceProvider.getService(act).addRecommend(BootstrapApplication.getInstance().getLoginUserId(), r);
			} catch (Exception e) {
				Ln.d(e);
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(RequestResult result) {
			super.onPostExecute(result);
			String resultMessage;
			if (result == null)
				resultMessage = "오류가 발생했습니다.";
			else if (result.getResultCode() == 0)
			{
				resultMessage = "추천이 완료되었습니다.";
				// Reloads only on success, so the shown counts include the new recommendation.
				new GetContents().execute("");
			}
			else if (result.getResultCode() == 2){
				resultMessage = "이미 추천한 작품입니다.";
			}
			else
			{
				resultMessage = "오류가 발생했습니다.";
			}

			UIUtils.showToast(BookInfoActivity.this, resultMessage);
			// Dismissed at once here, unlike the delayed dismissal in the other tasks.
			if (pDlg != null) {
				pDlg.dismiss();
            }
		}
	}
	
	// 다운로드 진행 표시
	@Override
    public void onDownloadStart(){
		// A non-cancelable horizontal dialog kept in the shared progress field; progressUpdate
		// advances it, and downloadSuccess or downloadFailed dismisses it.
		progress = new ProgressDialog(BookInfoActivity.this);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setMessage("다운로드 중입니다.");
		progress.setCancelable(false);
		progress.show();
	}
	
	/**
	 * Copies the current zip entry to targetFile in 1 KB chunks; ZipInputStream.read returns -1 at
	 * the end of that entry, not of the archive. Only the output stream is closed, so the caller
	 * can go on to the next getNextEntry.
	 */
	protected static File unzipEntry(ZipInputStream zis,File targetFile) 
			throws Exception{
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(targetFile);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = zis.read(buffer)) != -1)
				fos.write(buffer, 0, len);
			return targetFile; 
		} finally{
			if (fos != null) fos.close();
		}
	}

	@Override
	public void downloadSuccess(File destinationFile, String targetPath, int cId, int cItemId, boolean isPreView) {
		// Nulled after dismissal, so later progressUpdate calls skip the closed dialog.
		if(progress != null){
			progress.dismiss();
			progress = null;
		}
		// Unpacks only when the downloaded file exists; targetPath is the folder that UnZipFile
		// extracts into.
		if(destinationFile.exists()){
			UIUtils.showToast(BookInfoActivity.this, "다운로드가 완료되었습니다.");
			new UnZipFile(cItemId, isPreView).execute(destinationFile.getAbsolutePath(), targetPath);
		}else{
			UIUtils.showToast(BookInfoActivity.this, "파일 다운로드에 실패 했습니다.");
		}
	}

	@Override
	public void downloadFailed() {
		if(progress != null){
			progress.dismiss();
		}
	}
	
	@Override
	public void progressUpdate(long downloadedBytes, long total, int percentage) {
		if(progress != null){
			// Only the percentage is applied, which fits the progress bar's default maximum of
			// 100.
			progress.setProgress(percentage);
		}
	}
	
	// 받아 둔 파일이 있으면 뷰어를 열고, 없으면 먼저 다운로드
	private void ViewContent(int cId, int cItemId, boolean isPreView){
		// A non-null file means the item is already on the device, so a viewer opens; otherwise
		// the item is downloaded first.
		File contentFile = BVUtils.getContentFile(cId, cItemId);
		int unit = 0;
		String subTitle = "";
		int itemKind = -1;
		if (contentFile != null)
		{
			Intent myIntent = null;
			// Looks the item up in the loaded list; if cItemId is missing, itemKind stays -1 and
			// the check below ends the call with a toast.
			for (ContentItem item : pContent.getContentItems()) {
				if (item.getContentItemId() == cItemId) {
					unit = item.getUnit();
					subTitle = item.getTitle();
					itemKind = item.getItemKind();
				}
			}
			
			// itemKind picks the viewer: 0 for e-books, 1 for comics, 2 for poems; any other value
			// is rejected.
			if (itemKind == 0)
				myIntent = new Intent(getApplicationContext(), EBookViewerActivity.class);
			else if (itemKind == 1)
				myIntent = new Intent(getApplicationContext(), ComicViewerActivity.class);
			else if (itemKind == 2)
				myIntent = new Intent(getApplicationContext(), PoemViewerActivity.class);
			else
			{
				UIUtils.showToast(this, "작품정보가 올바르지 않습니다.");
				return;
			}
			
			myIntent.putExtra("ContentId", cId);
			myIntent.putExtra("ContentItemId", cItemId);
			myIntent.putExtra("IsPreView", isPreView);
			myIntent.putExtra("Title", pContent.getTitle());
			myIntent.putExtra("Unit", unit);
			myIntent.putExtra("SubTitle", subTitle);
			myIntent.putExtra("ItemKind", itemKind);
			// ReadLine is sent only for a non-preview resume; clearing isContinue makes later
			// opens start from the beginning.
			if (!isPreView && lastContentItemId > -1 && isContinue)
			{
				myIntent.putExtra("ReadLine", lastContentItemLine);
				isContinue = false;
			}
			startActivity(myIntent);
		}
		else
		{
			String url = "";
			// url stays empty when cItemId is not in the loaded list.
			for (ContentItem item : pContent.getContentItems()) {
				if (item.getContentItemId() == cItemId)
					url = item.getContentItemUrl();
			}
			// This activity is the task's callback; its downloadSuccess passes the file to
			// UnZipFile, which leads back to ViewContent.
			DownloadFileTask task = new DownloadFileTask(cId, cItemId, isPreView);
			task.setCallBack(this);
			task.execute(url, String.valueOf(cId), String.valueOf(cItemId));
		}
	}
	
	// 유료 항목은 차감 포인트를 확인받은 뒤 구매
	private void buyContent(int cId, int cItemId, long point){
		// A price of zero or less buys at once without asking; a positive price is confirmed
		// first, e.g. point 300 puts "300P" into the message.
		if (point > 0)
		{
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
			String message = Long.toString(point) + "P 가 차감됩니다. 구매하시겠습니까?";
			alt_bld.setMessage(message)
			.setCancelable(false)
			.setNegativeButton("No",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			})
			.setPositiveButton("Yes",
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					new addUserContent(0).execute(cItemId);
				}
			});

			AlertDialog alert = alt_bld.create();
			alert.setTitle("다운로드 완료");
			alert.show();
		}
		else
			new addUserContent(0).execute(cItemId);
	}
	
	/**
	 * Extracts the archive at params[0] into the folder params[1] off the UI thread, returning 1
	 * on success or 0 on any exception.
	 */
	class UnZipFile extends AsyncTask<String, Void, Integer> {
		ProgressDialog pDlg = null;
		boolean isPreView; int contentItemId;
		
		public UnZipFile(int contentItemId, boolean isPreView){
			super();		
			this.isPreView = isPreView;
			this.contentItemId = contentItemId;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDlg = ProgressDialog.show(BookInfoActivity.this, "", getString(R.string.progress_loading));
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (pDlg != null) pDlg.dismiss();
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			FileInputStream fis = null; ZipInputStream zis = null;
			try { 				
				fis = new FileInputStream(new File(params[0]));
				zis = new ZipInputStream(fis);
				
				// 압축 항목이 대상 폴더 밖으로 풀리지 않도록 확인할 기준 경로
				String targetDir = new File(params[1], "").getCanonicalPath() + File.separator;
					
				ZipEntry zentry = null;
					
				while ((zentry = zis.getNextEntry()) != null) {
	    			String fileNameToUnzip = zentry.getName();
	    			File targetFile = new File(params[1], fileNameToUnzip);
	    			
	    			// An entry whose resolved path falls outside the folder, such as one named
	    			// "../x", is skipped rather than written.
	    			if (!targetFile.getCanonicalPath().startsWith(targetDir)) {
	    				continue;
	    			}
	    				
	    			// Directory entries are skipped because mkdirs on each file's parent already
	    			// creates the folders it needs.
	    			if(zentry.isDirectory()){
	        			continue;
	    			}else{
	        			File path = new File(targetFile.getParent());
	        			path.mkdirs();
	        			unzipEntry(zis, targetFile);
	    			}
				} 
			} 
			catch (FileNotFoundException e) {
				Ln.d(e);
				return 0;
			}catch (IOException e) {
				Ln.d(e);
				return 0;
			}
			catch (Exception e) {
				Ln.d(e);
				return 0;
			}finally{
				// zis is closed before fis, each in its own try, so a failure closing one still
				// lets the other close.
				try {
					if (zis != null) zis.close(); 
				} catch (IOException e) { Ln.d(e); }
				try {
					if (fis != null) fis.close(); 
				} catch (IOException e) { Ln.d(e); }				
			}			
			// Reached only when extraction finished without an exception.
			return 1;  
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);		

			handler = new Handler();
			if (pDlg != null) {
				pDlg.dismiss();
            }
			
			// A result of 0 only shows a toast; on success the user may open the viewer, and
			// declining reloads the page.
			if( result == 0 ){
				UIUtils.showToast(BookInfoActivity.this, "오류가 발생했습니다.");
			}else{
				// setup an alert dialog
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(BookInfoActivity.this);
				alt_bld.setMessage("다운로드가 완료됬습니다. 뷰어로 이동하시겠습니까?")
				.setCancelable(false)
				.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						new GetContents().execute("");
						dialog.cancel();
					}
				})
				.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// ViewContent runs again now that the archive is extracted, with the
						// preview flag the download began with.
						ViewContent(pContent.getContentId(), contentItemId, isPreView);
					}
				});

				AlertDialog alert = alt_bld.create();
				alert.setTitle("다운로드 완료");
				alert.show();
			}
		}

	}
}
