/*
 * Shows the home screen: a portrait activity with three button-and-label shortcuts for read notes,
 * points and configuration, plus a navigation drawer whose item choices arrive as bus events.
 * onCreate sets window options before any content, injects the views, configures the action bar
 * and drawer toggle, then hands the drawer layout to NavigationDrawerFragment. The button handlers
 * and onNavigationItemSelected all route to inherited navigateTo methods.
 */
package com.telvavo.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.telvavo.BootstrapServiceProvider;
import com.telvavo.R;
import com.telvavo.events.NavItemSelectedEvent;
import com.joanzapata.android.iconify.Iconify;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class MyHomeActivity extends BootstrapFragmentActivity
{
    /**
     * Set by MyHomeActivity$$InjectAdapter through its serviceProvider binding, which is why it is
     * not private.
     */
    @Inject protected BootstrapServiceProvider serviceProvider;
    /**
     * These view fields stay null until Views.inject runs in onCreate; package access lets the
     * view injector assign them.
     */
    @InjectView(R.id.b_readnote) Button btnReadNote;
    @InjectView(R.id.b_point) Button btnPoint;
    @InjectView(R.id.b_config) Button btnConfig;
    @InjectView(R.id.t_readnote) TextView tReadNote;
    @InjectView(R.id.t_point) TextView tPoint;
    @InjectView(R.id.t_config) TextView tConfig;

    private NavigationDrawerFragment navigationDrawerFragment;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    private CharSequence drawerTitle;
    private CharSequence title;


    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        // Window features must be requested before content is added, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature( Window.FEATURE_INDETERMINATE_PROGRESS );
        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );

        super.onCreate( savedInstanceState );

        setContentView( R.layout.myhome_activity );
        // Must follow setContentView, since the injector finds the buttons and labels by id in the
        // layout just set.
        Views.inject( this );

        setTitle( getString( R.string.app_name ) );
        // Both titles take the app name just set, so drawerTitle and title start out equal.
        title = drawerTitle = getTitle();

        drawerLayout = ( DrawerLayout ) findViewById( R.id.drawer_layout );

        getSupportActionBar().setSubtitle( "My Home" );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        getSupportActionBar().setHomeButtonEnabled( true );
        setSupportProgressBarIndeterminateVisibility( false );// 不出現此progress bar

        drawerToggle = new ActionBarDrawerToggle(
                this ,
                drawerLayout ,
                R.drawable.ic_drawer ,
                R.string.navigation_drawer_open ,
                R.string.navigation_drawer_close
        ){
            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed( View view ){
                super.onDrawerClosed( view );
                supportInvalidateOptionsMenu();// creates call to onPrepareOptionsMenu()
            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened( View drawerView ){
                super.onDrawerOpened( drawerView );
                supportInvalidateOptionsMenu();// creates call to onPrepareOptionsMenu()
            }
        };

        // apply the drawer toggle as a DrawerListener
        drawerLayout.setDrawerListener( drawerToggle );

        // The fragment comes from the layout inflated above; if that layout lacks it, the setUp
        // call below throws NullPointerException.
        navigationDrawerFragment = ( NavigationDrawerFragment ) getSupportFragmentManager().findFragmentById( R.id.navigation_drawer );

        // Set up the drawer.
        navigationDrawerFragment.setUp(
                R.id.navigation_drawer ,
                ( DrawerLayout ) findViewById( R.id.drawer_layout ) );

        // If the fragment reports its drawer open at start, it is closed so the home screen is
        // visible first.
        if( navigationDrawerFragment.isDrawerOpen() )
            drawerLayout.closeDrawer( findViewById( R.id.navigation_drawer ) );

        // Each label gets a Font Awesome glyph beside its button: pencil for read note, money for
        // point, cog for config.
        Iconify.setIcon( tReadNote , Iconify.IconValue.fa_pencil_square_o );
        Iconify.setIcon( tPoint , Iconify.IconValue.fa_money );
        Iconify.setIcon( tConfig , Iconify.IconValue.fa_cog );
    }


    /**
     * Each click handler ignores the clicked view and only navigates; the point button reaches
     * payment, the same target as drawer item 5.
     */
    public void btnReadNote_Click( View view )
    {
        navigateToReadNote();
    }


    public void btnPoint_Click( View view )
    {
        navigateToPayment();
    }


    public void btnConfig_Click( View view )
    {
        navigateToConfig();
    }


    /**
     * Otto calls this for each NavItemSelectedEvent posted while this activity is registered on
     * the bus.
     */
    @Subscribe
    public void onNavigationItemSelected( NavItemSelectedEvent event )
    {
        // Positions 0 to 2 open the book case with that same index, so item 1 calls
        // navigateToBookCase(1, false); positions outside 0 to 6 match no case and do nothing.
        switch( event.getItemPosition() )
        {
            case 0:
                navigateToBookCase( 0 , false );
                break;
            case 1:
                navigateToBookCase( 1 , false );
                break;
            case 2:
                navigateToBookCase( 2 , false );
                break;
            case 3:
                // search book
                navigateToBookSearch( false );
                break;
            case 4:
                // search new and best
                navigateToNewNBest( false );
                break;
            case 5:
                // accounting
                navigateToPayment();
                break;
            case 6:
                // read note
                navigateToReadNote();
                break;
        }
    }

}
