/*
 * Shows the user's books as a paged shelf of three rows with three covers each, and switches
 * between three lists chosen by buttons, the navigation drawer or the OwnType extra. SetContent
 * marks the chosen button and starts RetrieveContents, whose result resets the page before
 * fillBookCase adds covers, gaps and arrow icons to the emptied rows. GetImageCache then downloads
 * each cover missing from bookcovers, swaps it into its slot and caches it. Touches on the table,
 * rows and covers reach onTouch and two gesture detectors, whose flings or edge presses call
 * GoNextPage or GoPrevPage. bLockCase blocks reloads and page turns from the start of a load until
 * fillBookCase ends.
 */
package com.telvavo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.telvavo.BootstrapApplication;
import com.telvavo.BootstrapServiceProvider;
import com.telvavo.R;
import com.telvavo.core.domain.ContentListItem;
import com.telvavo.events.NavItemSelectedEvent;
import com.telvavo.util.Ln;
import com.telvavo.util.UIUtils;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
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

public class BookCaseBGActivity extends BootstrapFragmentActivity implements View.OnTouchListener {
    /**
     * A fling turns the page only if its horizontal travel is over SWIPE_MIN_DISTANCE pixels and
     * its vertical drift stays within SWIPE_MAX_OFF_PATH. For example, a press at x=300 released
     * at x=200 with 30 px of drift moves 100 px and turns to the next page.
     */
    private static final int           SWIPE_MIN_DISTANCE         = 80;
    private static final int           SWIPE_MAX_OFF_PATH         = 250;
    private static final int           SWIPE_THRESHOLD_VELOCITY   = 200;

    public static Context              mContext;
    Activity act                                                  = this;

    /**
     * Scaled covers keyed by content id, reused across page changes. They are recycled in
     * onDestroy, and emptied on OutOfMemoryError during a download.
     */
    public HashMap<Integer, Bitmap>    bookcovers;
    int margin =55;
    /**
     * Zero-based index of the page shown; page n holds items n*9 through n*9+8 of contents. It is
     * reset to 0 whenever a new list arrives.
     */
    int curPageIndex = 0;
    public List<ContentListItem>       contents;

    /**
     * Selects the list: 0, 1 and 2 match the bookcase, favorite and read buttons. onCreate
     * overwrites the initial 10 with the OwnType extra, and SetContent compares against this value
     * to skip reloading the list already shown.
     */
    public int                         selectedOwnType            = 10;
    /**
     * Index into contents of the next item fillBookCase places. It starts at curPageIndex*9 and
     * ends one past the last item placed.
     */
    public int                         offset                     = 0;
    /**
     * Cover size in pixels, set by calcImageSize. Downloaded covers, the placeholder and blank
     * slots are all scaled or created at this size.
     */
    public int							    imageWidth = 0;
    public int                         imageHeight                = 0;
    
    /**
     * 10 dp in pixels, used for the gap between covers. px20dp is twice that: the width of the
     * column at each row end, which is also the touch zone for the page arrows.
     */
    private int                        px10dp=0;
    private int                        px20dp=0;
    /**
     * Set when SetContent starts a load and cleared at the end of fillBookCase. While it is set,
     * SetContent only shows a toast and the page does not turn, as the load refills the rows.
     */
    boolean bLockCase = false;
    
    private DrawerLayout               drawerLayout;
    private NavigationDrawerFragment   navigationDrawerFragment;

    private ActionBarDrawerToggle      drawerToggle;

    private CharSequence               drawerTitle;

    private CharSequence               title;

    LayoutInflater                     inflater;

    @InjectView(R.id.b_mybookcase)
    Button                             btnBookCase;
    @InjectView(R.id.b_readbookcase)
    Button                             btnRead;
    @InjectView(R.id.b_favoritebookcase)
    Button                             btnFavorite;
    @InjectView(R.id.store_table)
    TableLayout                        store_table;
    @InjectView(R.id.r_caserow1)
    TableRow                           tr1;
    @InjectView(R.id.r_caserow2)
    TableRow                           tr2;
    @InjectView(R.id.r_caserow3)
    TableRow                           tr3;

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
     * Layout params shared by every cover slot that fillBookCase adds.
     */
    TableRow.LayoutParams              params;
    TableRow                           tr;

    @Inject
    protected BootstrapServiceProvider serviceProvider;

    /**
     * Detector for touches on the table and rows. Its listener's onDown returns true, so onTouch
     * claims each press, and the view keeps receiving the rest of the gesture for fling detection.
     */
    private GestureDetector            gestureScanner;
    /**
     * Detector for touches on cover slots. Its onDown returns false, so a plain press is not
     * claimed here and falls through to super.onTouchEvent.
     */
    private GestureDetector            gestureScanner4Img;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener fields are already set here, because instance field initializers run when
        // the object is constructed, before onCreate.
        gestureScanner = new GestureDetector(this, simpleOnGestureListener);
        gestureScanner4Img = new GestureDetector(this, simpleOnGestureListener4Img);

        // Window features must be requested before setContentView adds content, or the platform
        // rejects the request.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.bookcasebg_activity);
        // Fills the @InjectView fields from the layout just set. Every later use of the rows,
        // frames and shadow views relies on this step.
        Views.inject(this);

        setTitle(getString(R.string.app_name));
        // Both titles hold the same text, so the action bar title stays the same whether the
        // drawer is open or closed.
        title = drawerTitle = getTitle();
        bookcovers = new HashMap<Integer, Bitmap>();

        // enable ActionBar app icon to behave as action to toggle nav
        // drawer
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {

            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(final View view) {
                getSupportActionBar().setTitle(title);
                supportInvalidateOptionsMenu();
            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(final View drawerView) {
                getSupportActionBar().setTitle(drawerTitle);
                supportInvalidateOptionsMenu();
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);

        navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

        // Set up the drawer.
        navigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

        if (navigationDrawerFragment.isDrawerOpen()) {
            drawerLayout.closeDrawer(findViewById(R.id.navigation_drawer));
        }

        getSupportActionBar().setSubtitle("책장");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeButtonEnabled(true);

        setSupportProgressBarIndeterminateVisibility(false);

        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The table and each of its rows send touches to onTouch, so a swipe anywhere on the shelf
        // can turn the page.
        store_table.setOnTouchListener(this);
        tr1.setOnTouchListener(this);
        tr2.setOnTouchListener(this);
        tr3.setOnTouchListener(this);
        // Cover size must be known before the first fillBookCase, which follows the load that
        // onStart starts.
        calcImageSize();
        px10dp=Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        px20dp = px10dp * 2;
        contents = new ArrayList<ContentListItem>();
        // Without the extra, the first list is 0.
        selectedOwnType = getIntent().getIntExtra("OwnType", 0);
    }

    
    
    @Override
    protected void onStart() {
        super.onStart();
        // force makes SetContent reload even though selectedOwnType already equals this type, so
        // the list is fetched again each time the activity starts.
        SetContent(selectedOwnType, true);
    }

    @Override
    protected void onDestroy() {
        // Frees the pixel memory of every downloaded cover kept in bookcovers. The placeholder and
        // blank slot bitmaps are not in the map.
        if( bookcovers != null)
        {
            for( int i : bookcovers.keySet() )
            {
                if( bookcovers.get(i) != null )
                    bookcovers.get(i).recycle();
            }
        }
        super.onDestroy();
    }
    
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Item id 1 is the value that onOptionsItemSelected matches to open the edit screen.
        com.actionbarsherlock.view.MenuItem menuItem = menu.add(Menu.NONE, 1, 1, "편집");
        menuItem.setIcon(new IconDrawable(this, Iconify.IconValue.fa_th_list).color(Color.parseColor("#BCCFE6")).actionBarSize());
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    /*
     * Called when a particular item from the overflow menu is selected
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        Intent i;
        switch (item.getItemId()) {
            case 1:
                i = new Intent(getApplicationContext(), BookCaseEditActivity.class);
                // The edit screen receives the list type currently shown.
                i.putExtra("SelectedOwnType", selectedOwnType);
                startActivity(i);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Subscribe
    public void onNavigationItemSelected(final NavItemSelectedEvent event) {
        // Positions 0–2 switch the shelf list only when that list is not already shown, so
        // choosing the current list does not reload it. Positions 3–7 leave for other screens.
        switch (event.getItemPosition()) {
            case 0:
                if( selectedOwnType != 0 )
                    SetContent(0, false);
                break;
            case 1:
                if( selectedOwnType != 1 )
                    SetContent(1, false);
                break;
            case 2:
                if( selectedOwnType != 2 )
                    SetContent(2, false);
                break;
            case 3:
                navigateToBookSearch(false);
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

    /**
     * The three button handlers call SetContent without force, so pressing the button of the list
     * already shown does nothing.
     */
    public void btnMyBookCase_Click(View v)
    {
        SetContent(0, false);
    }

    public void btnMyFavorite_Click(View v)
    {
        SetContent(1, false);
    }

    public void btnMyRead_Click(View v)
    {
        SetContent(2, false);
    }
    

    /**
     * Switches the shelf to list ownType. While bLockCase is set it only shows a toast. Otherwise,
     * if the type differs or force is set, it locks, empties the rows at once, colours the chosen
     * shadow with selected_button_shadow and the other two with unselected_button_shadow, then
     * starts RetrieveContents. For example, ownType 2 marks vRead and unmarks vBookCase and
     * vFavorite.
     */
    public void SetContent(int ownType, boolean force)
    {
        if( bLockCase )
        {
            UIUtils.showToast(this, "불러오는 중입니다...");
        }
        else
        {
            if( selectedOwnType != ownType || force )
            {
                bLockCase = true;
                clearContent();
                // This must be set before the task starts, because doInBackground reads this field
                // to choose which list to request.
                selectedOwnType = ownType;
                if( ownType == 0 )
                    vBookCase.setBackgroundColor(getResources().getColor(R.color.selected_button_shadow));
                else
                    vBookCase.setBackgroundColor(getResources().getColor(R.color.unselected_button_shadow));
                if( ownType == 1 )
                    vFavorite.setBackgroundColor(getResources().getColor(R.color.selected_button_shadow));
                else
                    vFavorite.setBackgroundColor(getResources().getColor(R.color.unselected_button_shadow));
                if( ownType == 2 )
                    vRead.setBackgroundColor(getResources().getColor(R.color.selected_button_shadow));
                else
                    vRead.setBackgroundColor(getResources().getColor(R.color.unselected_button_shadow));

                new RetrieveContents(this).execute("");
            }
        }
    }
    /**
     * Height: screen height minus the action bar height and a further 113 dp, divided by three
     * rows, then 80%. Width: screen width minus 30 dp on each side, divided by three. At density 1
     * on a 480x800 screen with a 48 px bar: 800-48-113=639, 639/3=213 with integer division,
     * 213*0.8 rounds to 170 px high; (480-60)/3=140 px wide.
     */
    public void calcImageSize()
    {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
      
        int screenH = dm.heightPixels;
        int screenW = dm.widthPixels;

        Ln.d("Width : " + dm.widthPixels);
        int h=0;
        TypedValue tv = new TypedValue();
        // If the attribute does not resolve, h stays 0 and no bar height is subtracted.
        if(getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            h = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
        }
        Resources r = getResources();
        float px,pxw;
        px=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 113, r.getDisplayMetrics());
        pxw=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, r.getDisplayMetrics());
        
        h = screenH-h-(int)px;

        // 행 높이의 80%만 사용한다.
        h = (int)Math.round((h/3) * 0.8);
        int spec =  View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        store_table.measure(spec, spec);

        Bitmap icon = BitmapFactory.decodeResource(getApplicationContext().getResources(),R.drawable.bookcover);

        imageHeight = h;
        imageWidth = Math.round((screenW-pxw*2)/3); 
        Ln.d( "Img Width:" + imageWidth );
    }

    /**
     * Builds one page in the three emptied rows. Each row gets a px20dp end column, three cover
     * slots separated by px10dp gaps, and another end column. In the middle row the end columns
     * become left and right chevrons when an earlier or later page exists. Callers must empty the
     * rows first with clearContent, or the new views are appended after the old ones.
     */
    private void fillBookCase() {
        // The first item of the page, for example item 18 on page index 2.
        offset = curPageIndex * 9;
        Bitmap tempCover = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.bookcoverdefault);

        // One scaled placeholder is shared by every slot whose cover is still downloading.
        Bitmap tmpImg = Bitmap.createScaledBitmap(tempCover, imageWidth, imageHeight, false);
        // An image already of that size comes back as itself and is kept.
        if( tmpImg != tempCover )
            tempCover.recycle();
        
        ImageView img;
        params = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        View margin;
        
        for (int i = 0; i < 3; i++) {
            final TableRow ctr = (TableRow) store_table.getChildAt(i);
            // The left arrow appears only after the first page. Otherwise a blank view of the same
            // size keeps the columns aligned.
            if( i == 1 && curPageIndex > 0 ) 
            {
                TextView tv = new TextView(getBaseContext());
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
                Iconify.setIcon(tv, Iconify.IconValue.fa_chevron_left);
                ctr.addView(tv, px20dp, imageHeight);
            }
            else
            {
                margin = new View(getBaseContext());
                ctr.addView(margin, px20dp, imageHeight);
            }
            for (int j = 0; j < 3; j++) {
                img = new ImageView(getBaseContext());
                img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // contents is null when RetrieveContents caught an exception. In that case the
                // screen is closed instead of drawing a shelf.
                if( contents == null )
                {
                    UIUtils.showToast(this, "정보를 불러오는 중 에러가 발생했습니다.");
                    this.finish();
                    return;
                }
                // Slots past the end of the list get an empty bitmap of cover size so the grid
                // keeps its shape. For example, 11 items on page index 1 fill items 9 and 10, then
                // seven blank slots.
                if (contents.size() > offset) {
                    // The click listener needs the item index as it is now, because offset keeps
                    // advancing as the loop runs.
                    final int curOffset = offset;
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent bookInfoIntent = new Intent(getApplicationContext(), BookInfoActivity.class);
                            bookInfoIntent.putExtra("ContentId", contents.get(curOffset).getContentId());
                            
                            startActivity(bookInfoIntent);                            
                        }
                    });

                    // A cached cover is reused. Otherwise the placeholder is shown until
                    // GetImageCache replaces it and stores the download.
                    if (bookcovers.containsKey(contents.get(offset).getContentId())) {
                        img.setImageBitmap(bookcovers.get(contents.get(offset).getContentId()));
                    } else {
                        img.setImageBitmap(tmpImg);
                        new GetImageCache(contents.get(offset).getBookCoverUrl(), contents.get(offset).getContentId() ,img).execute("");
                    }

                    offset++;
                } else {
                    img.setImageBitmap(Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888));
                }
                // Covers also send touches to onTouch, so a fling that starts on a cover still
                // turns the page.
                img.setOnTouchListener(this);
                img.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHeight));
                
                ctr.addView(img, params);
                if( j<2 )
                {
                    margin = new View(getBaseContext());
                    ctr.addView(margin, px10dp, imageHeight);
                }
            }
            // The right arrow appears only if items exist past this page. With 10 items, page 0
            // gets it (10 > 9), but page 1 does not (10 > 18 is false).
            if( i == 1 && contents.size() > (curPageIndex+1)*9 ) 
            {
                TextView tv = new TextView(getBaseContext());
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
                Iconify.setIcon(tv, Iconify.IconValue.fa_chevron_right);
                ctr.addView(tv, px20dp, imageHeight);
            }
            else
            {
                margin = new View(getBaseContext());
                ctr.addView(margin, px20dp, imageHeight);
            }
        }
        // Releases the lock set by SetContent, so page turns and new loads are allowed again.
        bLockCase = false;        
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consumed = true;
        // Views whose class simple name is ImageView are cover slots. Every other sender is the
        // table or a row.
        if( v.getClass().getSimpleName().equalsIgnoreCase("ImageView"))
        {
            if (gestureScanner4Img.onTouchEvent(event))
                return consumed;
        }
        else
        {
            // On a press the shelf detector always reports the event as handled. The press's x in
            // the touched view then picks the page: left of px20dp goes back, within px20dp of the
            // table's right edge goes forward.
            if (gestureScanner.onTouchEvent(event))
            {
                // PrevButton or NextButton clicked?
                if( event.getX() < px20dp )
                {
                    GoPrevPage();
                }
                else if( event.getX() > store_table.getWidth() - px20dp )
                {
                    GoNextPage();
                }
                return consumed;
            }
        }
        // The result of super.onTouchEvent decides whether this touch counts as consumed.
        consumed = super.onTouchEvent(event);
        return consumed;
    }

    /**
     * The page count rounds up: 10 items give ceil(10/9)=2 pages, so page 0 can advance but page 1
     * returns false. Before rebuilding the rows, it paints a snapshot of the current shelf as
     * llBookCase's background and hides fBookCase. 50 ms later fBookCase slides back in with
     * right_in over that snapshot. It does nothing and returns false while a load holds the lock.
     */
    public boolean GoNextPage()
    {
        boolean retValue = false;
        int pageCount = (int)Math.ceil(contents.size()/(double)9);
        if( pageCount > curPageIndex+1 && !bLockCase )
        {
            llBookCase.setBackgroundDrawable(new BitmapDrawable( GetDummyImage() ));
            fBookCase.setVisibility(View.GONE);
            clearContent();
            curPageIndex++;
            fillBookCase();
            Handler handler = new Handler();
            
            final Runnable runnable = new Runnable() {

                 @Override
                 public void run() {
                     fBookCase.startAnimation(AnimationUtils.loadAnimation(act, R.anim.right_in));                     
                     fBookCase.setVisibility(View.VISIBLE);
                 }
             };
             // The animation is posted to the main thread, so it runs after this call has rebuilt
             // the rows.
             handler.postDelayed(runnable,50);
             retValue = true;        
        }
        return retValue;
    }
    
    /**
     * Puts a snapshot of the current page into fDummyCase and shows it, hides fBookCase, then
     * rebuilds the rows for the previous index. 50 ms later the snapshot leaves with left_out and
     * fBookCase is shown again. Returns false on the first page or while locked.
     */
    public boolean GoPrevPage()
    {
        boolean retValue = false;
        if( curPageIndex > 0 && !bLockCase )
        {
            iDummyImage.setImageBitmap(GetDummyImage());

            fDummyCase.setVisibility(View.VISIBLE);
            fBookCase.setVisibility(View.GONE);
            clearContent();
            curPageIndex--;
            fillBookCase();
            Handler handler = new Handler();
            final Runnable runnable = new Runnable() {

                 @Override
                 public void run() {
                     fDummyCase.startAnimation(AnimationUtils.loadAnimation(act, R.anim.left_out));                     
                     fDummyCase.setVisibility(View.GONE);
                     fBookCase.setVisibility(View.VISIBLE);
                 }
             };
             handler.postDelayed(runnable,50);
             retValue = true;        
        }
        return retValue;
    }
    
    /**
     * Draws fBookCase into a new bitmap of its current width and height. Both page-turn methods
     * call it before clearContent, so it captures the old page.
     */
    private Bitmap GetDummyImage() {
        Bitmap b = Bitmap.createBitmap(fBookCase.getWidth(), fBookCase.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        fBookCase.layout(0,0,fBookCase.getLayoutParams().width, fBookCase.getLayoutParams().height);
        fBookCase.draw(c);
        return b;
    }

    /**
     * Empties the first three children of store_table, which are cast to TableRow. fillBookCase
     * relies on these rows being empty.
     */
    private void clearContent() {
        ((TableRow) store_table.getChildAt(0)).removeAllViews();
        ((TableRow) store_table.getChildAt(1)).removeAllViews();
        ((TableRow) store_table.getChildAt(2)).removeAllViews();
    }
    
    GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

                                                                @Override
                                                                public boolean onDown(MotionEvent e) {
                                                                    // Returning true makes onTouch claim the press, so
                                                                    // the row or table keeps receiving the gesture and
                                                                    // onFling can fire.
                                                                    return true;
                                                                }

                                                                @Override
                                                                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                                                                    boolean bResult = false;
                                                                    try {
                                                                        Ln.d("Into Fling");
                                                                        // e1 is the press and e2 the release. Too much
                                                                        // vertical drift cancels the fling. Leftward travel
                                                                        // goes to the next page, rightward travel to the
                                                                        // previous one.
                                                                        if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                                                                            return false;
                                                                        if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) {
                                                                            bResult = GoNextPage();
                                                                        } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) {
                                                                            bResult = GoPrevPage();
                                                                        }
                                                                    } catch (Exception e) {
                                                                        Ln.d(e);
                                                                    }
                                                                    Ln.d(Boolean.valueOf(bResult));
                                                                    return bResult;
                                                                }

                                                            };


    GestureDetector.SimpleOnGestureListener simpleOnGestureListener4Img = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning false leaves the press unclaimed by this detector, so the cover's own
            // click handling can still see it.
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean bResult = false;
            try {
                Ln.d("Into Fling");
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;
                // The fling rules match the shelf listener, so a swipe over a cover turns the page
                // the same way.
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE ) {
                    bResult = GoNextPage();
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE ) {
                    bResult = GoPrevPage();
                }
            } catch (Exception e) {
                Ln.d(e);
            }
            Ln.d(Boolean.valueOf(bResult));
            return bResult;
        }
        
    };

	/**
	 * Loads the list for selectedOwnType for the logged-in user off the main thread. Any exception
	 * is logged and gives null, which fillBookCase then treats as an error.
	 */
	class RetrieveContents extends AsyncTask<String, Void, List<ContentListItem>> {
		BookCaseBGActivity activity;

		public RetrieveContents(BookCaseBGActivity act) {
			activity = act;
		}
		@Override
		protected List<ContentListItem> doInBackground(final String... uri) {
			List<ContentListItem> userContent = null;
			try {

				userContent = serviceProvider.getService(activity)
						.getUserContent( BootstrapApplication.getInstance().getLoginUserId(), selectedOwnType );
			} catch (Exception e) {
				Ln.d(e);
			}
			return userContent;
		}

		@Override
		protected void onPostExecute(final List<ContentListItem> contents) {
			super.onPostExecute(contents);
			// Back on the main thread, a new list always starts at page 0. SetContent has already
			// emptied the rows.
			activity.curPageIndex = 0;
			activity.offset = 0;
            activity.contents = contents;
            fillBookCase();
		}

	}
	
	
	/**
	 * Downloads one cover from url and scales it to imageWidth by imageHeight. On the main thread
	 * it then shows the cover in its ImageView and stores it in bookcovers under contentId. A
	 * malformed URL or an I/O failure leaves the placeholder shown and caches nothing, so the next
	 * fill tries again.
	 */
	class GetImageCache extends AsyncTask<String, Void, Bitmap> {
		String url;
		int contentId;
		ImageView img;
		/**
		 * Set on the worker thread and read in onPostExecute. AsyncTask runs onPostExecute only
		 * after doInBackground has returned.
		 */
		boolean outOfMemory;
		public GetImageCache(String url, int contentId, ImageView img) {
			this.url = url;
			this.contentId = contentId;
			this.img = img;
		}
		@Override
		protected Bitmap doInBackground(String... uri) {
			Bitmap cover = null;
			try 
			{
				URL imageURL = null;
				try 
				{
				    imageURL = new URL(url.toString());
				} 
				catch (MalformedURLException e) 
				{					    
                    return cover;
				} 
				catch (Exception e) 
			    {
				    Ln.d(e);
				    return null;
			    }
				if( imageURL == null )
                    return cover;
				try 
				{
					// The stream is read whole by decodeStream before the bitmap is scaled to the
					// shelf's cover size.
					HttpURLConnection conn = (HttpURLConnection) imageURL.openConnection();
					BufferedInputStream bis = new BufferedInputStream(conn.getInputStream(), 1024);
					Bitmap tmpBitmap = BitmapFactory.decodeStream(bis);
					cover =	Bitmap.createScaledBitmap(tmpBitmap, imageWidth, imageHeight, false);
					if( cover != tmpBitmap )
						tmpBitmap.recycle();
					bis.close();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				} 
				catch (OutOfMemoryError o)
				{
				    // On OutOfMemoryError onPostExecute drops every cached cover on the main
				    // thread; they are not recycled, as the shelf may still show them.
				    outOfMemory = true;
                    return null;
				}
			} catch (Exception e) {
				Ln.d(e);
				return null;
			}
			return cover;
		}

		@Override
		protected void onPostExecute(final Bitmap bm) {
			super.onPostExecute(bm);
			if (outOfMemory)
				bookcovers.clear();
			// Only successful downloads are cached, so a later fill of this page shows the cover
			// without a new request.
			if (bm != null) 
			{
				img.setImageBitmap(bm);
				bookcovers.put(contentId, bm);
			}
		}

	}
}
