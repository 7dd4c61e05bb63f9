/*
 * Shows one e-book content item page by page in a BookViewer, with page turns by gestures, edge
 * taps, a seek bar and text-to-speech that moves to the next page on its own, plus reading notes
 * (bookmarks, highlights, underlines) stored on a server. onCreate reads the item from intent
 * extras, loads display preferences and either fetches the notes (RetrieveNotes, which then loads
 * the book) or, in preview, loads the book with an empty note list. viewer.curPageNum is the
 * shared page state: each page-turning path sets the page text, then curPageNum, then calls
 * setPageNumber, which updates the subtitle and seek bar and saves the page. AddReadNote,
 * deleteReadNote and deleteItem keep viewer.notes in step with the server, and onDestroy nulls
 * viewer, which the UI-updating tasks check before touching it.
 */
package com.telvavo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.InjectView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.telvavo.BootstrapApplication;
import com.telvavo.BootstrapServiceProvider;
import com.telvavo.R;
import com.telvavo.core.domain.ReadNote;
import com.telvavo.core.domain.RequestResult;
import com.telvavo.core.domain.ShareApplication;
import com.telvavo.core.domain.UserContent;
import com.telvavo.util.Ln;
import com.telvavo.util.Strings;
import com.telvavo.util.UIUtils;
import com.google.gson.Gson;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class EBookViewerActivity extends BootstrapActivity implements TextToSpeech.OnInitListener, BookViewListener,
		TextSelectionCallback, TextToSpeech.OnUtteranceCompletedListener {

	@Inject
	protected BootstrapServiceProvider serviceProvider;

	/**
	 * Created in onCreate with this activity as the init listener; stopped and shut down in
	 * onDestroy.
	 */
	public TextToSpeech tts;

	Activity activity = this;

	@InjectView(R.id.ll_ViewerOption)
	LinearLayout llViewerOption;

	@InjectView(R.id.ll_Viewer)
	LinearLayout llViewer;

	@InjectView(R.id.bookViewer)
	BookViewer viewer;

	@InjectView(R.id.b_nightview)
	Button btnNightView;

	@InjectView(R.id.s_navi)
	SeekBar sNavi;

	/**
	 * Tracks which of the two colour schemes btnNightView_Click last applied; it starts false
	 * because onCreate applies the saved preference scheme.
	 */
	boolean isNightView = false;

	/**
	 * Kept so the bookmark icon can be recoloured later: red after a bookmark is added, light blue
	 * again after it is deleted.
	 */
	MenuItem item;
	/**
	 * Id of the server note for this page's bookmark, or -1 when none is known; -1 makes the
	 * bookmark action add a note, any other value makes it delete that note.
	 */
	int pBookmarkId = -1;
	int readLine = 0;

	int unit;
	String title;
	String subTitle;
	int itemKind;

	/**
	 * Set by the pause button so the next utterance-completed callback clears it instead of
	 * turning the page and reading on.
	 */
	boolean isUserStop = false;

	/**
	 * Static handle to the current activity; onDestroy clears it only if it still points at this
	 * instance.
	 */
	public static Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features have to be requested before setContentView, otherwise the platform
		// throws.
		requestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
		
		this.setContentView(R.layout.ebookviewer_activity);

		this.setTitle(this.getIntent().getStringExtra("Title") + ":"
				+ this.getIntent().getStringExtra("SubTitle"));

		this.getSupportActionBar().setHomeButtonEnabled(true);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mContext = this;

		// Initialisation is asynchronous; onInit is called later with the status.
		tts = new TextToSpeech(this, this);

		this.contentId = this.getIntent().getIntExtra("ContentId", 0);
		this.contentItemId = this.getIntent().getIntExtra("ContentItemId", 0);
		this.isPreView = this.getIntent().getBooleanExtra("IsPreView", false);
		this.title = this.getIntent().getStringExtra("Title");
		
		this.unit = this.getIntent().getIntExtra("Unit", 0);
		this.subTitle = this.getIntent().getStringExtra("SubTitle");
		this.itemKind = this.getIntent().getIntExtra("ItemKind", 0);

		this.readLine = this.getIntent().getIntExtra("ReadLine", 0);

		// The viewer gets its activity reference before init and before the selection callback is
		// registered.
		this.viewer.pActivity = this;
		this.viewer.init();
		this.viewer.setTextSelectionCallback(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The detector receives the viewer, this activity and the screen metrics; the touch
		// listener below forwards every viewer touch event to it.
		GestureDetector gestureDetector = new GestureDetector(
				getBaseContext(), new NavGestureDetector(viewer, this,
						dm));

		// Declare OnTouchListener for the viewer
		View.OnTouchListener gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};

		// Set the Gesture Listener for touch events on the viewer
		viewer.setOnTouchListener(gestureListener);

		// Lets a long-pressed word open this activity's context menu through
		// openContextMenu(viewer).
		registerForContextMenu(viewer);

		viewer.setOnTouchListener(gestureListener);

		// The option bar starts hidden; screen taps and top or bottom edge taps toggle it.
		this.llViewerOption.setVisibility(View.INVISIBLE);

		// Registers the content item for the logged-in user in the background with own type 2;
		// nothing is shown to the user for this request.
		new addUserContent(2)
				.execute(new Integer[] { this.contentItemId });

		this.InitContorols();
	}

	@Override
	protected void onDestroy() {
		// Dismissing a dialog that is still showing keeps its window from outliving the activity.
		if (viewer.pDlg != null && viewer.pDlg.isShowing()) {
			viewer.pDlg.dismiss();
			viewer.pDlg = null;
		}

		viewer.getChildViewer().destroyDrawingCache();
		viewer.destroyDrawingCache();
		// Clearing text and the viewer reference lets the async tasks' onPostExecute see a null
		// viewer and return early.
		viewer.text = null;
		viewer = null;
		// The static reference must not keep this closed activity alive.
		if (mContext == this)
			mContext = null;

		// stop ends any speech in progress and shutdown releases the engine; tts is checked in
		// case onCreate did not finish creating it.
		if (this.tts != null) {
			this.tts.stop();
			this.tts.shutdown();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (viewer.pDlg != null && viewer.pDlg.isShowing()) {
			viewer.pDlg.dismiss();
			viewer.pDlg = null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu optionsMenu) {
		// Menu item id 1 is the bookmark action handled in onOptionsItemSelected; the light blue
		// icon means no bookmark is recorded for this page.
		item = optionsMenu.add(Menu.NONE, 1, 1, "책갈피");
		item.setIcon(new IconDrawable(this, Iconify.IconValue.fa_bookmark)
				.color(Color.parseColor("#BCCFE6")).actionBarSize());
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(optionsMenu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// Adds a bookmark whose summary is the first up to 50 characters of the page text; for
			// example a 30-character page gives a 30-character summary and an end point 30 past
			// the page's first character offset.
			if (pBookmarkId == -1) {
				int bookmarkLen = 50;
				if( viewer.getChildViewer().getText().length() < bookmarkLen)
					bookmarkLen = viewer.getChildViewer().getText().length();
				// Kind 0 marks a bookmark; the page number is sent 1-based, so viewer page 4 is
				// stored as 5.
				new AddReadNote(contentItemId, BootstrapApplication
						.getInstance().getLoginUserId(), 0, "책갈피",
						viewer.curPageNum + 1, viewer.getChildViewer().getText().subSequence(0, bookmarkLen).toString(),
						"", viewer.getTopLeftPosition(), viewer.getTopLeftPosition() + bookmarkLen).execute();
			} else {
				// The id comes from the note created earlier; deleteReadNote resets pBookmarkId to
				// -1 when the server confirms.
				new deleteReadNote().execute(pBookmarkId);
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	int contentId;
	int contentItemId;
	boolean isPreView;

	/**
	 * Applies saved display options, then loads notes and book, and wires the seek bar;
	 * AdjustPrefs runs first so the book is laid out with the stored font and spacing.
	 */
	public void InitContorols() {

		// Page 갯수 계산 및 쪽번호 이동을 위한 컨트롤 설정
		

		this.AdjustPrefs();

		// Preview mode skips the server note request and loads the book directly with an empty
		// note list, so no note marks are drawn.
		if (!isPreView) {
			this.getReadNote();
		} else {
			viewer.notes = new ArrayList<ReadNote>();
			viewer.loadBook();
		}

		// The seek bar is 0-based, so its maximum is the last page index; 120 pages give progress
		// 0 to 119.
		sNavi.setMax(viewer.totalPageNum - 1);

		sNavi.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only the subtitle follows the thumb while dragging, shown 1-based: progress 9 of
				// 120 pages reads "10/120".
				getSupportActionBar().setSubtitle(
						Integer.toString(progress + 1) + "/"
								+ viewer.totalPageNum);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The page actually changes only when the thumb is released.
				viewer.setPageText(seekBar.getProgress());
				viewer.curPageNum = seekBar.getProgress();
				setPageNumber(viewer.curPageNum, viewer.totalPageNum);
			}
		});
	}

	public void getReadNote() {
		new RetrieveNotes()
				.execute("");
	}

	public void getReadNote(int pageIndex) {
		new RetrieveNotes(pageIndex).execute("");
	}

	/**
	 * Fetches the user's notes for this content item in the background, stores them in the viewer
	 * and then loads the book, opening at pageIndex when it is above 0.
	 */
	class RetrieveNotes extends
			AsyncTask<String, Void, List<ReadNote>> {
		int pageIndex = 0;

		public RetrieveNotes() {
		}

		public RetrieveNotes(int pageIndex) {
			this.pageIndex = pageIndex;
		}

		@Override
		protected List<ReadNote> doInBackground(String... params) {
			List<ReadNote> contentItemReadNote;
			try {
				contentItemReadNote = serviceProvider.getService(activity)
						.getContentItemReadNote(contentItemId,
								BootstrapApplication.getInstance()
										.getLoginUserId());
			} catch (Exception e) {
				Ln.d(e);
				// A failed request falls back to an empty list so the book still loads, only
				// without note marks.
				contentItemReadNote = new ArrayList<ReadNote>();
			}

			return contentItemReadNote;
		}

		@Override
		protected void onPostExecute(List<ReadNote> notes) {
			super.onPostExecute(notes);
			if (viewer == null) // closed (onDestroy) while the request ran
				return;

			// curPageNum is set before loadBook so the viewer starts from the requested page.
			viewer.curPageNum = pageIndex;
			viewer.notes = notes;

			if (pageIndex > 0)
				viewer.loadBook(pageIndex);
			else
				viewer.loadBook();
		}
	}

	/**
	 * Reads the display options from the "BookVoiceRead" preferences, defaulting to white
	 * background, black text, line spacing 13, the nanumgothic font and size 16.
	 */
	public void AdjustPrefs() {
		SharedPreferences prefs = getSharedPreferences("BookVoiceRead", Context.MODE_PRIVATE);

		viewer.setViewerOption(prefs.getString("backgroundcolor", "#ffffff"),
				prefs.getString("fontcolor", "#000000"),
				prefs.getFloat("linespacing", 13),
				prefs.getString("font", "nanumgothic"),
				prefs.getInt("fontsize", 16));
	}

	/**
	 * Opens the note list for this item, passing the current 0-based page index so it knows where
	 * the viewer is.
	 */
	public void btnReadNote_Click(View v) {
		Intent i = new Intent(this, ReadNoteActivity.class);
		i.putExtra("ContentItemId", this.contentItemId);
		i.putExtra("FromViewer", true);
		i.putExtra("CurPageIndex", viewer.curPageNum);
		i.putExtra("ContentType", "EBook");
		startActivity(i);
	}

	public void btnBookComment_Click(View v) {
		Intent i = new Intent(this.getApplicationContext(),
				CommentActivity.class);
		i.putExtra("ContentItemId", this.contentItemId);
		i.putExtra("Title", this.title);
		i.putExtra("SubTitle", this.subTitle);
		startActivity(i);
	}

	public void btnReadConfig_Click(View v) {
		Intent i = new Intent(this, ReadConfig_Activity.class);
		i.putExtra("Callback", "EBook");
		startActivity(i);
	}

	/**
	 * Toggles between the preference colour scheme and night view; night view keeps the saved font
	 * but its defaults differ (line spacing 1.5, size 13), and the button label switches to name
	 * the mode a press would restore.
	 */
	public void btnNightView_Click(View v) {
		SharedPreferences prefs = getSharedPreferences("BookVoiceRead", Context.MODE_PRIVATE);
		if (this.isNightView) {
			viewer.setViewerOption(prefs.getString("backgroundcolor",
					"#ffffff"), prefs.getString("fontcolor", "#000000"),
					prefs.getFloat("linespacing", 13),
					prefs.getString("font", "nanumgothic"),
					prefs.getInt("fontsize", 16));
			btnNightView.setText("야간모드");
			isNightView = false;
		} else {
			viewer.setNightView(prefs.getFloat("linespacing", 1.5f),
					prefs.getString("font", "nanumgothic"),
					prefs.getInt("fontsize", 13));
			btnNightView.setText("설정모드");
			isNightView = true;
		}
	}

	public void btnTTSPlay_Click(View v){
		this.TTSPlay();
	}
	
	public void btnTTSPause_Click(View v) {
		isUserStop = true;
		tts.stop();
	}

	/**
	 * Reads the visible page aloud unless speech is already running, so repeated presses do not
	 * restart it.
	 */
	public void TTSPlay() {
		if (!tts.isSpeaking()) {
			BookViewer viewer = (BookViewer) findViewById(R.id.bookViewer);
			String ReadTest = viewer.getChildViewer().getText().toString();

			HashMap<String, String> params = new HashMap<String, String>();
			// An utterance id is what makes the engine report completion to onUtteranceCompleted,
			// which drives automatic page turning.
			params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "BookVoice");

			SharedPreferences prefs = getSharedPreferences(
					getString(R.string.nconfig_name), Context.MODE_PRIVATE);
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int amStreamMusicMaxVol = am
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

			// The stored volume is a percentage of the music stream maximum, using integer
			// division: 50 with a maximum of 15 gives 750 / 100 = 7.
			int ttsVol = prefs.getInt(getString(R.string.nconfig_volume), 50)
					* amStreamMusicMaxVol / 100;

			// This changes the device's music stream volume, not only this app's speech.
			am.setStreamVolume(AudioManager.STREAM_MUSIC, ttsVol, 0);

			tts.setSpeechRate(prefs.getFloat(
					getString(R.string.nconfig_read_speed), 1f));

			// QUEUE_FLUSH drops anything still queued, so only the current page is spoken.
			tts.speak(ReadTest, TextToSpeech.QUEUE_FLUSH, params);

		}
	}

	/**
	 * The subtitle reads viewer.curPageNum while the seek bar and saved page use the argument, so
	 * callers set viewer.curPageNum first; the page is saved under the content id as
	 * "itemId,page", for example content 7, item 33, page 4 becomes key "7" with value "33,4".
	 */
	public void setPageNumber(int curPageNum, int totalPageNum) {
		BookViewer viewer = (BookViewer) findViewById(R.id.bookViewer);
		this.getSupportActionBar().setSubtitle(
				viewer.curPageNum + 1 + "/" + viewer.totalPageNum);
		sNavi.setProgress(curPageNum);

		SharedPreferences prefs = this.getSharedPreferences(
				this.getString(R.string.pageremember_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString(
				Integer.toString(this.contentId),
				Integer.toString(contentItemId) + ","
						+ Integer.toString(curPageNum));

		editor.commit();
	}

	/**
	 * Converts a character offset in the whole book into its page and shows that page, following
	 * the same order as the other page turns.
	 */
	public void GoToPageByPosition(int position) {
		int pageNum = viewer.getPageNumByCharOffset(position);
		viewer.setPageText(pageNum);
		viewer.curPageNum = pageNum;
		setPageNumber(viewer.curPageNum, viewer.totalPageNum);
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			tts.setOnUtteranceCompletedListener(EBookViewerActivity.this);
		}
	}

	/**
	 * The engine calls this off the main thread, so page turning is posted to the handler instead
	 * of touching views here.
	 */
	@Override
	public void onUtteranceCompleted(String utteranceId) {
		if (!isUserStop) {
			Message msg = handler.obtainMessage();
			handler.sendMessage(msg);
		} else
			isUserStop = false;
	}

	/**
	 * Created with the activity on the main thread, so messages run on the UI thread; it turns to
	 * the next page and reads it, or shows a toast at the last page.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (viewer.curPageNum + 1 < viewer.totalPageNum) {
				viewer.setPageText(viewer.curPageNum + 1);
				viewer.curPageNum++;
				setPageNumber(viewer.curPageNum, viewer.totalPageNum);
				TTSPlay();
			} else
				UIUtils.showToast(EBookViewerActivity.this, "마지막 페이지입니다.");
		}
	};

	public void MessageBox(String strTitle, String strContent) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);

		bld.setTitle(strTitle);
		bld.setMessage(strContent);
		bld.setPositiveButton("닫기", null);
		bld.show();
	}

	@Override
	public boolean onSwipeDown() {
		return true;
	}

	@Override
	public boolean onSwipeUp() {
		return true;
	}

	/**
	 * A plain tap shows or hides the option bar, the same toggle as the top and bottom edge taps.
	 */
	@Override
	public void onScreenTap() {
		if (this.llViewerOption.getVisibility() == View.INVISIBLE)
			this.llViewerOption.setVisibility(View.VISIBLE);
		else
			this.llViewerOption.setVisibility(View.INVISIBLE);
	}

	@Override
	public void readingFile() {

	}

	@Override
	public void renderingText() {

	}

	@Override
	public void errorOnBookOpening(String errorMessage) {

	}

	@Override
	public void parseEntryStart(int entry) {

	}

	@Override
	public void parseEntryComplete(String name) {

	}

	@Override
	public void onStartCalculatePageNumbers() {

	}

	@Override
	public void onCalculatePageNumbersComplete() {

	}

	@Override
	public void progressUpdate(int progressPercentage, int pageNumber,
			int totalPages) {

	}

	/**
	 * Moves forward one page while a next page exists; with 10 pages, page index 9 shows the
	 * dialog instead.
	 */
	@Override
	public boolean onSwipeLeft() {
		BookViewer viewer = (BookViewer) findViewById(R.id.bookViewer);

		if (viewer.curPageNum + 1 < viewer.totalPageNum) {
			viewer.setPageText(viewer.curPageNum + 1);
			viewer.curPageNum++;
			setPageNumber(viewer.curPageNum, viewer.totalPageNum);
		} else
			MessageBox("페이지 이동 오류", "마지막 페이지 입니다.");
		return true;
	}

	/**
	 * Moves back one page unless already on index 0.
	 */
	@Override
	public boolean onSwipeRight() {
		BookViewer viewer = (BookViewer) findViewById(R.id.bookViewer);

		if (viewer.curPageNum > 0) {
			viewer.setPageText(viewer.curPageNum - 1);
			viewer.curPageNum--;
			setPageNumber(viewer.curPageNum, viewer.totalPageNum);
		} else
			MessageBox("페이지 이동 오류", "첫 페이지 입니다.");
		return true;
	}

	/**
	 * Same as a right swipe: goes back one page or reports the first page.
	 */
	@Override
	public boolean onTapLeftEdge() {
		BookViewer viewer = (BookViewer) findViewById(R.id.bookViewer);

		if (viewer.curPageNum > 0) {
			viewer.setPageText(viewer.curPageNum - 1);
			viewer.curPageNum--;
			setPageNumber(viewer.curPageNum, viewer.totalPageNum);
		} else
			MessageBox("페이지 이동 오류", "첫 페이지 입니다.");
		return true;
	}

	/**
	 * Same as a left swipe: goes forward one page or reports the last page.
	 */
	@Override
	public boolean onTapRightEdge() {
		BookViewer viewer = (BookViewer) findViewById(R.id.bookViewer);

		if (viewer.curPageNum + 1 < viewer.totalPageNum) {
			viewer.setPageText(viewer.curPageNum + 1);
			viewer.curPageNum++;
			setPageNumber(viewer.curPageNum, viewer.totalPageNum);
		} else
			MessageBox("페이지 이동 오류", "마지막 페이지 입니다.");
		return true;
	}

	@Override
	public boolean onTapTopEdge() {
		if (this.llViewerOption.getVisibility() == View.INVISIBLE)
			this.llViewerOption.setVisibility(View.VISIBLE);
		else
			this.llViewerOption.setVisibility(View.INVISIBLE);
		return true;
	}

	@Override
	public boolean onTapBottomEdge() {
		if (this.llViewerOption.getVisibility() == View.INVISIBLE)
			this.llViewerOption.setVisibility(View.VISIBLE);
		else
			this.llViewerOption.setVisibility(View.INVISIBLE);
		return true;
	}

	@Override
	public boolean onLeftEdgeSlide(int value) {
		return true;
	}

	@Override
	public boolean onRightEdgeSlide(int value) {
		return true;
	}

	/**
	 * Set by a word long press and consumed by the next onCreateContextMenu, which clears it.
	 */
	BookViewer.SelectedWord selectedWord;

	@Override
	public void onWordLongPressed(int startOffset, int endOffset, CharSequence word) {
		selectedWord = new BookViewer.SelectedWord(startOffset, endOffset, word);
		BookViewer viewer = (BookViewer) findViewById(R.id.bookViewer);
		// Opens the context menu registered for the viewer in onCreate; it reads selectedWord to
		// build its header.
		this.openContextMenu(viewer);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The menu gets items only after a word long press; any other way of opening it finds
		// selectedWord null and adds nothing.
		if (selectedWord!=null){
			String header =String.format("선택 : %s", selectedWord.getText());
			menu.setHeaderTitle(header);
			
		    android.view.MenuItem item = menu.add("디렉토리");
		    item.setOnMenuItemClickListener(new android.view.MenuItem.OnMenuItemClickListener() {
		        @Override
		        public boolean onMenuItemClick(android.view.MenuItem item) {
		            return true;
		        }
		    });
		    
		    menu.add("high").setOnMenuItemClickListener(new android.view.MenuItem.OnMenuItemClickListener(){
				@Override
				public boolean onMenuItemClick(android.view.MenuItem item) {
					return false;
				}
				
			});
		    
		    
		    android.view.MenuItem menuItem = menu.add("위키");
		    menuItem.setOnMenuItemClickListener(new android.view.MenuItem.OnMenuItemClickListener() {
		        @Override
		        public boolean onMenuItemClick(android.view.MenuItem item) {
		            return true;
		        }
		    });
		    
		    android.view.MenuItem newItem = menu.add("위키");
		    newItem.setOnMenuItemClickListener(new android.view.MenuItem.OnMenuItemClickListener() {
		        @Override
		        public boolean onMenuItemClick(android.view.MenuItem item) {
		            return true;
		        }
		    });
			
			android.view.MenuItem menuItem1 = menu.add("구글");
		    menuItem1.setOnMenuItemClickListener(new android.view.MenuItem.OnMenuItemClickListener() {
		        @Override
		        public boolean onMenuItemClick(android.view.MenuItem item) {
		            return true;
		        }
		    });
			
			// Cleared so a later context menu without a fresh long press gets no stale selection.
			selectedWord = null;
		}
	}
	


	@Override
	public void lookupWikipedia(String text) {
		
	}
	
	@Override
	public void lookupWiktionary(String text) {
		
	}

	@Override
	public void lookupDictionary(String text) {
		
	}

	@Override
	public void lookupGoogle(String text) {
		
	}

	@Override
	public boolean isDictionaryAvailable() {
		return false;
	}

	/**
	 * from and to are offsets within the current page; adding the page's first character offset
	 * makes them book positions, e.g. page start 1200 with from 5 and to 12 stores 1205 to 1212.
	 */
	@Override
	public void highLight(int from, int to, String selectedText) {
		int pageStart = viewer.getTopLeftPosition();

		// isInReadNote returns -1 when the range overlaps no stored note; any overlap refuses the
		// highlight with a toast.
		if (viewer.isInReadNote(pageStart + from, pageStart + to) != -1) {
			UIUtils.showToast(this, "선택한 영역에 형광펜이나 밑줄이 있습니다. 동일 영역엔 한가지만 표시 가능합니다.");
		} else {
			SpannableStringBuilder stylex = new SpannableStringBuilder(viewer
					.getChildViewer().getText());

			// The yellow span is drawn at once on a copy of the page text, while the saved kind 2
			// note keeps it for later page loads.
			stylex.setSpan(new BackgroundColorSpan(Color.YELLOW), from, to, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			viewer.getChildViewer().setText(stylex);

			new AddReadNote(contentItemId, BootstrapApplication.getInstance()
					.getLoginUserId(), 2,
					getString(R.string.highlight), viewer.curPageNum + 1,
					selectedText, "", pageStart + from, pageStart + to)
					.execute();
		}
	}

	@Override
	public void share(final int from, final int to, final String text) {
		// Shared text is the selection, a blank line, then the book title and app name as a
		// signature.
		final String share4Others = text
				+ System.getProperty("line.separator")
				+ System.getProperty("line.separator")
				+ "- "
				+ this.title
				+ " ("
				+ this.getString(R.string.app_name) + ") -";

		final List<ShareApplication> lstShareApp = new ArrayList<ShareApplication>();
		lstShareApp.add(new ShareApplication(R.drawable.kakako, "Kakao Talk"));
		lstShareApp.add(new ShareApplication(R.drawable.band, "Naver Band"));
		lstShareApp.add(new ShareApplication(R.drawable.twitter,
				"Twitter"));
		lstShareApp.add(new ShareApplication(R.drawable.share, "기타"));

		ShareListAdapter adapter = new ShareListAdapter(this,
				R.layout.sharelist_item, lstShareApp);

		AlertDialog shareDialog = new AlertDialog.Builder(this)
				.setTitle("공유하기")
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The clicked entry is identified by its icon resource id.
						switch (lstShareApp.get(which).getIconResId()) {
						case R.drawable.kakako:
							Intent iKakao = new Intent(getApplicationContext(),
									ShareKakaoActivity.class);
							// This target receives the selection with from and to exactly as
							// passed in, plus the 0-based page index and title.
							iKakao.putExtra("ContentStr", text);
							iKakao.putExtra("ContentItemId", contentItemId);
							iKakao.putExtra("PageIndex", viewer.curPageNum);
							iKakao.putExtra("PageContent", text);

							iKakao.putExtra("StartPoint", from);
							iKakao.putExtra("Title", title);
							iKakao.putExtra("EndPoint", to);
							startActivity(iKakao);
							break;
						case R.drawable.band:
							try {
								Intent iBand = new Intent(Intent.ACTION_SEND);
								iBand.setType("text/plain");
								iBand.putExtra(Intent.EXTRA_SUBJECT,
										"샘플출판사");
								iBand.putExtra(Intent.EXTRA_TEXT,
										share4Others);
								// Limiting the send intent to one package throws
								// ActivityNotFoundException when that app is missing, which the
								// catch turns into a toast.
								iBand.setPackage("com.nhn.android.band");
								startActivity(iBand);
							} catch (ActivityNotFoundException e) {
								UIUtils.showToast(
										EBookViewerActivity.this,
										"[Naver Band]가 설치가되어 있지 않습니다. 설치 후 사용하세요.");
							}
							break;
						case R.drawable.twitter:
							try {
								// The text is URL-encoded as UTF-8 for the query string; the catch
								// is only required because encode declares a checked exception.
								String strLink = String
										.format("http://twitter.com/intent/tweet?text=%s",
												URLEncoder.encode(
														share4Others, "utf-8"));
								Intent iTwitter = new Intent(
										Intent.ACTION_VIEW, Uri
												.parse(strLink));
								startActivity(iTwitter);
							} catch (UnsupportedEncodingException e) {
								UIUtils.showToast(
										EBookViewerActivity.this,
										"오류가 발생했습니다.");
							}
							break;
						case R.drawable.share:
							Intent sendIntent = new Intent();
							sendIntent.setAction(Intent.ACTION_SEND);
							sendIntent.putExtra(Intent.EXTRA_TEXT,
									share4Others);
							sendIntent.setType("text/plain");
							// A chooser lets the user pick any app that accepts plain text.
							startActivity(Intent.createChooser(sendIntent,
									"선택"));
							break;
						}
					}
				}).create();
		shareDialog.show();
	}

	/**
	 * Opens the memo editor with the selection and its book positions, page start plus the
	 * page-local offsets.
	 */
	@Override
	public void memo(int from, int to, String text) {
		int pageStart = viewer.getTopLeftPosition();
		
		Intent i = new Intent(getApplicationContext(), MemoActivity.class);
		i.putExtra("ContentItemId", contentItemId);
		i.putExtra("PageIndex", viewer.curPageNum);
		i.putExtra("PageContent", text);
		i.putExtra("StartPoint", pageStart + from);
		i.putExtra("EndPoint", pageStart + to );
		startActivity(i);
	}

	@Override
	public void deleteItem(int noteId) {
		// The loop stops right after removing the note, so the iteration never continues over the
		// modified list.
		for (ReadNote n : viewer.notes) {
			if (n.getNoteId() == noteId) {
				viewer.notes.remove(n);
				break;
			}
		}
		// Redrawing the current page removes the deleted note's mark at once, before the server
		// request finishes.
		viewer.setPageText(viewer.curPageNum);
		new deleteReadNote().execute(noteId);
	}

	@Override
	public void underLine(int from, int to, String selectedText) {
		int pageStart = viewer.getTopLeftPosition();

		// Same overlap rule as highLight: a range may carry only one mark.
		if (viewer.isInReadNote(pageStart + from, pageStart + to) != -1) {
			UIUtils.showToast(this, "선택한 영역에 형광펜이나 밑줄이 있습니다. 동일 영역엔 한가지만 표시 가능합니다.");
		} else {
			SpannableStringBuilder stylex = new SpannableStringBuilder(viewer
					.getChildViewer().getText());

			// Underline and red text together make the mark; the saved note uses kind 3.
			stylex.setSpan(new UnderlineSpan(), from, to, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			stylex.setSpan(new ForegroundColorSpan(Color.RED), from, to, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			viewer.getChildViewer().setText(stylex);

			new AddReadNote(contentItemId, BootstrapApplication.getInstance()
					.getLoginUserId(), 3,
					getString(R.string.underline), viewer.curPageNum + 1,
					selectedText, "", pageStart + from, pageStart + to)
					.execute();
		}
	}

	// Async Class ////////////////////////////////////////////////

	class AddReadNote extends AsyncTask<String, Void, RequestResult> {
		int contentItemId;
		String userId;
		int itemKind;
		String itemKindText;
		int pageIndex;
		String summary;
		String comment;
		int startPoint;
		int endPoint;

		/**
		 * Holds one note's data until doInBackground builds the ReadNote to send; startPoint and
		 * endPoint are book-wide character offsets.
		 */
		public AddReadNote(int contentItemId, String userId, int itemKind,
				String itemKindText, int pageIndex, String summary,
				String comment, int startPoint, int endPoint) {
			this.contentItemId = contentItemId;
			this.userId = userId;
			this.itemKind = itemKind;
			this.itemKindText = itemKindText;
			this.pageIndex = pageIndex;
			// A leading U+FEFF byte-order mark copied from the page text is dropped from the
			// summary.
			this.summary = summary.startsWith("\uFEFF") ? summary.substring(1) : summary;
			this.comment = comment;
			this.startPoint = startPoint;
			this.endPoint = endPoint;
		}

		@Override
		protected RequestResult doInBackground(String... params) {
			RequestResult result;
			try {
				ReadNote note = new ReadNote();
				note.setContentItemId(contentItemId);
				note.setUserId(userId);
				note.setNoteKind(itemKind);
				note.setNoteKindText(itemKindText);
				note.setPageIndex(pageIndex);
				note.setSummary(summary);
				note.setComment(comment);
				note.setStartPoint(startPoint);
				note.setEndPoint(endPoint);

				result = serviceProvider.getService(activity)
						.addUserReadNote(
								BootstrapApplication.getInstance()
										.getLoginUserId(), note);

			} catch (Exception e) {
				Ln.d(e);
				// A failed request yields null, which onPostExecute reports as an error.
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(RequestResult result) {
			super.onPostExecute(result);
			if (viewer == null) // closed (onDestroy) while the request ran
				return;
			String resultMessage;

			// Result code 0 means success; any other code or a null result shows the error toast.
			if (result != null && result.getResultCode() == 0) {
				resultMessage = "등록되었습니다.";
				if (itemKind == 0)
					item.setIcon(new IconDrawable(activity,
							Iconify.IconValue.fa_bookmark).color(Color.RED)
							.actionBarSize());
				// The reason field carries the created note as JSON; adding it to viewer.notes
				// lets overlap checks and deletion find it without reloading.
				if (Strings.notEmpty(result.getReason())) {
					Gson gson = new Gson();
					ReadNote note = gson.fromJson(result.getReason(),
							ReadNote.class);
					
					if( itemKind == 0)
						pBookmarkId = note.getNoteId();
					
					viewer.notes.add(note);
				}

			} else
				resultMessage = "오류가 발생했습니다.";
			UIUtils.showToast(EBookViewerActivity.this, resultMessage);
		}
	}

	/**
	 * Deletes one note on the server, showing a progress dialog meanwhile, and on success removes
	 * it from viewer.notes and resets the bookmark state if it was a bookmark.
	 */
	class deleteReadNote extends AsyncTask<Integer, Void, RequestResult> {
		ProgressDialog pDlg;
		int pNoteId;

		public deleteReadNote() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDlg = ProgressDialog.show(EBookViewerActivity.this, "",
					getString(R.string.progress_loading));
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (pDlg != null)
				pDlg.dismiss();
		}

		@Override
		protected RequestResult doInBackground(Integer... params) {
			RequestResult result;
			try {
				// Stored in a field so onPostExecute can find the note; AsyncTask makes values
				// written here visible there.
				pNoteId = params[0];
				result = serviceProvider.getService(activity).deleteReadNote(
						BootstrapApplication.getInstance().getLoginUserId(),
						pNoteId);
			} catch (Exception e) {
				Ln.d(e);
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(RequestResult result) {
			super.onPostExecute(result);
			if (viewer == null) // closed (onDestroy) while the request ran
				return;
			String resultMessage;
			if (result == null)
				resultMessage = "오류가 발생했습니다.";
			else if (result.getResultCode() == 0) {
				// Removal is followed by break, so the loop never touches the list after changing
				// it.
				for (ReadNote note : viewer.notes) {
					if (note.getNoteId() == pNoteId) {
						// note kind 0 is a bookmark
						if (note.getNoteKind() == 0) {
							item.setIcon(new IconDrawable(activity,
									Iconify.IconValue.fa_bookmark).color(
									Color.parseColor("#BCCFE6")).actionBarSize());

							pBookmarkId = -1;
						}
						viewer.notes.remove(note);
						break;
					}
				}

				resultMessage = "삭제되었습니다.";
			} else
				resultMessage = "오류가 발생했습니다.";

			// The dialog is dismissed on every outcome, success or error.
			if (pDlg != null)
				pDlg.dismiss();

			UIUtils.showToast(EBookViewerActivity.this, resultMessage);
		}
	}
	
	/**
	 * Registers the content item, passed as the first parameter, as the logged-in user's content
	 * with the own type given to the constructor.
	 */
	class addUserContent extends AsyncTask<Integer, Void, RequestResult> {

		ProgressDialog pDlg;
		int ownType;

		public addUserContent(int ownType) {
			this.ownType = ownType;
		}

		@Override
		protected RequestResult doInBackground(Integer... params) {
			RequestResult result;
			try {
				UserContent uc = new UserContent();
				uc.setContentItemId(params[0]);
				uc.setUserId(BootstrapApplication.getInstance().getLoginUserId());
				uc.setOwnType(ownType);
				
				result = serviceProvider.getService(activity).addUserContent(
						BootstrapApplication.getInstance().getLoginUserId(),
						uc);

			} catch (Exception e) {
				Ln.d(e);
				// A failed request is only logged; the task returns null.
				result = null;
			}
			return result;
		}

	}

}
