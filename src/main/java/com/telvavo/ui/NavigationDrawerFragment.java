/*
 * Builds the drawer's menu as a plain list view in code and attaches it to the host's DrawerLayout
 * only once setUp is called; until then clicks still post events, but nothing opens or closes.
 * Selection reaches the host through the singleton Bus injected in onCreate, so the fragment holds
 * no reference to its host's handler. The action bar's home button is also handled here, where it
 * toggles the drawer.
 */
package com.telvavo.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.squareup.otto.Bus;
import com.telvavo.Injector;
import com.telvavo.events.NavItemSelectedEvent;

import javax.inject.Inject;

/**
 * The navigation drawer's menu. A chosen entry closes the drawer and is posted on the bus as a
 * NavItemSelectedEvent with its position, which the resumed host screen handles.
 */
public class NavigationDrawerFragment extends SherlockFragment {
	// Positions as the hosts' handlers read them.
	private static final String[] ITEMS = { "내 책장", "관심작품", "읽은 작품", "작품검색", "신간&베스트", "포인트 구매", "독서노트", "환경설정" };

	/**
	 * Filled by Injector.inject in onCreate; it is the graph's single Bus, so the host receives
	 * what is posted here.
	 */
	@Inject protected Bus eventBus;

	private DrawerLayout drawerLayout;
	private View fragmentContainerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before onCreateView, whose click handler uses eventBus.
		Injector.inject(this);
		// Without this, the fragment's onOptionsItemSelected would not be called for the home
		// button.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, ITEMS));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Null until setUp runs.
				if (drawerLayout != null)
					drawerLayout.closeDrawer(fragmentContainerView);
				// Posted after the close request, so the event goes out even when no drawer is
				// attached.
				eventBus.post(new NavItemSelectedEvent(position));
			}
		});
		return listView;
	}

	/**
	 * Joins the fragment to its drawer. The host's own drawer listener stays in place.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		// fragmentId names the view that holds this fragment inside the drawer layout; that view
		// is what the drawer opens and closes, so this must run once the activity's views exist.
		this.fragmentContainerView = getActivity().findViewById(fragmentId);
		this.drawerLayout = drawerLayout;
	}

	public boolean isDrawerOpen() {
		// False until setUp has supplied a drawer.
		return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView);
	}

	/** The action bar's home button opens and closes the drawer. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home && drawerLayout != null) {
			if (isDrawerOpen())
				drawerLayout.closeDrawer(fragmentContainerView);
			else
				drawerLayout.openDrawer(fragmentContainerView);
			return true;
		}
		// Other items, and a home press with no drawer attached, go to the default handling.
		return super.onOptionsItemSelected(item);
	}
}
