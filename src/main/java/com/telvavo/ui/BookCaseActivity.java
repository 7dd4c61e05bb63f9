/*
 * Shows a bookcase screen that holds a grid of fixed book titles inside a navigation-drawer
 * layout, and tapping a cover opens EBookViewerActivity. onCreate connects the layout, the
 * injected views, a drawer toggle, the drawer fragment and the grid adapter, in that order.
 * onPostCreate and onConfigurationChanged keep the toggle in step with the drawer. The inner
 * adapter reaches the activity through act to get its inflater and to start the viewer.
 */
package com.telvavo.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.actionbarsherlock.view.Menu;
import com.telvavo.BootstrapServiceProvider;
import com.telvavo.R;

import javax.inject.Inject;

public class BookCaseActivity extends BootstrapFragmentActivity {
    @Inject
    protected BootstrapServiceProvider serviceProvider;

    @InjectView(R.id.b_mybookcase)
    Button btnBookCase;
    @InjectView(R.id.b_favoritebookcase)
    Button btnFavorite;
    @InjectView(R.id.b_readbookcase)
    Button btnRead;

    @InjectView(R.id.gridview)
    GridView gBookCase;
    /**
     * The inner adapter reads this reference when it is constructed, to obtain the layout inflater
     * service.
     */
    Activity act = this;


    private NavigationDrawerFragment navigationDrawerFragment;

    private CharSequence drawerTitle;
    private CharSequence title;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content view exists, so this call comes
        // ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookcase_activity);
        // Fills the @InjectView fields from the inflated layout. It has to follow setContentView,
        // and it has to precede gBookCase.setAdapter or the grid field would still be null.
        Views.inject(this);
        setTitle("책장");

        // Both titles start with the value just set, so the toggle callbacks put back the same
        // text on open and on close.
        title = drawerTitle =  getTitle();
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        // On open or close, the toggle swaps the action bar title and rebuilds the options menu.
        drawerToggle =  new ActionBarDrawerToggle(
                this,drawerLayout,
                R.drawable.ic_drawer,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close){
            @Override
            public void onDrawerClosed(View drawerView) {
                getSupportActionBar().setTitle(title);
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                getSupportActionBar().setTitle(drawerTitle);
                supportInvalidateOptionsMenu();
            }
        };

        // The fragment is declared in the layout, so it can be found by id only after
        // setContentView. setUp then receives that id together with the drawer layout.
        navigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

        navigationDrawerFragment.setUp(R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        gBookCase.setAdapter(new BookItemAdaptor());
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after state restore so that the toggle's indicator matches whether the drawer is
        // open or closed.
        drawerToggle.syncState();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the configuration change so the toggle can reload its resources.
        drawerToggle.onConfigurationChanged(newConfig);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.bootstrap, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Backs the grid with a fixed array: getCount returns the array length, while getItem returns
     * null and getItemId returns 0 for every position.
     */
    public class BookItemAdaptor extends BaseAdapter{
        /**
         * Twelve copies of one title followed by ten of another, which gives getCount a result of
         * 22.
         */
        private String[] bookTitles = {
                "Prototype and script.aculo.us",
                "Prototype and script.aculo.us",
                "Prototype and script.aculo.us",
                "Prototype and script.aculo.us",
                "Prototype and script.aculo.us",
                "Prototype and script.aculo.us",
                "Prototype and script.aculo.us",
                "Prototype and script.aculo.us",
                "Prototype and script.aculo.us",
                "Prototype and script.aculo.us",
                "Prototype and script.aculo.us",
                "Prototype and script.aculo.us",
                "책1", "책1", "책1", "책1", "책1", "책1", "책1", "책1", "책1",
                "책1"
        };
        LayoutInflater inflater = (LayoutInflater)act.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        //책 영역 설정

        public int getCount() {
            return bookTitles.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused. A new one is inflated without attaching it, because the
            // GridView adds the returned view itself.
            if(convertView==null){
                convertView = inflater.inflate(R.layout.bookcase_item, parent, false);
            }
            ImageView bookCover = (ImageView)convertView.findViewById(R.id.i_bookcover);
            TextView bookTitle = (TextView)convertView.findViewById(R.id.t_booktitle);
            // position is always below getCount, so the index stays inside the array.
            bookTitle.setText(bookTitles[position]);
            // Each bind sets a new listener that replaces any listener left on a recycled cell;
            // every cover opens the same viewer and passes no extras.
            bookCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent myIntent = new Intent(getApplicationContext(), EBookViewerActivity.class);
                    startActivity(myIntent);
                }
            });
            return convertView;
        }

    }

}
