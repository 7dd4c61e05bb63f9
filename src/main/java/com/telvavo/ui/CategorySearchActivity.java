/*
 * Shows a category browser. Three parent buttons pick a parent category, and that parent's child
 * categories appear as cover images in a three-by-three grid of table rows, nine per page, with
 * horizontal flings turning the page. onCreate starts RetrieveCategoryParent, whose result labels
 * the buttons and calls SetContent(0). SetContent starts RetrieveCategory, whose result resets
 * paging and calls fillBookCase. fillBookCase starts one GetImageCache per uncached cover, and
 * each one fills its image and the shared categoryCovers map. bLockCase blocks parent switches
 * from SetContent until fillBookCase ends, and the one progress dialog is shown and dismissed
 * along this path.
 */
package com.telvavo.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import butterknife.InjectView;

import com.telvavo.BootstrapServiceProvider;
import com.telvavo.R;
import com.telvavo.core.domain.CategoryParent;
import com.telvavo.core.domain.ContentCategory;
import com.telvavo.events.NavItemSelectedEvent;
import com.telvavo.util.Ln;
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

public class CategorySearchActivity extends BootstrapFragmentActivity implements
		View.OnTouchListener {

	/**
	 * The inject adapter fills this field, and the background tasks use it to fetch parent and
	 * child categories.
	 */
	@Inject
	protected BootstrapServiceProvider serviceProvider;
	/**
	 * The view injector fills these fields from the layout, and the button labels come from the
	 * fetched parent categories.
	 */
	@InjectView(R.id.b_parent1)
	Button bParent1;
	@InjectView(R.id.b_parent2)
	Button bParent2;
	@InjectView(R.id.b_parent3)
	Button bParent3;

	@InjectView(R.id.store_table)
	TableLayout store_table;
	@InjectView(R.id.r_caserow1)
	TableRow tr1;
	@InjectView(R.id.r_caserow2)
	TableRow tr2;
	@InjectView(R.id.r_caserow3)
	TableRow tr3;

	@InjectView(R.id.v_BookCaseShadow)
	View vBookCase;
	@InjectView(R.id.v_FavoriteShadow)
	View vFavorite;
	@InjectView(R.id.v_ReadShadow)
	View vRead;

	@InjectView(R.id.ll_bookcase)
	LinearLayout llBookCase;
	@InjectView(R.id.f_bookcase)
	FrameLayout fBookCase;
	@InjectView(R.id.f_dummycase)
	FrameLayout fDummyCase;
	@InjectView(R.id.i_dummyimage)
	ImageView iDummyImage;

	/**
	 * Holds the child categories of the selected parent. RetrieveCategory replaces the whole list
	 * when it finishes, and every slot index in the grid refers into it.
	 */
	private List<ContentCategory> lstCategories;
	/**
	 * Holds the parent category ids in button order, so index 0 belongs to bParent1.
	 */
	private List<Integer> lstParentId;
	/**
	 * Scaled covers keyed by category id, kept across page turns and parent switches, so a cover
	 * downloads again only after the map is cleared.
	 */
	private HashMap<Integer, Bitmap> categoryCovers;
	private LayoutInflater inflater;
	private TableRow.LayoutParams params;
	private ProgressDialog progress;
	private GestureDetector gestureScanner;
	private GestureDetector gestureScanner4Img;
	private Activity activity = CategorySearchActivity.this;
	/**
	 * curPageIndex is the zero-based page shown, and offset is the list index of the next grid
	 * slot while fillBookCase runs.
	 */
	private int curPageIndex = 0;
	private int offset = 0;
	private int imageWidth = 0;
	private int imageHeight = 0;
	/**
	 * SetContent reloads only when the chosen parent id differs from this value, so the first
	 * SetContent(0) loads categories only if the first parent id is not 10.
	 */
	private int selectedParentId = 10;
	/**
	 * Stays true from a parent switch until fillBookCase finishes, and during that time SetContent
	 * only shows a toast.
	 */
	private boolean bLockCase = false;
	/**
	 * These limits are in pixels and are compared with the raw coordinates of the fling's start
	 * and end events.
	 */
	private static final int SWIPE_MIN_DISTANCE = 80;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	private NavigationDrawerFragment navigationDrawerFragment;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Grid images are told apart from the table and rows by their simple class name, and they
		// go to the detector whose onDown returns false.
		if (v.getClass().getSimpleName().equalsIgnoreCase("ImageView")) {
			if (gestureScanner4Img.onTouchEvent(event)) {
				return true;
			}
		} else {
			if (gestureScanner.onTouchEvent(event)) {
				Ln.d("Scanner");
				return true;
			}
		}
		// When the detector does not consume the event, the result comes from the activity's own
		// onTouchEvent.
		return super.onTouchEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both detectors are built before the touch listeners below are attached and before
		// fillBookCase hands them to the images.
		gestureScanner = new GestureDetector(this, simpleOnGestureListener);
		gestureScanner4Img = new GestureDetector(this,
				simpleOnGestureListener4Img);

		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.categorysearch_activity);
		setTitle(getString(R.string.app_name));
		getSupportActionBar().setSubtitle("작품검색");
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
				R.drawable.ic_drawer, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close) {
			@Override
			public void onDrawerClosed(View view) {
				supportInvalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				supportInvalidateOptionsMenu();
			}
		};

		drawerLayout.setDrawerListener(drawerToggle);

		navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		navigationDrawerFragment.setUp(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout));

		if (navigationDrawerFragment.isDrawerOpen()) {
			drawerLayout.closeDrawer(findViewById(R.id.navigation_drawer));
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		setSupportProgressBarIndeterminateVisibility(false);

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The table and all three rows send touches to onTouch, so a fling over empty grid space
		// also turns the page.
		store_table.setOnTouchListener(this);
		tr1.setOnTouchListener(this);
		tr2.setOnTouchListener(this);
		tr3.setOnTouchListener(this);

		// calcImageSize measures the injected store_table, so it has to run after setContentView.
		calcImageSize();
		categoryCovers = new HashMap<Integer, Bitmap>();
		lstParentId = new ArrayList<Integer>();
		lstCategories = new ArrayList<ContentCategory>();
		// The dialog stays up until fillBookCase posts its dismissal, or until the parent fetch
		// fails.
		progress = ProgressDialog.show(CategorySearchActivity.this, "",
				"처리중입니다.");
		new RetrieveCategoryParent().execute("");
	}

	@Subscribe
	public void onNavigationItemSelected(final NavItemSelectedEvent event) {
		// Drawer positions 0 to 2 open the bookcase tabs and 4 to 7 open other screens, while
		// position 3 and any other value do nothing.
		switch (event.getItemPosition()) {
		case 0:
			navigateToBookCase(0, false);
			break;
		case 1:
			navigateToBookCase(1, false);
			break;
		case 2:
			navigateToBookCase(2, false);
			break;
		case 4:
			navigateToNewNBest(false);
			break;
		case 5:
			navigateToPayment();
			break;
		case 6:
			navigateToReadNote();
			break;
		case 7:
			navigateToConfig();
			break;
		default:
			break;
		}
	}

	GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true keeps the detector following the gesture so that it can report a
			// fling later.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			boolean bReturn = false;
			try {

				Ln.d("Into Fling");

				// A fling that drifts more than 250 px vertically is ignored. For example, a fling
				// from x=400 to x=250 moves 150 px left, which is more than 80, so it turns to the
				// next page.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return bReturn;

				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) {
					bReturn = GoNextPage();
				}
				// left to right swipe
				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) {
					bReturn = GoPrevPage();
				}
			} catch (Exception e) {
				Ln.d(e);
			}

			Ln.d(bReturn);
			return bReturn;
		}
	};

	GestureDetector.SimpleOnGestureListener simpleOnGestureListener4Img = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning false leaves the down event unconsumed, so the image's click listener can
			// still open the category while later move events can still make up a fling.
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			boolean bReturn = false;
			try {

				Ln.d("Into Fling");

				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return bReturn;

				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) {
					bReturn = GoNextPage();
				}
				// left to right swipe
				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) {
					bReturn = GoPrevPage();
				}
			} catch (Exception e) {
				Ln.d(e);
			}

			Ln.d(bReturn);
			return bReturn;
		}
	};

	/**
	 * Each handler passes its button's index into lstParentId.
	 */
	public void btnParent1_Click(View v) {
		SetContent(0);
	}

	public void btnParent2_Click(View v) {
		SetContent(1);
	}

	public void btnParent3_Click(View v) {
		SetContent(2);
	}

	/**
	 * Sizes each grid cover as one third of the screen height left after the action bar and a 113
	 * dp header, scaled by 0.8, with the width chosen to keep the cover's aspect ratio.
	 */
	public void calcImageSize() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int height = metrics.heightPixels;

		int actionBarHeight = 0;
		TypedValue tv = new TypedValue();
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
					getResources().getDisplayMetrics());

		float headHeight = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 32 + 48 + 33, getResources()
						.getDisplayMetrics());

		height = height - actionBarHeight - (int) headHeight;
		// The division is an integer division before the 0.8 is applied. For example, 1920 px
		// minus 168 minus 339 leaves 1413, then 1413/3 = 471, and 471 * 0.8 rounds to 377.
		height = (int) Math.round(height / 3 * 0.8);

		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		store_table.measure(w, h);

		Bitmap b = BitmapFactory.decodeResource(getApplicationContext()
				.getResources(), R.drawable.bookcover);
		int b_h = b.getHeight();
		int b_w = b.getWidth();

		// The ratio is also computed in integers. For example, a 200x300 cover at height 377 gives
		// 75400/300 = 251.
		int neww = Math.round((b_w * height) / b_h);

		imageWidth = neww;
		imageHeight = height;
	}

	private void clearContent() {
		tr1.removeAllViews();
		tr2.removeAllViews();
		tr3.removeAllViews();
	}

	/**
	 * Switches to the parent at the given button index. It locks the grid, clears the rows,
	 * highlights the chosen shadow view and starts the fetch for that parent.
	 */
	public void SetContent(int parentIndex) {
		if (bLockCase) {
			UIUtils.showToast(CategorySearchActivity.this, "불러오는 중입니다...");
			return;
		} else if (selectedParentId != lstParentId.get(parentIndex)) {
			if (!progress.isShowing())
				progress = ProgressDialog.show(CategorySearchActivity.this, "",
						"처리중입니다.");
			bLockCase = true;
			clearContent();
			selectedParentId = lstParentId.get(parentIndex);
			if (parentIndex == 0) {
				vBookCase.setBackgroundColor(getResources().getColor(
						R.color.selected_button_shadow));
			} else {
				vBookCase.setBackgroundColor(getResources().getColor(
						R.color.unselected_button_shadow));
			}
			if (parentIndex == 1) {
				vFavorite.setBackgroundColor(getResources().getColor(
						R.color.selected_button_shadow));
			} else {
				vFavorite.setBackgroundColor(getResources().getColor(
						R.color.unselected_button_shadow));
			}
			if (parentIndex == 2) {
				vRead.setBackgroundColor(getResources().getColor(
						R.color.selected_button_shadow));
			} else {
				vRead.setBackgroundColor(getResources().getColor(
						R.color.unselected_button_shadow));
			}
			new RetrieveCategory().execute("");
		} else {
			// When the same parent is chosen again, nothing reloads and only the dialog is closed.
			if (progress != null) {
				progress.hide();
				progress.dismiss();
			}
		}
	}

	private void fillBookCase() {
		// Dummy Image 생성
		offset = curPageIndex * 9;

		Bitmap b = BitmapFactory.decodeResource(getApplicationContext()
				.getResources(), R.drawable.bookcoverdefault);
		Bitmap newb = Bitmap.createScaledBitmap(b, imageWidth, imageHeight,
				false);
		// An image already of that size comes back as itself and is kept.
		if (newb != b)
			b.recycle();

		for (int i = 0; i < 3; i++) {
			Ln.d(i);
			for (int j = 0; j < 3; j++) {
				Ln.d(j);
				// Assumes that child i of the table is row i.
				TableRow ctr = (TableRow) store_table.getChildAt(i);
				ImageView img = new ImageView(getBaseContext());
				params = new TableRow.LayoutParams(
						TableRow.LayoutParams.WRAP_CONTENT,
						TableRow.LayoutParams.WRAP_CONTENT);
				img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				// Slots past the end of the list get an empty bitmap of the same size, so a short
				// last page keeps its grid shape. For example, with 20 categories page 2 fills two
				// covers and seven blanks.
				if (lstCategories.size() > offset) {
					// The index is copied because offset keeps advancing while the click listener
					// reads it later.
					final int curOffset = offset;
					img.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent bookSearchIntent = new Intent(
									getApplicationContext(),
									BookSearchActivity.class);
							bookSearchIntent
									.putExtra(
											"CategoryId",
											lstCategories.get(curOffset)
													.getCategoryId());
							bookSearchIntent.putExtra(
									"CategoryParentId",
									lstCategories.get(curOffset)
											.getCategoryParentId());
							startActivity(bookSearchIntent);
						}
					});
					if (categoryCovers.containsKey(lstCategories.get(offset)
							.getCategoryId())) {
						img.setImageBitmap(categoryCovers.get(lstCategories
								.get(offset).getCategoryId()));
					} else {
						// The placeholder stays until the download finishes and replaces it in
						// this view.
						img.setImageBitmap(newb);

						new GetImageCache(lstCategories.get(offset)
								.getCategoryCoverUrl(), lstCategories
								.get(offset).getCategoryId(), img)
								.execute("");
					}
					offset = offset + 1;
				} else {
					img.setImageBitmap(Bitmap.createBitmap(imageWidth,
							imageHeight, Bitmap.Config.ARGB_8888));
				}
				// Covers send their touches to onTouch too, so a fling that starts on a cover
				// still turns the page.
				img.setOnTouchListener(this);
				img.setLayoutParams(new LinearLayout.LayoutParams(imageWidth,
						imageHeight));
				ctr.addView(img, params);
			}
		}

		// The dialog closes 300 ms after the grid is filled, not at once.
		handler = new Handler();
		if (progress != null) {
			runnable = new Runnable() {
				public void run() {
					progress.hide();
					progress.dismiss();
				}
			};
			handler.postDelayed(runnable, 300);
		}
		// Unlocks parent switching once the grid is rebuilt. Cover downloads may still be running
		// at this point.
		bLockCase = false;
	}

	/**
	 * Copies what fBookCase currently shows into a new bitmap of its size. The page-turn methods
	 * show this copy while the grid is rebuilt behind it.
	 */
	private Bitmap GetDummyImage() {
		Bitmap b = Bitmap.createBitmap(fBookCase.getWidth(),
				fBookCase.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		fBookCase.layout(0, 0, fBookCase.getLayoutParams().width,
				fBookCase.getLayoutParams().height);
		fBookCase.draw(c);
		return b;
	}

	public boolean GoNextPage() {
		boolean bRet = false;
		// Rounds up to whole pages. For example, 20 categories give 3 pages, so a next page exists
		// only while curPageIndex is 0 or 1.
		int iPageCount = (int) Math.ceil((double) lstCategories.size() / 9.0);
		if (iPageCount > curPageIndex + 1) {
			// The old page stays visible as the background while fBookCase is hidden, refilled,
			// and slid in 50 ms later with right_in.
			llBookCase.setBackgroundDrawable(new BitmapDrawable(
					GetDummyImage()));
			fBookCase.setVisibility(View.GONE);
			clearContent();
			curPageIndex = curPageIndex + 1;
			fillBookCase();
			Handler handler = new Handler();
			Runnable runnable = new Runnable() {
				public void run() {
					fBookCase.startAnimation(AnimationUtils.loadAnimation(
							activity, R.anim.right_in));
					fBookCase.setVisibility(View.VISIBLE);
				}
			};
			handler.postDelayed(runnable, 50);
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Puts a snapshot of the old page into the fDummyCase overlay, refills fBookCase for the
	 * previous page, then animates the overlay out with left_out. It returns false on the first
	 * page.
	 */
	public boolean GoPrevPage() {
		boolean bRet = false;
		if (curPageIndex > 0) {
			iDummyImage.setImageBitmap(GetDummyImage());
			fDummyCase.setVisibility(View.VISIBLE);
			fBookCase.setVisibility(View.GONE);
			clearContent();
			curPageIndex = curPageIndex - 1;
			fillBookCase();
			Handler handler = new Handler();
			Runnable runnable = new Runnable() {
				public void run() {
					fDummyCase.startAnimation(AnimationUtils.loadAnimation(
							activity, R.anim.left_out));
					fDummyCase.setVisibility(View.GONE);
					fBookCase.setVisibility(View.VISIBLE);
				}
			};
			handler.postDelayed(runnable, 50);
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Fetches the parent categories in the background. Any exception is logged and turned into a
	 * null result.
	 */
	class RetrieveCategoryParent extends AsyncTask<String, Void, List<CategoryParent>> {

		public RetrieveCategoryParent() {

		}

		@Override
		protected List<CategoryParent> doInBackground(String... params) {
			List<CategoryParent> lstReturn = null;
			try {
				lstReturn = serviceProvider.getService(activity)
						.getCategoryParent();
			} catch (Exception e) {
				Ln.d(e);
			}
			return lstReturn;
		}

		@Override
		protected void onPostExecute(List<CategoryParent> result) {
			super.onPostExecute(result);
			// A list labels the three buttons, records their ids by index and loads the first
			// parent. A null result closes the dialog, shows a toast and finishes the activity.
			if (result != null) {
				if (result.get(0) != null) {
					bParent1.setText(result.get(0).getCategoryParentName());
					lstParentId.add(0, result.get(0).getCategoryParentId());
				}
				if (result.get(1) != null) {
					bParent2.setText(result.get(1).getCategoryParentName());
					lstParentId.add(1, result.get(1).getCategoryParentId());
				}
				if (result.get(2) != null) {
					bParent3.setText(result.get(2).getCategoryParentName());
					lstParentId.add(2, result.get(2).getCategoryParentId());
				}
				SetContent(0);
			} else {
				progress.hide();
				progress.dismiss();
				UIUtils.showToast(CategorySearchActivity.this,
						"카테고리 정보를 불러오는 중 오류가 발생했습니다.");
				finish();
			}
		}

	}

	/**
	 * Fetches the child categories of selectedParentId, and a failure gives null.
	 */
	class RetrieveCategory extends
			AsyncTask<String, Void, List<ContentCategory>> {

		public RetrieveCategory() {

		}

		@Override
		protected List<ContentCategory> doInBackground(String... params) {
			List<ContentCategory> lstReturn = null;
			try {
				bLockCase = true;
				lstReturn = serviceProvider.getService(activity)
						.getContentCategory(selectedParentId);
			} catch (Exception e) {
				Ln.d(e);
			}
			return lstReturn;
		}

		@Override
		protected void onPostExecute(List<ContentCategory> result) {
			super.onPostExecute(result);
			// Each new list starts on the first page.
			curPageIndex = 0;
			offset = 0;
			// a failed request shows an empty bookcase
			lstCategories = result != null ? result
					: new ArrayList<ContentCategory>();
			fillBookCase();
		}

	}

	/**
	 * Downloads one category cover, scales it to the grid size and, once it completes, shows it in
	 * the given ImageView and stores it in categoryCovers under its category id.
	 */
	class GetImageCache extends AsyncTask<String, Void, Bitmap> {
		String url;
		int categoryId;
		ImageView img;
		boolean outOfMemory;

		public GetImageCache(String url, int categoryId, ImageView img) {
			this.url = url;
			this.categoryId = categoryId;
			this.img = img;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			URL bookCoverURL = null;
			BufferedInputStream bookCoverBIS = null;
			HttpURLConnection conn = null;
			Bitmap bitmapTemp = null;
			Bitmap bitmapBookCover = null;
			try {
				// A null url throws here and falls to the generic catch, which leaves bookCoverURL
				// null so the task returns null below.
				bookCoverURL = new URL(url.toString());
			} catch (MalformedURLException e1) {
				return bitmapBookCover;
			} catch (Exception e2) {
				Ln.d(e2);
			}
			if (bookCoverURL == null)
				return bitmapBookCover;
			try {
				conn = (HttpURLConnection) bookCoverURL.openConnection();
				bookCoverBIS = new BufferedInputStream(conn.getInputStream(),
						1024);
				bitmapTemp = BitmapFactory.decodeStream(bookCoverBIS);
				// Scaling to the calculated size makes cached covers fit every slot without
				// scaling them again.
				bitmapBookCover = Bitmap.createScaledBitmap(bitmapTemp,
						imageWidth, imageHeight, false);
				if (bitmapBookCover != bitmapTemp)
					bitmapTemp.recycle();
				bookCoverBIS.close();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError ome) {
				// onPostExecute drops every cached cover on the main thread when memory runs out,
				// so later fills download them again. They are not recycled, as the grid may
				// still show them.
				outOfMemory = true;
				bitmapBookCover = null;
			} catch (Exception e2) {
				Ln.d(e2);
				bitmapBookCover = null;
			}
			return bitmapBookCover;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if (outOfMemory)
				categoryCovers.clear();
			// A null result leaves the placeholder in place and caches nothing, so the next fill
			// tries the download again.
			if (result != null) {
				img.setImageBitmap(result);
				categoryCovers.put(categoryId, result);
			}
		}
	}

}
