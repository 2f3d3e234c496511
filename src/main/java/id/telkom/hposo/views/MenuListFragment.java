/*
 * Builds the side menu as a fixed list of entries, each a map of title, icon resource id and type,
 * where "Separator" rows head groups of "Menu" rows. MenuListAdapter renders the list.
 * onListItemClick maps a clicked position to the screen to open and finishes the current activity
 * each time. Positions follow the order in which onActivityCreated adds entries, so inserting or
 * moving an entry means renumbering the switch. A static helper ends the cached Facebook session.
 */
package id.telkom.hposo.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.facebook.Session;

import id.telkom.hposo.CityInfoActivity;
import id.telkom.hposo.DashboardActivity;
import id.telkom.hposo.PoiListActivity;
import id.telkom.hposo.PoiListActivityNew;
import id.telkom.hposo.R;
import id.telkom.hposo.TripPlanActivity;
import id.telkom.hposo.adapter.MenuListAdapter;
import id.telkom.hposo.model.Category;
import id.telkom.hposo.model.Poi;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuListFragment extends ListFragment {
	/**
	 * Map keys read for each row. KEY_TYPE is "Menu" for an entry, or "Separator" for a heading
	 * that has no icon and no case in onListItemClick.
	 */
	public static final String KEY_TITLE = "title";
	public static final String KEY_ICON = "icon";
	public static final String KEY_TYPE = "type";
	
	/**
	 * Entries in display order; the index of each is the position handled in onListItemClick.
	 */
	ArrayList<HashMap<String, String>> menusList = new ArrayList<HashMap<String, String>>();
	MenuListAdapter menuAdapter;
	
    private Poi poi;
    private ProgressDialog dialog; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.menu_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		poi = new Poi(getActivity());
		
		// Entries are added in display order. Home is at 0, the Feature heading at 1, Trip Plan at
		// 2 and the Explore Poso heading at 3. The categories follow, from Best Destination at 4
		// to About Poso at 16.
		HashMap<String, String> home = new HashMap<String, String>();
		home.put(KEY_TITLE, "Home");
		// The icon is stored as the drawable's resource id in decimal text, since the map holds
		// only strings.
		home.put(KEY_ICON, String.valueOf(R.drawable.ic_home));
		home.put(KEY_TYPE, "Menu");
		menusList.add(home);
		
		// Separator rows get no KEY_ICON entry.
		HashMap<String, String> feature = new HashMap<String, String>();
		feature.put(KEY_TITLE, "Feature");
		feature.put(KEY_TYPE, "Separator");
		menusList.add(feature);
		
		HashMap<String, String> tripplan = new HashMap<String, String>();
		tripplan.put(KEY_TITLE, "Trip Plan");
		tripplan.put(KEY_ICON, String.valueOf(R.drawable.ic_trip_plan));
		tripplan.put(KEY_TYPE, "Menu");
		menusList.add(tripplan);
		
		HashMap<String, String> explore = new HashMap<String, String>();
		explore.put(KEY_TITLE, "Explore Poso");
		explore.put(KEY_TYPE, "Separator");
		menusList.add(explore);
		
		// Top Place/Best Destination
		HashMap<String, String> mandeh = new HashMap<String, String>();
		// Best Destination, at position 4, is the only category that opens PoiListActivity with a
		// "top" key instead of a Category id.
		mandeh.put(KEY_TITLE, "Best Destination");
		mandeh.put(KEY_ICON, String.valueOf(R.drawable.ic_top));
		mandeh.put(KEY_TYPE, "Menu");
		menusList.add(mandeh);
		
		HashMap<String, String> hotel = new HashMap<String, String>();
		hotel.put(KEY_TITLE, "Hotel");
		hotel.put(KEY_ICON, String.valueOf(R.drawable.ic_hotel));
		hotel.put(KEY_TYPE, "Menu");
		menusList.add(hotel);
		
		HashMap<String, String> attraction = new HashMap<String, String>();
		attraction.put(KEY_TITLE, "Attraction");
		attraction.put(KEY_ICON, String.valueOf(R.drawable.ic_attraction));
		attraction.put(KEY_TYPE, "Menu");
		menusList.add(attraction);
		
		// Shopping
		HashMap<String, String> shopping = new HashMap<String, String>();
		shopping.put(KEY_TITLE, "Shopping");
		shopping.put(KEY_ICON, String.valueOf(R.drawable.ic_shopping));
		shopping.put(KEY_TYPE, "Menu");
		menusList.add(shopping);
		
		HashMap<String, String> restaurant = new HashMap<String, String>();
		restaurant.put(KEY_TITLE, "Food & Drink");
		restaurant.put(KEY_ICON, String.valueOf(R.drawable.ic_restaurant));
		restaurant.put(KEY_TYPE, "Menu");
		menusList.add(restaurant);
		
		HashMap<String, String> health = new HashMap<String, String>();
		health.put(KEY_TITLE, "Healthcare");
		health.put(KEY_ICON, String.valueOf(R.drawable.ic_health));
		health.put(KEY_TYPE, "Menu");
		menusList.add(health);
		
		// Finance
		HashMap<String, String> finance = new HashMap<String, String>();
		finance.put(KEY_TITLE, "Finance");
		finance.put(KEY_ICON, String.valueOf(R.drawable.ic_finance));
		finance.put(KEY_TYPE, "Menu");
		menusList.add(finance);
		
		// Public Service
		HashMap<String, String> publics = new HashMap<String, String>();
		publics.put(KEY_TITLE, "Public Service");
		publics.put(KEY_ICON, String.valueOf(R.drawable.ic_public_services));
		publics.put(KEY_TYPE, "Menu");
		menusList.add(publics);
		
		// Religi
		HashMap<String, String> religi = new HashMap<String, String>();
		religi.put(KEY_TITLE, "Religious");
		religi.put(KEY_ICON, String.valueOf(R.drawable.ic_religi));
		religi.put(KEY_TYPE, "Menu");
		menusList.add(religi);
		
		// Transportation
		HashMap<String, String> rental = new HashMap<String, String>();
		rental.put(KEY_TITLE, "Transportation");
		rental.put(KEY_ICON, String.valueOf(R.drawable.ic_transportation));
		rental.put(KEY_TYPE, "Menu");
		menusList.add(rental);
		
		// News
		HashMap<String, String> news = new HashMap<String, String>();
		news.put(KEY_TITLE, "Event & News");
		news.put(KEY_ICON, String.valueOf(R.drawable.ic_news));
		news.put(KEY_TYPE, "Menu");
		menusList.add(news);
		
		// Tour & Ticket
		HashMap<String, String> ticket = new HashMap<String, String>();
		ticket.put(KEY_TITLE, "Ticket & Tour");
		ticket.put(KEY_ICON, String.valueOf(R.drawable.ic_ticket));
		ticket.put(KEY_TYPE, "Menu");
		menusList.add(ticket);
		
		HashMap<String, String> about = new HashMap<String, String>();
		about.put(KEY_TITLE, "About Poso");
		about.put(KEY_ICON, String.valueOf(R.drawable.ic_about));
		about.put(KEY_TYPE, "Menu");
		menusList.add(about);
		
		// Created only after every entry is added, so the adapter sees the full list.
		menuAdapter = new MenuListAdapter(getActivity(), menusList);
		menuAdapter.notifyDataSetChanged();
        setListAdapter(menuAdapter);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent i;
		// Heading positions 1 and 3, and any position past 16, match no case and do nothing.
		switch(position){
		case 0:
			// Home 
			i = new Intent(getActivity(), DashboardActivity.class);
	        // Each destination replaces the menu's activity: the new screen is started and the
	        // host is finished, so Back does not return to it.
	        startActivityForResult(i, 0);
	        getActivity().finish();
			break;
		case 2:
			// Trip Plan
			i = new Intent(getActivity(), TripPlanActivity.class);
	        startActivityForResult(i, 0);
	        getActivity().finish();
			break;
		case 4:
			// Positions 5 to 15 instead pass a Category id and a title string to
			// PoiListActivityNew.
			PoiListActivity.startThisActivity(getActivity(), "top", getString(R.string.cat_top_destination));
			getActivity().finish();
			break;
		case 5:
			PoiListActivityNew.startThisActivity(getActivity(), Category.CATID_HOTEL, getString(R.string.cat_hotels));
			getActivity().finish();
			break;
		case 6:
			PoiListActivityNew.startThisActivity(getActivity(), Category.CATID_EVENT, getString(R.string.cat_attractions));
			getActivity().finish();
			break;
		case 7:
			PoiListActivityNew.startThisActivity(getActivity(), Category.CATID_SHOP, getString(R.string.cat_shopping));
			getActivity().finish();
			break;
		case 8:
			PoiListActivityNew.startThisActivity(getActivity(), Category.CATID_REST, getString(R.string.cat_food_drinks));
			getActivity().finish();
			break;
		case 9:
			PoiListActivityNew.startThisActivity(getActivity(), Category.CATID_HEALTH, getString(R.string.cat_health));
			getActivity().finish();
			break;
		case 10:
			PoiListActivityNew.startThisActivity(getActivity(), Category.CATID_FINANCE, getString(R.string.cat_finance));
			getActivity().finish();
			break;
		case 11:
			PoiListActivityNew.startThisActivity(getActivity(), Category.CATID_PUBLIC, getString(R.string.cat_public));
			getActivity().finish();
			break;
		case 12:
			PoiListActivityNew.startThisActivity(getActivity(), Category.CATID_RELIGI, getString(R.string.cat_religi));
			getActivity().finish();
			break;
		case 13:
			PoiListActivityNew.startThisActivity(getActivity(), Category.CATID_TRANSPORTATION, getString(R.string.cat_transportasi));
			getActivity().finish();
			break;
		case 14:
			PoiListActivityNew.startThisActivity(getActivity(), Category.CATID_NEWS, getString(R.string.cat_event));
			getActivity().finish();
			break;
		case 15:
			PoiListActivityNew.startThisActivity(getActivity(), Category.CATID_TOUR, getString(R.string.cat_ticket));
			getActivity().finish();
			break;
		case 16:
			// About Poso
			i = new Intent(getActivity(), CityInfoActivity.class);
	        startActivityForResult(i, 0);
	        getActivity().finish();
			break;
		}
	}

    /**
     * Ends any Facebook login. An open cached session is closed, its token cleared and the active
     * session set to null. A cached session that is already closed is left as it is. With no
     * cached session, a new session is made active and its token cleared.
     */
    public static void callFacebookLogout(Context context) {
    	 Session session = Session.openActiveSessionFromCache(context);
         if (session != null) {
             if (!session.isClosed()) {
                 session.closeAndClearTokenInformation();
                 session.close();
                 Session.setActiveSession(null);
             }
         } else {
             session = new Session(context);
             Session.setActiveSession(session);
             session.closeAndClearTokenInformation();
         }
    }
}
