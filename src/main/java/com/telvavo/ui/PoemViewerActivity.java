/*
 * Shows a poem split into pages, each pairing an HTML file with an audio file, and plays a page's
 * audio while its text is shown. onCreate reads the content ids and start page from the intent,
 * applies saved display settings, and calls loadPoem. loadPoem reads the page list into lstHtml
 * and lstMP3 and opens the start page through playMedia. Every page change from the seek bar,
 * forward, back or play goes through playMedia, which keeps curPageNum, the subtitle and the seek
 * bar in step and saves the page for this content. The other buttons open other screens or switch
 * the display colors.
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
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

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

import net.nightwhistler.htmlspanner.HtmlSpanner;

public class PoemViewerActivity extends BootstrapActivity {
	@Inject
	protected BootstrapServiceProvider serviceProvider;
	@InjectView(R.id.s_navi)
	SeekBar sNavi;
	@InjectView(R.id.txtView)
	TextView tViewer;
	MediaPlayer mediaPlayer;
	private String title;
	private String subTitle;
	private int contentId;
	/**
	 * Millisecond position saved by Pause; btnPlay_Click resumes from it only while it is above 0.
	 */
	private int playbackPosition;
	private int contentItemId;
	Activity activity = this;
	/**
	 * Set in onCreate; onDestroy clears it only if no newer instance has replaced it.
	 */
	public static Context mContext;
	/**
	 * Zero-based index of the shown page, started from the ReadLine extra, while the subtitle
	 * shows it one-based.
	 */
	private int curPageNum = 0;
	/**
	 * Number of pages read from main.lst; it stays 0 until loadPoem has run.
	 */
	private int totalPageNum = 0;
	private boolean isNightMode = false;
	/**
	 * When true, loadPoem keeps only the first page.
	 */
	boolean isPreView = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
		setContentView(R.layout.poemviewer_activity);
		title = getIntent().getStringExtra("Title");
		subTitle = getIntent().getStringExtra("SubTitle");
		contentId = getIntent().getIntExtra("ContentId", 0);
		contentItemId = getIntent().getIntExtra("ContentItemId", 0);
		curPageNum = getIntent().getIntExtra("ReadLine", 0);
		isPreView = getIntent().getBooleanExtra("IsPreView", false);
		setTitle(String.format("[%s] %s", title, subTitle));
		// totalPageNum is still 0 here; playMedia rewrites this subtitle once the pages are
		// loaded.
		getSupportActionBar().setSubtitle(
				String.format("%d / %d", curPageNum, totalPageNum));
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mContext = this;
		// Both lists must exist before loadPoem fills them, and they stay index-aligned: page i
		// uses lstHtml i and lstMP3 i.
		lstMP3 = new ArrayList<String>();
		lstHtml = new ArrayList<String>();
		// Dragging only updates the subtitle; the page itself changes when the touch ends, through
		// playMedia with the chosen index.
		sNavi.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				playMedia(seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress is zero-based, so index 2 of 10 pages shows as 3 / 10.
				getSupportActionBar().setSubtitle(
						String.format("%d / %d", seekBar.getProgress() + 1,
								totalPageNum));
			}
		});

		// Reports this item to the service on a background thread; the returned result is not read
		// in this activity.
		new addUserContent(2).execute(contentItemId);

		// Display settings are applied before loadPoem draws the first page.
		adjustPrefs();

		loadPoem();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			// Frees the player's native resources, after which this player must not be used again.
			mediaPlayer.release();
		}
		// The static reference must not keep this closed activity alive.
		if (mContext == this)
			mContext = null;
	}

	public void btnMemo_Click(View v) {
		Intent i = new Intent(getApplicationContext(), MemoActivity.class);
		i.putExtra("ContentId", contentId);
		i.putExtra("ContentItemId", contentItemId);
		i.putExtra("Title", title);
		i.putExtra("SubTitle", subTitle);
		// Passes the zero-based index of the page being shown, so the memo refers to that page.
		i.putExtra("PageIndex", curPageNum);
		i.putExtra("ItemKind", 1);
		startActivity(i);
	}

	public void btnShare_Click(View v) {
		// Title and subtitle come from the launching intent, followed by two line breaks and the
		// app name.
		final String fText4Others = "추천작품 : ["
				+ getIntent().getStringExtra("Title") + "] "
				+ getIntent().getStringExtra("SubTitle")
				+ System.getProperty("line.separator")
				+ System.getProperty("line.separator") + "- "
				+ getString(R.string.app_name) + " -";
		final List<ShareApplication> lstShareApp = new ArrayList<ShareApplication>();
		lstShareApp.add(new ShareApplication(R.drawable.kakako, "Kakao Talk"));
		lstShareApp.add(new ShareApplication(R.drawable.band, "Naver Band"));
		lstShareApp.add(new ShareApplication(R.drawable.twitter, "Twitter"));
		lstShareApp.add(new ShareApplication(R.drawable.share, "기타"));

		ShareListAdapter adapter = new ShareListAdapter(this,
				R.layout.sharelist_item, lstShareApp);
		AlertDialog shareDialog = new AlertDialog.Builder(this)
				.setTitle("공유하기")
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Matches the clicked row by its icon resource, so the order of
						// lstShareApp can change without breaking the switch.
						switch (lstShareApp.get(which).getIconResId()) {
						case R.drawable.kakako:
							// This target hands the ids, titles and page to another activity
							// instead of sending the share text.
							Intent i = new Intent(getApplicationContext(),
									ShareKakaoActivity.class);
							i.putExtra("ContentId", contentId);
							i.putExtra("ContentItemId", contentItemId);
							i.putExtra("Title", title);
							i.putExtra("SubTitle", subTitle);
							i.putExtra("PageIndex", curPageNum);
							i.putExtra("ItemKind", 1);
							startActivity(i);
							break;
						case R.drawable.band:
							try {
								// Sends the plain text straight to one app package; if that app is
								// absent, startActivity throws and a toast is shown instead.
								Intent iBand = new Intent(
										android.content.Intent.ACTION_SEND);
								iBand.setType("text/plain");
								iBand.putExtra(Intent.EXTRA_SUBJECT, "예시스튜디오");
								iBand.putExtra(Intent.EXTRA_TEXT, fText4Others);
								iBand.setPackage("com.nhn.android.band");
								startActivity(iBand);
							} catch (ActivityNotFoundException e) {
								UIUtils.showToast(
										PoemViewerActivity.this,
										"[Naver Band]가 설치가되어 있지 않습니다. 설치 후 사용하세요.");
							}
							break;
						case R.drawable.twitter:
							try {
								// The text is URL-encoded as UTF-8 so that line breaks and
								// non-ASCII characters survive in the query string.
								String strLink = String.format(
										"http://twitter.com/intent/tweet?text=%s",
										URLEncoder.encode(fText4Others,
												"utf-8"));
								Intent iTwitter = new Intent(
										Intent.ACTION_VIEW, Uri
												.parse(strLink));
								startActivity(iTwitter);
							} catch (UnsupportedEncodingException e1) {
								UIUtils.showToast(
										PoemViewerActivity.this,
										"오류가 발생했습니다.");
							}
							break;
						case R.drawable.share:
							// Lets the user pick any app that accepts plain text.
							Intent sendIntent = new Intent();
							sendIntent.setAction(Intent.ACTION_SEND);
							sendIntent.putExtra(Intent.EXTRA_TEXT,
									fText4Others);
							sendIntent.setType("text/plain");
							startActivity(Intent.createChooser(sendIntent, "선택"));
							break;
						}
					}
				}).create();
		shareDialog.show();
	}

	public void btnReadNote_Click(View v) {
		Intent i = new Intent(getApplicationContext(), ReadNoteActivity.class);
		i.putExtra("ContentId", contentId);
		i.putExtra("ContentItemId", contentItemId);
		i.putExtra("ContentType", "Poem");
		i.putExtra("FromViewer", true);
		startActivity(i);
	}

	public void btnNightView_Click(View v) {
		// Toggles between a fixed black and dark-gray scheme and the saved colors; leaving night
		// mode falls back to white and black, which differ from the defaults adjustPrefs uses.
		if (isNightMode) {
			// setting 값 얻기(get)
			SharedPreferences prefs = getSharedPreferences("BookVoiceRead",
					MODE_PRIVATE);
			tViewer.setBackgroundColor(Color.parseColor(prefs.getString(
					"backgroundcolor", "#ffffff")));
			tViewer.setTextColor(Color.parseColor(prefs.getString("fontcolor",
					"#000000")));
			isNightMode = false;
		} else {
			tViewer.setBackgroundColor(Color.BLACK);
			tViewer.setTextColor(Color.DKGRAY);
			isNightMode = true;
		}
	}

	public void btnReadConfig_Click(View v) {
		Intent i = new Intent(this, ReadConfig_Activity.class);
		i.putExtra("Callback", "Poem");
		startActivity(i);
	}

	public void btnBackward_Click(View v) {
		playPrev();
	}

	public void btnPlay_Click(View v) {
		// A paused player with a saved position resumes there and clears it; with no saved
		// position, or when the player is playing or missing, the current page restarts through
		// playMedia.
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			 if (mediaPlayer != null && playbackPosition > 0) {
				mediaPlayer.seekTo(playbackPosition);
				mediaPlayer.start();
				playbackPosition = 0;
			 } else {
				playMedia(curPageNum);
				Ln.d("여기");
			}
		} else
			playMedia(curPageNum);
	}

	public void btnPause_Click(View v) {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			// Kept so Play can resume here once; resuming or starting a page sets it back to 0.
			playbackPosition = mediaPlayer.getCurrentPosition();
			mediaPlayer.pause();
		}
	}

	public void btnForward_Click(View v) {
		playNext();
	}

	List<String> lstHtml;
	List<String> lstMP3;

	/**
	 * Moves to page mediaIndex: it restarts the player on that page's audio, renders the page's
	 * HTML with styling, and updates the subtitle and the seek bar. An index past the loaded pages
	 * only shows a toast and leaves the page as it was.
	 */
	public void playMedia(int mediaIndex) {
		if (mediaPlayer == null)
			mediaPlayer = new MediaPlayer();
		if (lstHtml.size() > mediaIndex) {
			curPageNum = mediaIndex;
			playbackPosition = 0;
			try {
				// reset returns the player to idle so setDataSource accepts a new file even after
				// an earlier page has played.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(lstMP3.get(mediaIndex));
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (IOException e) {
				// A missing or unreadable audio file only shows a toast; the page text is still
				// rendered below.
				UIUtils.showToast(this, getString(R.string.not_exist_file));
			}

			HtmlSpanner spanner = new HtmlSpanner();
			spanner.setAllowStyling(true);
			Spannable sp = spanner.fromHtml(getHtml(lstHtml.get(mediaIndex)));

			tViewer.setText(sp);

			getSupportActionBar().setSubtitle(
					String.format("%d / %d", curPageNum + 1, totalPageNum));
			// If the value changes, this fires onProgressChanged, which writes the same subtitle
			// again.
			sNavi.setProgress(mediaIndex);
		} else {
			UIUtils.showToast(this,
					getString(R.string.page_outofrange));
		}
		// Saved on every call, even for an out-of-range index, so the stored page is the one still
		// shown; the value is item id and page joined by a comma, e.g. 17,4 under the content id.
		SharedPreferences prefs = getSharedPreferences(
				getString(R.string.pageremember_name), MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(Integer.toString(contentId),
				Integer.toString(contentItemId) + ","
						+ Integer.toString(curPageNum));
		editor.commit();
	}

	private void playNext() {
		// With 5 pages and curPageNum 3, 5 > 4 allows index 4; from index 4 the last-page toast is
		// shown instead.
		if (totalPageNum > curPageNum + 1) {
			playMedia(curPageNum + 1);
			playbackPosition = 0;
		} else
			UIUtils.showToast(this,
					getString(R.string.page_last));
	}

	private void playPrev() {
		// Index 0 is the first page, so going back from it only shows a toast.
		if (curPageNum > 0) {
			playMedia(curPageNum - 1);
			playbackPosition = 0;
		} else
			UIUtils.showToast(this,
					getString(R.string.page_first));
	}

	/**
	 * Reads main.lst from the content folder into the two page lists, resolving each file name
	 * against that folder, then opens the start page. Lines without a comma are skipped.
	 */
	private void loadPoem() {
		String targetPath = BVUtils.getTargetPath(contentId, contentItemId);
		InputStreamReader stream = null;
		FileInputStream fis = null;
		File file;
		try {
			// The dialog is dismissed in the finally block, on success or failure.
			progress = ProgressDialog.show(PoemViewerActivity.this, "",
					getString(R.string.progress_loading));
			file = new File(String.format("%s/main.lst", targetPath));
			fis = new FileInputStream(file);

			if (fis != null) {
				stream = new InputStreamReader(fis, "utf-8");
				BufferedReader buffer = new BufferedReader(stream);
				String read;
				while ((read = buffer.readLine()) != null) {
					// A UTF-8 byte order mark is read as U+FEFF and would otherwise stick to the
					// first file name.
					if ((read != null) && (read.startsWith("\uFEFF")))
						read = read.substring(1);
					// each line is "html file,mp3 file"
					if (read.trim().contains(",")) {
						// For folder D, the line p1.html,p1.mp3 gives D/p1.html and D/p1.mp3; any
						// field after a second comma is ignored.
						lstHtml.add(String.format("%s/%s", targetPath, read
								.trim().split(",")[0]));
						lstMP3.add(String.format("%s/%s", targetPath, read
								.trim().split(",")[1]));
						// preview and guest users only get the first page
						if (isPreView
								|| Strings.isEmpty(BootstrapApplication
										.getInstance().getLoginUserId())
								|| BootstrapApplication.getInstance()
										.getLoginUserId()
										.equalsIgnoreCase("Guest"))
							break;
					}
				}
				fis.close();

				totalPageNum = lstHtml.size();
				// The seek bar's progress is a zero-based index, so its max is one less than the
				// count; 10 pages give 0 to 9.
				sNavi.setMax(totalPageNum - 1);
				// Opens the page from the ReadLine extra; if it lies past the loaded pages,
				// playMedia shows the out-of-range toast.
				playMedia(curPageNum);
			}
		} catch (FileNotFoundException e) {
			Ln.d(e);
			UIUtils.showToast(this, getString(R.string.not_exist_file));
		} catch (UnsupportedEncodingException e) {
			// An unsupported encoding is only logged, with no toast.
			Ln.d(e);
		} catch (IOException e) {
			Ln.d(e);
			UIUtils.showToast(this, getString(R.string.not_exist_file));
		} finally {
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			// Closed here too, so a read error does not leave the file open.
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e) {
				Ln.d(e);
			}
		}
	}

	/**
	 * Joins the lines, each ended by "\n" (white space in HTML). On a read error it returns
	 * whatever was read so far, which may be nothing.
	 */
	private String getHtml(String filePath) {
		// html만 읽는다.
		InputStreamReader stream = null;
		FileInputStream fis = null;
		StringBuilder sb = new StringBuilder();
		File file;
		Ln.d(filePath);
		try {
			file = new File(filePath);
			// A missing file is only logged, and the page then renders as empty text.
			fis = new FileInputStream(file);

			if (fis != null) {
				stream = new InputStreamReader(fis, "utf-8");
				BufferedReader buffer = new BufferedReader(stream);
				String read;
				while ((read = buffer.readLine()) != null) {
					if ((read != null) && (read.startsWith("\uFEFF")))
						read = read.substring(1);
					sb.append(read).append('\n');
				}
				fis.close();
			}
		} catch (FileNotFoundException e) {
			Ln.d(e);
		} catch (UnsupportedEncodingException e) {
			Ln.d(e);
		} catch (IOException e) {
			Ln.d(e);
			try {
				fis.close(); // 읽기 오류에도 파일을 닫는다
			} catch (IOException e1) {
				Ln.d(e1);
			}
		}
		return sb.toString();
	}

	/**
	 * Applies the saved display settings to the text view, falling back to a light gray
	 * background, dark text, a line spacing of 3 and a size of 13.
	 */
	public void adjustPrefs() {
		// setting 값 얻기(get)
		SharedPreferences prefs = getSharedPreferences("BookVoiceRead",
				MODE_PRIVATE);

		tViewer.setBackgroundColor(Color.parseColor(prefs.getString(
				"backgroundcolor", "#EFEFEF")));
		tViewer.setTextColor(Color.parseColor(prefs.getString("fontcolor",
				"#333333")));
		// Adds the saved amount, 3 pixels by default, between lines, with a multiplier of 1 so the
		// line height is not scaled.
		tViewer.setLineSpacing(prefs.getFloat("linespacing", 3), 1);
		String fontFace = prefs.getString("font", "nanumgothic");
		// An unknown font name leaves the current typeface unchanged.
		if (fontFace.equals("monospace")) {
			tViewer.setTypeface(Typeface.MONOSPACE);
		} else if (fontFace.equals("sans")) {
			tViewer.setTypeface(Typeface.SANS_SERIF);
		} else if (fontFace.equals("nanumgothic")) {
			tViewer.setTypeface(Typeface.createFromAsset(getAssets(),
					"NanumGothic.mp3"));
		}
		// Scaled pixels make the size follow the system font-size setting.
		tViewer.setTextSize(TypedValue.COMPLEX_UNIT_SP, prefs.getInt(
				"fontsize", 13));
	}

	/**
	 * Sends a UserContent for the logged-in user, with the item id passed to execute and the given
	 * ownType, to the service off the main thread. Any exception is logged and yields a null
	 * result.
	 */
	class addUserContent extends AsyncTask<Integer, Void, RequestResult> {
		ProgressDialog pDlg;
		int ownType;

		public addUserContent(int ownType) {
			this.ownType = ownType;
		}

		@Override
		protected RequestResult doInBackground(Integer... params) {
			RequestResult result = null;
			try {
				UserContent uc = new UserContent();
				uc.setContentItemId(params[0]);
				uc.setUserId(BootstrapApplication.getInstance().getLoginUserId());
				uc.setOwnType(ownType);
				result = serviceProvider.getService(PoemViewerActivity.this)
						.addUserContent(
								BootstrapApplication.getInstance().getLoginUserId(),
								uc);
			} catch (Exception e) {
				Ln.d(e);
			}

			return result;
		}
	}
}
