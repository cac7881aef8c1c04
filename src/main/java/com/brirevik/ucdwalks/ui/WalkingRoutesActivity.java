/*
 * Shows the current walking route as a four-row list above a map image, and keeps the map and a
 * GPS warning up to date. onStart registers this activity for GPS updates and builds the list and
 * map; onStop unregisters it. Each location fix is stored in the application and redraws the map.
 * Picking a route from a dialog of route names sets the application's current route and rebuilds
 * both. refresh and RouteAdapter share the height fields: the adapter recalculates preferredHeight
 * while drawing rows, and the next refresh applies it to the list.
 */
package com.brirevik.ucdwalks.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brirevik.ucdwalks.R;
import com.brirevik.ucdwalks.Route;
import com.brirevik.ucdwalks.UCDWalksApplication;

import java.text.NumberFormat;
import java.util.Locale;

public class WalkingRoutesActivity extends Activity implements
		LocationListener {
	
	/**
	 * Applied as the list height in refresh, and reset in getView to the smaller of minimumHeight
	 * and the list's measured height.
	 */
	private int preferredHeight = 0;
	private int minimumHeight = 0;
	private int dividerHeight = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_walking_routes);

		// Acts as the cap in getView, so preferredHeight never grows past this dimension.
		minimumHeight = getResources().getDimensionPixelSize(R.dimen.route_detail_preferred_list_height);
		preferredHeight = minimumHeight;
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Set the title bar, refresh the UI
		setTitle(R.string.title_walking_routes);

		// Request location updates
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// A minimum time and distance of 0 ask for every fix; onStop removes the listener, so no
		// fixes arrive while the activity is stopped.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		
		refresh();
		redraw();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stop updating location
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationManager.removeUpdates(this);		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the GPS warning is updated after returning from the location
		// settings screen.
		checkGPS();		
	}
	
	// OnClick method
	public void changeRoute(View target) {
		// Dialog id 0 is built by onCreateDialog; button1 is visible only in the title row.
		if (target.getId() == R.id.button1) {
			showDialog(0);
		}		
	}
    
	private void showRouteDetail(int position) {
		// Position 3 is the "more details" row, the only row RouteAdapter.isEnabled accepts.
		if (position == 3) {
			UCDWalksApplication app = (UCDWalksApplication) getApplication(); 
			Route route = app.getCurrentRoute();

			Intent intent = new Intent(this, RouteDetailActivity.class);					
			// putExtra with a Route compiles only because Route is Serializable or Parcelable;
			// showInteractiveMap uses the same key.
			intent.putExtra("com.brirevik.route", route);
			startActivity(intent);
		}
	}
	
	public void showSettings(View target) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivity(intent);
	}
	
	// OnClick method
	public void showInteractiveMap(View target) {
		UCDWalksApplication app = (UCDWalksApplication) getApplication(); 
		Route route = app.getCurrentRoute();

		Intent intent = new Intent(this, InteractiveMapActivity.class);					
		intent.putExtra("com.brirevik.route", route);
		startActivity(intent);
	}	
    
	private void refresh() {
		// Display route details on screen
		UCDWalksApplication app = (UCDWalksApplication) getApplication(); 
		Route route = app.getCurrentRoute();

		// Set up the list view
		ListView routeListView = (ListView)findViewById(R.id.listView1);
		routeListView.setDividerHeight(dividerHeight);
		ViewGroup.LayoutParams params = routeListView.getLayoutParams();
		// The new height applies at the next layout pass; on the first refresh it is still the
		// dimension read in onCreate.
		params.height = preferredHeight;	    
		
	    Resources res = this.getResources();
		String packageName = "com.brirevik.ucdwalks";		

		// Get the route name
		int resource = res.getIdentifier("walk_name_long_" + route.getKey(), "string", packageName);
		String routeTitle = res.getString(resource);
	    
		// Get distance & duration
	    NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());	    
		String strKm = nf.format(route.getDistanceInKm());	    
	    String distance = String.format(res.getString(R.string.label_distance_short), strKm);
	    String duration = String.format(res.getString(R.string.label_duration_short),
	    		route.getDurationLower(), route.getDurationUpper());
	    
		// Row order fixes meaning: 0 is the title, 3 the details link. Rows 1 and 2 join a label
		// and a value with a colon, which getView splits back into two text views.
		String [] array = {
				routeTitle,
				res.getString(R.string.list_item_distance) + ":" + distance,
				res.getString(R.string.list_item_duration) + ":" + duration,
				res.getString(R.string.list_item_more_details)};
		
		ArrayAdapter<?> adapter = new RouteAdapter(this,
				R.layout.route_list_item, array);
		
	    routeListView.setAdapter(adapter);
	    routeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showRouteDetail(position);
			}	    	
	    });
		
	}
	
	/**
	 * An inner class, so it reads and writes the activity's height fields and calls findViewById
	 * on the activity.
	 */
	class RouteAdapter extends ArrayAdapter {
		int textViewResourceId = 0;
		Object [] objects = null;
				
		public RouteAdapter(Context context, int textViewResourceId,
				Object[] objects) {
			super(context, textViewResourceId, objects);
			this.textViewResourceId = textViewResourceId;
			this.objects = objects;			
		}
		
		@Override
		public boolean areAllItemsEnabled() {
			// Returning false makes the ListView ask isEnabled row by row, so only position 3 is
			// clickable.
			return false;
		}
		
		@Override
		public boolean isEnabled(int position) {
			return position == 3;
		}		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View listView = findViewById(R.id.listView1);
			// With a 400 px dimension and a list measured at 300 px, preferredHeight becomes 300;
			// before the first layout getHeight is 0, which gives rows a height of 0.
			preferredHeight = Math.min(minimumHeight, listView.getHeight());
			// Splits the list height evenly among the four rows, subtracting the divider from
			// each.
			int height = preferredHeight / 4 - dividerHeight;			
						
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// A new row is inflated on every call, and convertView is not reused.
			View view = inflater.inflate(textViewResourceId, null);
			
			LinearLayout routeView = (LinearLayout)view.findViewById(R.id.routeView1);
			routeView.setMinimumHeight(height);
			ViewGroup.LayoutParams params = routeView.getLayoutParams();
			if (params != null) {
				params.height = height;
			}
			
			TextView view1 = (TextView)view.findViewById(R.id.textView1);
			TextView view2 = (TextView)view.findViewById(R.id.textView2);
			Button button = (Button)view.findViewById(R.id.button1);

			String s = (String)objects[position];
			
			// Split for title and item label+value
			String [] split = s.split("\\:");
			view1.setText(split[0]);
			
			if (split.length > 1) {
				view2.setText(split[1]);				
			} else {
				view2.setVisibility(View.GONE);
			}

			// The change-route button stays only on the title row.
			if (position != 0) {
				button.setVisibility(View.GONE);
			}
			
			return view;
		}
		
	}
	
	private void redraw() {
		// Load the map
		ImageView imageView = (ImageView)findViewById(R.id.imageView1);
		UCDWalksApplication app = (UCDWalksApplication) getApplication(); 
		imageView.setImageDrawable(app.getLayerDrawable());		
	}	

	public void onLocationChanged(Location location) {
		// Store the new lng/lat location, update map
		PointF point = new PointF((float)location.getLongitude(), (float)location.getLatitude());
		
		UCDWalksApplication app = (UCDWalksApplication) getApplication();		
		app.setLocation(point);
		redraw();
	}

	public void onProviderDisabled(String provider) {
		checkGPS();
	}

	public void onProviderEnabled(String provider) {
		checkGPS();
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}	

	/**
	 * Activity.showDialog caches the dialog per id, so the route names are read only when the
	 * dialog is first created.
	 */
	public Dialog onCreateDialog(int id) {
		UCDWalksApplication app = (UCDWalksApplication) getApplication();				
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(R.string.title_walking_routes);
	    builder.setItems(app.getRouteNames(), new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int which) {
	        	   UCDWalksApplication app = (UCDWalksApplication) getApplication();
	        	   // which is the index into getRouteNames; refresh and redraw then rebuild the
	        	   // list and map for the new route.
	        	   app.setCurrentRoute(which);
	        	   refresh();
	        	   redraw();
	           }
	    });		
	    return builder.create();
	}
	
	public void checkGPS() {
		UCDWalksApplication app = (UCDWalksApplication) getApplication();
		boolean enabled = app.isGPSEnabled();		
		TextView textView = (TextView) findViewById(R.id.textViewGPS);
		// The warning text shows only while the application reports GPS as disabled.
		textView.setVisibility(enabled ? View.GONE : View.VISIBLE);
	}
}
