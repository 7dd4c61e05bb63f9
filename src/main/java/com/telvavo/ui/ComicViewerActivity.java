/*
 * Shows a downloaded comic one page image at a time. onCreate reads the content ids, titles,
 * starting page and preview flag from the launching intent. It then sends a user-content record
 * with own type 2 on a background task, and loadComics reads the page list file into lstImages and
 * opens the starting page. All navigation (seek bar, swipes, previous and next buttons) ends in
 * goPage, which swaps the image with a fade, updates the subtitle and seek bar, and saves the
 * reading position. Other buttons open memo, read note, comment and share screens, passing the
 * same ids and titles.
 */
package com.telvavo.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.InjectView;

import com.telvavo.BootstrapApplication;
import com.telvavo.BootstrapServiceProvider;
import com.telvavo.R;
import com.telvavo.core.domain.RequestResult;
import com.telvavo.core.domain.ShareApplication;
import com.telvavo.core.domain.UserContent;
import com.telvavo.util.BVUtils;
import com.telvavo.util.Ln;
import com.telvavo.util.Strings;
import com.telvavo.util.UIUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ComicViewerActivity extends BootstrapActivity implements View.OnTouchListener {
	@Inject protected BootstrapServiceProvider serviceProvider;
	
	/**
	 * curPageNum is a zero-based index into lstImages; totalPageNum stays 0 until loadComics
	 * finishes, so the first subtitle reads like "3 / 0".
	 */
	private int curPageNum = 0, totalPageNum = 0;	
	/**
	 * Absolute paths of the page images, in the order of the page list file.
	 */
	private List<String> lstImages;
	private int contentId, contentItemId;
	private String title, subTitle;
	private int lastPage;
	/**
	 * Static, so it holds the most recently created viewer.
	 */
	public static Context mContext;
	private GestureDetector gestureScanner4Img;
	
	/**
	 * Fling limits in pixels: a horizontal move over 80 turns the page, while a vertical drift
	 * over 250 turns none.
	 */
	private static final int SWIPE_MIN_DISTANCE = 80;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    
    @InjectView(R.id.ll_ViewerOption) LinearLayout llViewerOption;
	@InjectView(R.id.s_navi) SeekBar sNavi;
	@InjectView(R.id.i_viewer) ImageView iViewer;
	@InjectView(R.id.b_readnote) Button bReadNote;
	@InjectView(R.id.b_memo) Button bMemo;
	
	@InjectView(R.id.b_share) Button bShare;
	
	/**
	 * When true, only the first two pages are loaded, whatever the login state.
	 */
	boolean isPreView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
		
		setContentView(R.layout.comicviewer_activity);
		
		// Gesture detection
		gestureScanner4Img = new GestureDetector( this,simpleOnGestureListener4Img);		
		
		mContext = this;
		
		title = getIntent().getStringExtra("Title");
		subTitle = getIntent().getStringExtra("SubTitle");
		contentId = getIntent().getIntExtra("ContentId", 0);
		contentItemId = getIntent().getIntExtra("ContentItemId", 0);
		// ReadLine is the zero-based starting page; missing extras default to 0 for the ids and
		// the page.
		curPageNum = getIntent().getIntExtra("ReadLine", 0);
		isPreView = getIntent().getBooleanExtra("IsPreView", false);
		
		setTitle(String.format("[%s] %s", title, subTitle));
		getSupportActionBar().setSubtitle(String.format("%d / %d", curPageNum, totalPageNum));
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// The option bar starts hidden; tapping the image toggles it.
		llViewerOption.setVisibility(View.INVISIBLE);
		iViewer.setOnTouchListener(this);
		
		iViewer.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (llViewerOption.getVisibility() == View.VISIBLE) {
					llViewerOption.setVisibility(View.INVISIBLE);
				} else {
					llViewerOption.setVisibility(View.VISIBLE);
				}
			}
		});		
		
		sNavi.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Only the final position of a drag turns the page; intermediate positions just
				// preview the page number in the subtitle.
				goPage(seekBar.getProgress());
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress is zero-based, so adding 1 gives the page shown to the reader, e.g.
				// progress 0 of 20 pages shows "1 / 20".
				getSupportActionBar().setSubtitle(String.format("%d / %d", seekBar.getProgress()+1, totalPageNum));
			}
		});
		
		lstImages = new ArrayList<String>();
		
		// Sends own type 2 for this content item in the background; no result is read back here.
		new addUserContent(2).execute(contentItemId);
		
		// Runs on the main thread after the views above are configured, since it sets the seek bar
		// and the image.
		loadComics();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
        // The gesture detector sees every event first; onDown returns false so a touch-down is not
        // consumed, while a recognised fling consumes the release and so does not also toggle the
        // option bar.
        if (gestureScanner4Img.onTouchEvent(event)) {
            return true;
        }
 
        // Unconsumed events go to the activity's own touch handling, whose result decides whether
        // the image view's default handling, including its click, still runs.
        return super.onTouchEvent(event);	
	}
	
	/**
	 * Opens the memo screen for the current page, passing ItemKind 1 alongside the page index.
	 */
	public void btnMemo_Click(View v) {
		Intent memoIntent = new Intent(getApplicationContext(), MemoActivity.class);
		memoIntent.putExtra("ContentId", contentId);
		memoIntent.putExtra("ContentItemId", contentItemId);
		memoIntent.putExtra("Title", title);
		memoIntent.putExtra("SubTitle", subTitle);		
		memoIntent.putExtra("PageIndex", curPageNum);
		memoIntent.putExtra("ItemKind", 1);
		startActivity(memoIntent);
	}
	
	public void btnShare_Click(View v) {		
		// The share text takes title and subtitle from the launching intent rather than the
		// fields, with a blank line before the app name.
		final String fText4Others = "추천작품 : [" + getIntent().getStringExtra("Title") + "] " + getIntent().getStringExtra("SubTitle")+System.getProperty("line.separator")
				+ System.getProperty("line.separator") + "- " + getString(R.string.app_name) + " -";
		
		final List<ShareApplication> lstShareApp = new ArrayList<ShareApplication>();
		lstShareApp.add(new ShareApplication(R.drawable.kakako, "Kakao Talk"));
		lstShareApp.add(new ShareApplication(R.drawable.band, "Naver Band"));
		lstShareApp.add(new ShareApplication(R.drawable.twitter, "Twitter"));		
		lstShareApp.add(new ShareApplication(R.drawable.share, "기타"));
		
		// Each entry is identified by its icon resource id, which the click handler switches on.
		ShareListAdapter adapter = new ShareListAdapter(this, R.layout.sharelist_item, lstShareApp);
		
		AlertDialog shareDialog = new AlertDialog.Builder(this)
								.setTitle("공유하기")								
								.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											
										}
									})
								.setAdapter(adapter, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// which is the row position, matching the order in which
										// the entries were added above.
										ShareApplication apiApp = lstShareApp.get(which);
										
										switch(apiApp.getIconResId()){
											case R.drawable.kakako:
												Intent shareIntent = new Intent(getApplicationContext(), ShareKakaoActivity.class);
												shareIntent.putExtra("ContentId", contentId);
												shareIntent.putExtra("ContentItemId", contentItemId);
												shareIntent.putExtra("Title", title);
												shareIntent.putExtra("SubTitle", subTitle);		
												shareIntent.putExtra("PageIndex", curPageNum);
												shareIntent.putExtra("ItemKind", 1);
												startActivity(shareIntent);
												break;
											case R.drawable.band:
												try {
													Intent iBand = new Intent(Intent.ACTION_SEND);	
										            iBand.setType("text/plain");	
										            iBand.putExtra(Intent.EXTRA_SUBJECT, "예시출판사");
										            iBand.putExtra(Intent.EXTRA_TEXT, fText4Others);
										            // Restricting the intent to one package makes
										            // startActivity throw ActivityNotFoundException when
										            // that app is absent, which the catch turns into a
										            // toast.
										            iBand.setPackage("com.nhn.android.band");	
										            
										            startActivity(iBand);	
										            
										            // Leaves the switch after a successful start,
										            // skipping the catch.
										            break;
												} catch (ActivityNotFoundException e) {
													UIUtils.showToast(ComicViewerActivity.this, "[Naver Band]가 설치가되어 있지 않습니다. 설치 후 사용하세요.");
												}
												
												break;
											case R.drawable.twitter:
												try {
													// The share text is URL-encoded as UTF-8 into the
													// text query parameter and opened by whatever
													// handles the URL.
													String strLink = String.format("http://twitter.com/intent/tweet?text=%s",
															URLEncoder.encode(fText4Others, "utf-8"));
													
													Intent iTwitter = new Intent(Intent.ACTION_VIEW, Uri.parse(strLink));
													startActivity(iTwitter);
													break;
												} catch (UnsupportedEncodingException e) {
													UIUtils.showToast(ComicViewerActivity.this, "오류가 발생했습니다.");
												}
												break;
											case R.drawable.share:
												Intent sendIntent = new Intent();
												sendIntent.setAction(Intent.ACTION_SEND);
												sendIntent.putExtra(Intent.EXTRA_TEXT, fText4Others);
												sendIntent.setType("text/plain");
												// A chooser lets the user pick any app that accepts
												// plain text.
												startActivity(Intent.createChooser(sendIntent, "선택"));
												break;
										}									
									}
								}).create();
		
		shareDialog.show();
	}	
	
	/**
	 * Opens the read note screen, marked as coming from the viewer with content type Comic.
	 */
	public void btnReadNote_Click(View v) {
		Intent noteIntent = new Intent(getApplicationContext(), ReadNoteActivity.class);
		noteIntent.putExtra("ContentId", contentId);
		noteIntent.putExtra("ContentItemId", contentItemId);
		noteIntent.putExtra("ContentType", "Comic");
		noteIntent.putExtra("FromViewer", true);
		
		startActivity(noteIntent);
	}
	
	public void btnBookComment_Click(View v) {
		Intent i = new Intent(getApplicationContext(), CommentActivity.class);
		i.putExtra("ContentItemId", contentItemId);
		i.putExtra("Title", title);
		i.putExtra("SubTitle", subTitle);
		
		startActivity(i);
	}
	
	/**
	 * Advances one page; at the last page only a toast is shown.
	 */
	public void btnLast_Click(View v) {
		goNextPage();
	}
	
	/**
	 * Goes back one page; at the first page only a toast is shown.
	 */
	public void btnFirst_Click(View v) {
		goPrevPage();
	}
	
	/**
	 * Reads main.lst in the item's target folder, one image file name per line, and builds full
	 * paths from it. On any IO failure the error is logged, the list keeps what was read so far
	 * and no page is shown. The progress dialog is dismissed either way.
	 */
	private void loadComics() {
		try {
			progress = ProgressDialog.show(this, "", getString(R.string.progress_loading));
			
			FileInputStream fis = null;
			final String strLstPath = String.format("%s/main.lst", BVUtils.getTargetPath(contentId, contentItemId));
			File infile = new File(strLstPath);
			
			fis = new FileInputStream(infile);
			if (fis == null) {
				return;
			}
			
			InputStreamReader stream = new InputStreamReader(fis, "utf-8");// for UTF-8 encoded file
			BufferedReader buffer = new BufferedReader(stream);

			while (true) {
				String read = buffer.readLine();
				
				if (read == null)
					break;
				
				if (read.startsWith("\ufeff")) { // strip the UTF-8 byte order mark
					read = read.substring(1);					
				}
				
				// Each name is resolved against the same target folder as the list file, e.g.
				// "p01.jpg" becomes "<target>/p01.jpg".
				lstImages.add(String.format("%s/%s", BVUtils.getTargetPath(contentId, contentItemId), read));
				
				// previews and guests only get the first two pages
				if (!isPreView && !Strings.isEmpty(BootstrapApplication.getInstance().getLoginUserId()) &&
						!BootstrapApplication.getInstance().getLoginUserId().equalsIgnoreCase("Guest")) {					
					continue;
				} else {
					// Checked after adding, so a restricted reader gets exactly two pages, or
					// fewer if the list is shorter, while a logged-in user with a 30-line list
					// gets all 30.
					if (lstImages.size() == 2) {
						break;
					}
				}				
			}
			fis.close();
			
			totalPageNum = lstImages.size();
			// Seek bar positions map one-to-one to zero-based page indexes, so the maximum is the
			// last index.
			sNavi.setMax(totalPageNum - 1);
			// Opens the requested page; a ReadLine beyond the loaded pages, such as index 5 for a
			// two-page preview, only shows the out-of-range toast.
			goPage(curPageNum);
		}
		catch (FileNotFoundException e) {
			Ln.d(e);
		} catch (UnsupportedEncodingException e) {
			Ln.d(e);
		} catch (IOException e) {
			Ln.d(e);
		} finally {
			// progress is inherited from the parent activity.
			if (progress != null && progress.isShowing())
				progress.dismiss();
		}
	}
	
	/**
	 * Central page switch for every navigation path; only an index below the list size is
	 * accepted.
	 */
	public void goPage(final int pageNumber) {		
		if (lstImages.size() > pageNumber) {
			File fImg = new File(lstImages.get(pageNumber));			
			// A missing image only warns: the page still changes, and decodeFile returns null,
			// leaving an empty image after the fade.
			if (!fImg.exists()) {
				UIUtils.showToast(this, "파일을 찾을 수 없습니다.");
			}
			
			curPageNum = pageNumber;
			changeImageWithFadeInAndOut(this, iViewer, BitmapFactory.decodeFile(lstImages.get(curPageNum)));
			getSupportActionBar().setSubtitle(String.format("%d / %d", curPageNum+1, totalPageNum));
			// Keeps the seek bar in step when paging by swipe or button; this also refreshes the
			// subtitle through the seek bar listener.
			sNavi.setProgress(pageNumber);
			
			// 읽던 위치 기억하기
			SharedPreferences prefs = getSharedPreferences(getString(R.string.pageremember_name), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// Stored per content id as "itemId,page", e.g. content 12, item 34, page 5 saves key
			// "12" with "34,5", so each content keeps one position and a newer item overwrites an
			// older one.
			editor.putString(Integer.toString(contentId), Integer.toString(contentItemId) + "," + Integer.toString(curPageNum));
			// commit writes synchronously, so the position is stored before this method returns.
			editor.commit();
		} else {
			UIUtils.showToast(this, getString(R.string.page_outofrange));
		}
	}
	
	private boolean goNextPage() {
		boolean retValue=false;
		// The bounds check is against the list size, so with 20 pages the last reachable index is
		// 19.
		if (lstImages.size() > curPageNum+1) {
			goPage(curPageNum+1);
		} else {
			UIUtils.showToast(this, getString(R.string.page_last));
		}
		
		return retValue;
	}
	
	private boolean goPrevPage() {
		boolean retValue=false;
		if (curPageNum > 0) {
			goPage(curPageNum-1);
		} else {
			UIUtils.showToast(this, getString(R.string.page_first));
		}
		
		return retValue;
	}
	
	/**
	 * Fades the current image out, then sets the new bitmap and fades it in; setting the bitmap
	 * only in onAnimationEnd keeps the old page visible until it has faded.
	 */
	private void changeImageWithFadeInAndOut(Context context, final ImageView imageView, final Bitmap bitmap) {
		// Load the fade in and fade out animations from resources	
		final Animation fadeInAnimation = 	AnimationUtils.loadAnimation(context, R.anim.bitmap_fade_in);
		final Animation fadeOutAnimation = 	AnimationUtils.loadAnimation(context, R.anim.bitmap_fade_out);
		 
		// Set the animation listener to swap the images after the first animation ends
		fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			 
			@Override
			public void onAnimationStart(Animation animation) { }
			 
			@Override
			public void onAnimationRepeat(Animation animation) { }
				
			@Override
			public void onAnimationEnd(Animation animation) {
			// Set the new image
				imageView.setImageBitmap(bitmap);
				
				// Start the second animation
				imageView.startAnimation(fadeInAnimation);
			}
		});
		
		// Start the first animation
		imageView.startAnimation(fadeOutAnimation);
	}	
	
	/**
	 * Turns horizontal flings on the image into page turns.
	 */
	GestureDetector.SimpleOnGestureListener simpleOnGestureListener4Img = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }
 
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                        float velocityX, float velocityY) {
                boolean retValue=false;
                try {
                    // A vertical drift over 250 pixels is reported as handled but turns no page,
                    // so mostly vertical drags never change pages.
                    if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
                    	retValue = true; 
                    }                    	
                    else if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) {
                    	goNextPage();
            	     	retValue = true;
                    }
                    else if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) {
                    	goPrevPage();
            	     	retValue = true;
                    }          	     	
                } catch (Exception e) {
                	Ln.d(e);
                }                	
                return retValue;
        }
	};
	
	/**
	 * Posts a UserContent record with the given own type for the logged-in user; the content item
	 * id comes from the first execute argument.
	 */
	class addUserContent extends AsyncTask<Integer, Void, RequestResult> {
		ProgressDialog pDlg;
		int ownType;
		
		public addUserContent(int oType){
			ownType = oType;
		}
		
		@Override
		protected RequestResult doInBackground(Integer... params) {
			try {
				UserContent uc = new UserContent();
				uc.setContentItemId(params[0]);
				uc.setUserId(BootstrapApplication.getInstance().getLoginUserId());
				uc.setOwnType(ownType);			
				
				return serviceProvider.getService(ComicViewerActivity.this).addUserContent(BootstrapApplication.getInstance().getLoginUserId(), uc);
			} catch (Exception e) {
				Ln.d(e);
				// Failures yield null instead of propagating out of the background thread.
				return null;
			}		
		}
	}
}
