/*
 * Shows an HTML book one screen-sized page at a time inside a scroll view. loadBook starts a
 * background task that reads main.bve from a folder built from the activity intent's ContentId and
 * ContentItemId, parses it with HtmlSpanner (img tags become scaled ImageSpans), and then, on the
 * UI thread, splits the full text into pages. getPageOffset lays the whole text out at the inner
 * TextView's width and records the character offset where each view-height page starts.
 * setPageText then puts only that page's slice into the inner TextView, drawing bookmark,
 * highlight and underline notes from the notes list. The fields text, offsets, curPageNum and
 * lineSpace are shared by these methods, so setChildViewerText must run before any method that
 * reads offsets.
 */
package com.telvavo.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvavo.BootstrapApplication;
import com.telvavo.R;
import com.telvavo.core.domain.ReadNote;
import com.telvavo.util.Ln;
import com.telvavo.util.UIUtils;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.nightwhistler.htmlspanner.HtmlSpanner;
import net.nightwhistler.htmlspanner.SpanStack;
import net.nightwhistler.htmlspanner.TagNodeHandler;

import org.htmlcleaner.TagNode;

/**
 * The ScrollView's own height is the page height used by getPageOffset and calculateSize, and its
 * width bounds image scaling.
 */
public class BookViewer extends ScrollView {

	/**
	 * Set in init, so setOnTouchListener and the selection methods must only be called after init
	 * has run.
	 */
	private InnerViewer childViewer; // 텍스트를 보여주기 위한 TextView
	private Handler scrollHandler = new Handler();
	private OnTouchListener onTouchListener;
	/**
	 * Shown in onPreExecute and dismissed on cancel, on a read failure, or once the first page is
	 * shown.
	 */
	public ProgressDialog pDlg;
	/**
	 * Must be assigned before loadBook; it supplies the intent extras, preferences, page slider,
	 * bookmark menu item and preview flag.
	 */
	public EBookViewerActivity pActivity;
	/**
	 * Equals offsets.size() after setChildViewerText or setRefresh.
	 */
	public int totalPageNum;
	/**
	 * Zero-based page index into offsets.
	 */
	public int curPageNum=0;
	/**
	 * Ascending start offsets into the full text, one per page; page i runs up to offsets[i+1],
	 * and the last page runs to the end of the text.
	 */
	List<Integer> offsets; // 레이아웃 하나가 차지하는 문자열내 시작위치 위치.
	/**
	 * The whole book text; the inner TextView only ever holds one page of it.
	 */
	Spannable text; // 문자열
	String targetPath; 
	/**
	 * Extra pixels added to every line, passed both to setLineSpacing and to the StaticLayout so
	 * that page breaks match what is drawn.
	 */
	float lineSpace=0;

	public BookViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Called from onPostExecute after parsing; selectable, focusable text is what lets the
	 * TextView start the selection action mode that setTextSelectionCallback customises.
	 */
	public void init()
	{
		//--- 하위 텍스트뷰 설정
		childViewer = (InnerViewer) findViewById(R.id.innerViewer);
		childViewer.setBookViewer(this);
		childViewer.setCursorVisible(false);
		childViewer.setLongClickable(true);
		childViewer.setFocusable(true);
		childViewer.setLinksClickable(true);
		childViewer.setTextIsSelectable(true);
	}

	/**
	 * 이 스크롤뷰와 자식을 위한 OnTouchListener 설정
	 * 
	 * @param l OnTouchEventListener
	 */
	@Override
	public void setOnTouchListener(OnTouchListener l) {
		onTouchListener = l;
		super.setOnTouchListener(l);
		// The inner TextView gets the same listener, so touches that land on the text reach it as
		// well as touches on the scroll view.
		childViewer.setOnTouchListener(l);
	}

	/**
	 * 내장 TextView를 가져옴.
	 * 
	 * @return
	 */
	public InnerViewer getChildViewer() {
		return childViewer;
	}

	/**
	 * 텍스트로드 (파일), 마지막으로 읽은 페이지부터 표시
	 */
	public void loadBook() {
		//--- 파일로드
		curPageNum=pActivity.readLine;
		// The start page is stored before the task runs because onPostExecute clamps and shows
		// curPageNum.
		ImageLoadTask task = new ImageLoadTask();
		task.execute(null, null, null); // 백그라운드 작업 시작함.
	}
	
	/**
	 * 텍스트로드 (파일), 지정한 페이지부터 표시
	 * 
	 * @param nPage 표시할 페이지
	 */
	public void loadBook(int nPage) {
		//--- 파일로드
		curPageNum=nPage;
		ImageLoadTask task = new ImageLoadTask();
		task.execute(null, null, null); // 백그라운드 작업 시작함.
	}

	/**
	 * 이미지로드 태스크 (파일 로드), 백그라운드로 이미지를 파싱하고 읽어옴; 읽는 중 화면에 로딩 메세지를 표시함. 최종 표시는 메인 UI thread 에서 함.
	 * 
	 */
	private class ImageLoadTask extends AsyncTask<Void, Void, Spannable> {
		/**
		 * Runs on the UI thread before doInBackground, so the loading dialog is up while the file
		 * is read and parsed.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			//--- 로딩 메세지 출력
			pDlg = ProgressDialog.show(EBookViewerActivity.mContext, "",
					pActivity.getString(R.string.progress_loading));
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

			//--- 로딩 메시지 중단
			if (pDlg != null)
				pDlg.dismiss();
		}

		/**
		 * Runs off the UI thread, so both the file read and the img handler's bitmap loading,
		 * including network fetches, happen here.
		 */
		@Override
		protected Spannable doInBackground(Void... params) {
			/*-- 백그라운드에서 본문 파일을 읽어옴 --*/

			StringBuilder sb = new StringBuilder("");
			try {
				// Missing extras default to 0.
				int contentId = pActivity.getIntent().getIntExtra("ContentId", 0);
				int contentItemId = pActivity.getIntent().getIntExtra("ContentItemId", 0);
				
	        	// The ids are appended directly to the content path; for example, ContentId 12 and
	        	// ContentItemId 3 add "12/3".
	        	targetPath = BootstrapApplication.getInstance().getContentPath() + Integer.toString(contentId) + "/" + Integer.toString(contentItemId);

	        	// path setup
				File tempFile = new File(targetPath +"/main.bve");
				// A missing file throws FileNotFoundException, an IOException, so it ends in the
				// null return below.
				FileInputStream fis = new FileInputStream(tempFile);

				if (fis != null) {
					InputStreamReader inputreader = new InputStreamReader(fis, "utf-8");
					BufferedReader buffreader = new BufferedReader(inputreader);
					String line;
					while ((line = buffreader.readLine()) != null) {
						// The UTF-8 reader keeps a byte order mark as an ordinary U+FEFF
						// character, so it is cut off before the text is parsed.
						if(line.startsWith("\uFEFF")) {
							line=line.substring(1);
						}
						// readLine strips line terminators, so each line gets its "\n" back. In HTML it is
						// white space, so breaks come only from the markup.
						sb.append(line).append('\n');
					}
					fis.close();
					inputreader.close();
					buffreader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A book file that cannot be read gives null, and onPostExecute closes the viewer.
				return null;
			}

			// Registering the handler before fromHtml makes each img tag go through
			// ImageTagHandler instead of the spanner's default handling.
			ImageTagHandler imgHandler = new ImageTagHandler();
			HtmlSpanner htmlspanner = new HtmlSpanner();
			htmlspanner.registerHandler("img", imgHandler);

			Spannable str = htmlspanner.fromHtml(sb.toString());

			return str;
		}

		@Override
		protected void onPostExecute(Spannable result) {
			super.onPostExecute(result);
			if (result == null) { // 본문 파일을 읽지 못함
				if (pDlg != null)
					pDlg.dismiss();
				UIUtils.showToast(pActivity, pActivity.getString(R.string.not_exist_file));
				pActivity.finish();
				return;
			}
			BookViewer bookViewer=((BookViewer) findViewById(R.id.bookViewer));
			
			bookViewer.init(); //하위 텍스트뷰 초기화

			// Preview mode keeps only the first 80 characters, or the whole text if it is shorter.
			if(pActivity.isPreView){
				result=new SpannableStringBuilder(result.subSequence(0, Math.min(80, result.length())));
			}
			// Pages are measured from the current view size, so the views must already be laid
			// out; the slider's maximum is the last zero-based page index.
			totalPageNum = bookViewer.setChildViewerText(result);
			pActivity.sNavi.setMax(totalPageNum-1);
			SharedPreferences configPref = pActivity.getSharedPreferences(pActivity.getString(R.string.nconfig_name),Context.MODE_PRIVATE);

			pActivity.setPageNumber(curPageNum, totalPageNum);
			// Auto-read starts speech only after the page label has been set.
			if(configPref.getBoolean(pActivity.getString(R.string.nconfig_auto_read), false)) {
				pActivity.TTSPlay();
			}


			if (pDlg != null)
				pDlg.dismiss();
		}

	}

	/**
	 * Handles each img tag by appending one object replacement character and, when the bitmap
	 * loads, covering it with an ImageSpan; a failed load leaves the bare placeholder in the text.
	 */
	private class ImageTagHandler extends TagNodeHandler {

		@Override
		public void handleTagNode(TagNode node, SpannableStringBuilder builder,
				int start, int end, SpanStack stack) {
			String source = node.getAttributeByName("src"); // 이미지 경로
			builder.append("\uFFFC"); // 이미지가 차지할 공간을 마련(1글자)

			// 이미지 읽기
			Bitmap bitmap = loadBitmap(source);
			if (bitmap != null) {
				Drawable img = new BitmapDrawable(bitmap); // 블럭으로 변환
				// loadBitmap has already fitted the bitmap within the view, so with an unchanged
				// view size this returns the bitmap's own dimensions.
				int size[] = calculateSize(bitmap.getWidth(),
						bitmap.getHeight()); // 이미지 사이즈 조정
				img.setBounds(0, 0, size[0], size[1]); // 이미지 영역 지정
				// The span runs from the tag's start to the new end of the builder, so it covers
				// the placeholder character.
				stack.pushSpan(new ImageSpan(img,ImageSpan.ALIGN_BASELINE), start,
						builder.length()); // 문자열 SPAN 부여
			}
		}

		/**
		 * 이미지 로드 (원격 또는 로컬), 실패하면 null
		 * 
		 * @param source
		 * @return
		 */
		protected Bitmap loadBitmap(String source) {
			Bitmap bitmap = null;
			try {
				if (source.toLowerCase().startsWith("http")) { // 온라인 이미지인 경우
					InputStream in = new URL(source).openStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} else { // 로컬 이미지
					InputStream in = new URL("file://"+targetPath+"/"+source).openStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				}
				if (bitmap != null) {
					int w = bitmap.getWidth(); // 원이미지 가로
					int h = bitmap.getHeight(); // 원이미지 세로
					int re[] = calculateSize(w, h); // 조정 가로,세로
					int nw = re[0]; // 조정 가로
					int nh = re[1]; // 조정 세로
					// A scaled copy is made only when calculateSize changed a dimension, and the
					// original is recycled once the copy exists.
					if (nh != h || nw != w) {
						Bitmap scaled = Bitmap.createScaledBitmap(bitmap, nw, nh, true); // 재조정
						bitmap.recycle();
						bitmap = scaled;
					}
				}
			} catch (OutOfMemoryError o) {
				// Running out of memory finishes the activity and this image is skipped.
				pActivity.finish();
				bitmap = null;
			} catch (IOException e) {
				bitmap = null;
			}catch (Exception e) {
				bitmap = null;
			}
			return bitmap;
		}
	}

	/**
	 * 터치된 좌표의 글자의 오프셋을 찾음
	 * 
	 * @param x X좌표(단말좌표)
	 * @param y Y좌표(단말좌표)
	 * @return 오프셋
	 */
	private Integer findOffsetForPosition(float x, float y) {
		// Returns null until the TextView has a layout; the coordinates go to the layout
		// unchanged, and the offset indexes the current page's text, not the full book.
		Integer offset = null;
		if (childViewer != null && childViewer.getLayout() != null) {
			Layout layout = childViewer.getLayout();

			// getLineForVertical clamps, so a touch below the last line still maps to the last
			// line.
			int line = layout.getLineForVertical((int) y);
			offset = layout.getOffsetForHorizontal(line, x);
		}
		return offset;
	}

	/**
	 * 터치된 좌표의 SPAN 을 가져옴
	 * 
	 * @param x
	 * @param y
	 * @param c_span
	 * @return
	 */
	private <A> A[] getSpansAt(float x, float y, Class<A> c_span) {
		// Returns null rather than an empty array when no offset can be found.
		Object[] spans = null;
		Integer offset = findOffsetForPosition(x, y);
		CharSequence text = childViewer.getText();

		if (offset != null && text instanceof Spanned) {
			spans =  ((Spanned) text).getSpans(offset,
					offset, c_span);
		}
		return (A[]) spans;
		
	}
	
	/**
	 * 터치된 좌표의 SpanLink 를 가져옴
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public ClickableSpan[] getLinkAt(float x, float y) {
		return getSpansAt(x, y,ClickableSpan.class);
	}

	/*
	 * Begin NoteText Region
	 */
	public static class SelectedWord {
		/**
		 * Offsets index the current page's text; the start is inclusive and the end exclusive, as
		 * built by getWordAt.
		 */
		private int startOffset;
		private int endOffset;
		private CharSequence text;

		public SelectedWord(int startOffset, int endOffset, CharSequence text) {
			this.startOffset = startOffset;
			this.endOffset = endOffset;
			this.text = text;
		}

		public int getStartOffset() {
			return startOffset;
		}

		public int getEndOffset() {
			return endOffset;
		}

		/**
		 * A null text reads as an empty string.
		 */
		public CharSequence getText() {
			if (text == null) {
				return "";
			} else {
				return text;
			}
		}
	}

	/**
	 * Holds a single page of text and keeps a back reference to its BookViewer, set in init.
	 */
	public static class InnerViewer extends TextView {
		private BookViewer bookViewer;

		public InnerViewer(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public void setBookViewer(BookViewer bookViewer) {
			this.bookViewer = bookViewer;
		}
	}
	
	/**
	 * Notes carry offsets into the full text; setPageText treats kind 0 as a bookmark, kind 2 as a
	 * yellow highlight and kind 3 as a red underline.
	 */
	List<ReadNote> notes=new ArrayList<ReadNote>();
	
	/**
	 * Returns the id of the first highlight or underline note overlapping the range, or -1;
	 * bookmarks are ignored. A note matches if it contains sPoint, contains ePoint, or lies inside
	 * the range, with both ends inclusive; for example, a note from 10 to 20 matches the range 20
	 * to 30.
	 */
	public int isInReadNote(int sPoint, int ePoint) {
		int noteId=-1;
		for (ReadNote n:notes){
			if(n.getNoteKind()==3||n.getNoteKind()==2){
				if((n.getStartPoint()<=sPoint && n.getEndPoint()>=sPoint)||
						(n.getStartPoint()<=ePoint && n.getEndPoint()>=ePoint)
						||(n.getStartPoint()>=sPoint && n.getEndPoint()<=ePoint)){
					noteId=n.getNoteId();
					break;
				}
			}
		}
		return noteId;
	}
	
	private static boolean isBoundaryCharacter(char c) {
		// Only these characters end a word; letters, digits and any other punctuation, such as ?
		// or ;, count as part of it.
		char boundaryChars[] = { ' ', '.', ',', '"', '\'', '\n', '\t', ':', '!', '\'' };

		boolean isBoundary = false;
		for (int i = 0; i < boundaryChars.length; i++) {
			if (boundaryChars[i] == c) {
				isBoundary = true;
				break;
			}
		}
		return isBoundary;
	}

	/**
	 * Expands left and right from the touched character to the nearest boundary characters, then
	 * drops them. Example: in "a cat sat", touching index 3 grows the slice to " cat " and gives
	 * SelectedWord(2, 5, "cat"). A touched boundary character, or a word with no boundary before
	 * it or after it in the page text, gives null, because the final check needs startIdx > 0 and
	 * endIdx < length.
	 */
	public SelectedWord getWordAt(float x, float y) {
		SelectedWord selectedWord = null;
		if (childViewer != null) {
			CharSequence text = childViewer.getText();
			if (text.length() != 0) {
				Integer startOffset = findOffsetForPosition(x, y);
				if (startOffset != null && startOffset >= 0
						&& startOffset <= text.length() - 1) {
					if (!isBoundaryCharacter(text.charAt(startOffset))) {
						int start = Math.max(0, startOffset - 1);
						int end = Math.min(text.length(), startOffset + 1);
						CharSequence word = text.subSequence(start, end);
						while (start > 0 && !isBoundaryCharacter(word.charAt(0))) {
							start--;
							word = text.subSequence(start, end);
						}
						if (word.length() == 0) {
							// do nothing there is no word in here
						} else {
							while (end < text.length()
									&& !isBoundaryCharacter(word
											.charAt(word.length() - 1))) {
								end++;
								word = text.subSequence(start, end);
							}
							int startIdx = 0;
							int endIdx = word.length();
							
							if (isBoundaryCharacter(word.charAt(0))) { // 첫 글자가 문장부호 이면 제외
								startIdx = 1;
								start++;
							}

							if (isBoundaryCharacter(word
									.charAt(word.length() - 1))) {
								endIdx = word.length() - 1;
								end--;
							}
							if (startIdx > 0 && startIdx < word.length()
									&& endIdx < word.length()) {
								word = word.subSequence(startIdx, endIdx);
								selectedWord = new SelectedWord(start, end,
										word);
							}
						}
					}
				}
			}
		}
		return selectedWord;
	}

	public int getSelectionStart() {
		// Selection offsets refer to the current page's text in the inner TextView.
		return childViewer.getSelectionStart();
	}

	public int getSelectionEnd() {
		return childViewer.getSelectionEnd();
	}

	public void setTextSelectionCallback(TextSelectionCallback callback) {
		// Installs TextSelectionActions, built with the callback and this viewer, as the custom
		// action mode for text selection.
		childViewer
				.setCustomSelectionActionModeCallback(new TextSelectionActions(
						getContext(), callback, this));
	}

	public String getSelectedText() {
		return childViewer.getText()
				.subSequence(getSelectionStart(), getSelectionEnd()).toString();
	}

	/**
	 * Colors are strings for Color.parseColor, such as "#FFFFFF"; an unrecognized font name keeps
	 * the current typeface. Size and spacing change where pages break, so loaded text is
	 * repaginated through setRefresh.
	 */
	public void setViewerOption(String bg,String ft,float ls,String font,int fsize) {
		pActivity.llViewer.setBackgroundColor(Color.parseColor(bg));
		this.childViewer.setBackgroundColor(Color.parseColor(bg));
		this.setBackgroundColor(Color.parseColor(bg));
		
		this.childViewer.setTextColor(Color.parseColor(ft));
		
		this.childViewer.setLineSpacing(ls, (float) 1.0);
		
		if("monospace".equals(font)){
			this.childViewer.setTypeface(Typeface.MONOSPACE);
		}else if("sans".equals(font)){
			this.childViewer.setTypeface(Typeface.SANS_SERIF);
		}else if("nanumgothic".equals(font)){
			this.childViewer.setTypeface(Typeface.createFromAsset(pActivity.getAssets(),"NanumGothic.mp3"));
		}
		
		lineSpace=ls;
		// The size is in dp, so the same value looks alike on different screen densities.
		this.childViewer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fsize);

		if(this.text!=null){
			setRefresh();
		}
	}
	 
	/**
	 * Only colors change here; setRefresh still recomputes the pages and redraws the current one.
	 */
	public void setNightView(float ls,String font,int fsize) {
		pActivity.llViewer.setBackgroundColor(Color.BLACK);
		this.childViewer.setBackgroundColor(Color.BLACK);
		this.setBackgroundColor(Color.BLACK);
		
		this.childViewer.setTextColor(Color.DKGRAY);
		
		if(this.text!=null){
			setRefresh();
		}
	}
	
	public void setDayView() {
		pActivity.llViewer.setBackgroundColor(Color.WHITE);
		this.childViewer.setBackgroundColor(Color.WHITE);
		this.setBackgroundColor(Color.WHITE);
		
		this.childViewer.setTextColor(Color.BLACK);
		
		if(this.text!=null){
			setRefresh();
		}
	}
	
	/**
	 * Maps a full-text offset to the zero-based page whose start is the last one not past it.
	 * Example: with offsets [0, 120, 250], offset 130 stops at i=2 and gives page 1, while 300
	 * matches no start and the last-page check gives 2. An empty offsets list throws.
	 */
	public int getPageNumByCharOffset(int charOffset){
		int nPageNum=0;
		for(int i=0;i<offsets.size();i++){
			Ln.d(i+"/"+ offsets.get(i));
			if(charOffset<offsets.get(i)){
				nPageNum=i-1;
				break;
			}
		}
		if(charOffset>=offsets.get(offsets.size()-1)){
			nPageNum=offsets.size()-1;
		}

		return nPageNum;
	}
	
	/**
	 * Repaginates the stored text at the current width, height and lineSpace, keeps curPageNum
	 * while it still exists and otherwise goes back to page 0, then updates the slider and the
	 * page label.
	 */
	public void setRefresh(){
		offsets = getPageOffset(text,lineSpace);
		this.text = text;
		totalPageNum=offsets.size();
		pActivity.sNavi.setMax(totalPageNum-1);
		if(totalPageNum>=curPageNum+1){
			setPageText(curPageNum);
		}else{
			curPageNum=0;
			setPageText(curPageNum);
		}
		pActivity.setPageNumber(curPageNum, totalPageNum);
	}
	
	/**
	 * Returns the page count; offsets must be rebuilt before text is replaced so that setPageText
	 * slices the new text with its own page starts.
	 */
	public int setChildViewerText(Spannable text) {
		offsets = getPageOffset(text,lineSpace);
		this.text = text;
		// A remembered page that no longer exists falls back to page 0, as in setRefresh.
		if(curPageNum>=offsets.size()){
			curPageNum=0;
		}
		setPageText(curPageNum);
		return offsets.size();
	}
	
	public void setPageText(int nPage){
		int maxLeng;
		// maxLeng is this page's exclusive end: the next page's start, or the text length on the
		// last page.
		if(nPage+1>=offsets.size()){
			maxLeng=text.length();
		}else{
			maxLeng=offsets.get(nPage+1);
		}
		
		// The icon is reset to the pale color with no bookmark id, then the first kind-0 note that
		// starts within [page start, maxLeng) turns it red and records its id.
		pActivity.item.setIcon(new IconDrawable(pActivity, Iconify.IconValue.fa_bookmark).color(Color.parseColor("#BCCFE6")).actionBarSize());
		pActivity.pBookmarkId=-1;
		if(!pActivity.isPreView){
			for (ReadNote r:notes){
				if(r.getNoteKind()==0){
					if(offsets.get(nPage)<=r.getStartPoint() && maxLeng>r.getStartPoint()){
						pActivity.item.setIcon(new IconDrawable(pActivity, Iconify.IconValue.fa_bookmark).color(Color.RED).actionBarSize());
						pActivity.pBookmarkId=r.getNoteId();
						break;
					}
				}
			}
		}
		
		// Android's line.separator is "\n"; each pass cuts at the last separator, which is the
		// trailing one, until none is left at the end.
		CharSequence cs=getTextForPage(text, offsets, nPage);
		while (cs.toString().endsWith(System.getProperty("line.separator"))) {
			if (cs.toString().endsWith(System.getProperty("line.separator"))) {
				cs = cs.subSequence(0, cs.toString().lastIndexOf(System.getProperty("line.separator")));
			}
		}
		// The note spans go on this page copy, so the full text never collects them.
		SpannableStringBuilder sb=new SpannableStringBuilder(cs);
		
		if(!pActivity.isPreView){
			int note_start,note_end;
			for (ReadNote r:notes){
				note_start=-1;note_end=-1;
				
				// Note offsets are shifted to page-relative ones. Example: for a page covering 120
				// to 250, a note from 130 to 140 gives 10–20, one from 200 to 300 gives 80–129,
				// and one from 100 to 140 gives 0–20.
				if(offsets.get(nPage)<=r.getStartPoint() && maxLeng>=r.getEndPoint()){ // 시작과 끝다 이 페이지에 포함
					note_start=r.getStartPoint()-offsets.get(nPage);
					note_end=r.getEndPoint()-offsets.get(nPage);
				}else if(offsets.get(nPage)<=r.getStartPoint() && maxLeng>r.getStartPoint() && maxLeng<r.getEndPoint()){ // 시작만 포함(끝지점은 다음페이지에)
					note_start=r.getStartPoint()-offsets.get(nPage);
					note_end=maxLeng-offsets.get(nPage)-1;
				}else if(offsets.get(nPage)<r.getEndPoint() && offsets.get(nPage)>r.getStartPoint()){ // 끝만 포함(시작지점이 이전페이지에) 또는 페이지 전체
					note_start=0;
					note_end=Math.min(r.getEndPoint(), maxLeng)-offsets.get(nPage);
				}
				// The trailing line separators trimmed above are not in sb, so a span stops at its end.
				note_end=Math.min(note_end, sb.length());
				
				// -1 marks a note that does not touch this page.
				if(note_start!=-1 && note_end!=-1){
					if(r.getNoteKind()==3){
						sb.setSpan(new UnderlineSpan(), note_start, note_end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						sb.setSpan(new ForegroundColorSpan(Color.RED), note_start, note_end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					}else if(r.getNoteKind()==2){
						sb.setSpan(new BackgroundColorSpan(Color.YELLOW), note_start, note_end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					}
				}
			}
		}
		childViewer.setText(sb);													// 현재페이지 텍스트 지정
	}
	
	/**
	 * nIndex번째 페이지의 텍스트 반환
	 * 
	 * @param text
	 * @param offsets
	 * @param nIndex
	 * @return
	 */
	private CharSequence getTextForPage(Spannable text, List<Integer> offsets,
			int nIndex) {
		// Returns null for an empty offset list or a negative index; the last index, or any larger
		// one, runs from the last start to the end, and if that start lies outside the text the
		// whole text is returned.
		CharSequence result = text;
		if (offsets.size() < 1 || nIndex < 0) {
			text = null;
			result = null;
		} else {
			if(nIndex>=(offsets.size()-1)){
				//--- 마지막 페이지
				int start = offsets.get(offsets.size()-1);
				if(start>=0 && start<=(text.length()-1)){
					result=text.subSequence(start, text.length());
				}
			}else{
				int start = offsets.get(nIndex);
				int end = offsets.get(nIndex + 1);
				// The page runs up to the next page's start. Example: offsets [0, 120, 250], page 0
				// returns characters 0–119.
				result = text.subSequence(start, end);
			}
		}
		return result;
	}

	/**
	 * 현재 페이지의 시작 문자 위치를 반환함.
	 * 
	 * @return 시작 오프셋
	 */
	public int getTopLeftPosition()
	{
		// Full-text offset where the current page starts; a page number past the end falls back to
		// the last page's start, and no pages gives 0.
		int result;
		if(offsets.isEmpty()){
			result=0;
		}else if(curPageNum>=offsets.size()){
			result=offsets.get(offsets.size()-1);
		}else{
			result=offsets.get(curPageNum);
		}
		
		return result;
	}
	
	/**
	 * 텍스트 레이아웃이 담을수 있는 페이지별 시작 위치를 계산함.
	 * 
	 * @param text
	 * @param nSpace
	 * @return List<Integer>
	 */
	public List<Integer> getPageOffset(CharSequence text,float nSpace) {
		List<Integer> result = new ArrayList<Integer>();

		TextPaint paint = childViewer.getPaint();
		int width = childViewer.getWidth();

		StaticLayout staticLayout = new StaticLayout(text, paint, width,
				Layout.Alignment.ALIGN_NORMAL, 1.0f,nSpace, true);

		if (staticLayout == null) {
			result = new ArrayList<Integer>();
		} else {
			staticLayout.draw(new Canvas());
			int height = getHeight();

			int lineCount = staticLayout.getLineCount();
			int index = -1;
			int pos = 0;
			while (index < lineCount - 1) {
		         int bottom = pos;	
					
		         int topLine = staticLayout.getLineForOffset(bottom);
	            
	            index= staticLayout.getLineForVertical(staticLayout.getLineTop(topLine) + height);
	             
		         // A line taller than the view, such as a large image, would give the same line
		         // again, so the step is forced forward by one line.
		         if(index == topLine)
		                 index = topLine + 1;
		         
	            int end = staticLayout.getLineEnd(index - 1);
				if (end > bottom) {
					String check = text.subSequence(bottom, end).toString();
					// A stretch that is only white space adds no page, but pos still moves past
					// it.
					if(check.trim().length()>0){
						result.add(bottom);
					}
					pos = staticLayout.getLineStart(index);
				}
			}
		}
		return result;

	}

	/**
	 * 이미지 크기 조정 기능
	 * 
	 * @param w
	 * @param h
	 * @return 조정이 필요없을 경우 원본 크기, 조정이 필요한 경우 조정된 크기; 조정된 크기가 모두 0 이하이면 원본크기
	 *         크기 조정은 단말기의 크기를 벗어나는 비율로 계산됨
	 */
	private int[] calculateSize(int w, int h) {
		// Shrinks images larger than the view in either dimension to one pixel less than the view
		// while keeping the aspect ratio: height first, then width if the result is still too
		// wide. Example: in a 720×1200 view, a 1000×500 image has ratio 2, giving nh 1199 and nw
		// 2398, so it becomes 719×359.
		int re[] = new int[] { w, h };
		int vheight = getHeight();
		int vwidth = getWidth();
		if (w > vwidth || h > vheight) {
			// conversion tablet size
			float ratio = (float) w / (float) h; // ratio
			int nh = vheight - 1;
			int nw = (int) ((float) nh * ratio);
			if (nw > vwidth - 1) {
				nw = vwidth - 1;
				nh = (int) ((float) nw * (1.0f / ratio));
			}
			// Before the view has a size, both values come out at zero or less, and the original
			// dimensions are kept.
			if (nw > 0 || nh > 0) {
				re[0] = nw;
				re[1] = nh;
			}
		}
		return re;
	}

}
