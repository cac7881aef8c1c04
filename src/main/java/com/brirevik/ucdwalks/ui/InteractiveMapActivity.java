package com.brirevik.ucdwalks.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.brirevik.ucdwalks.R;
import com.brirevik.ucdwalks.UCDWalksApplication;

/**
 * Core UI Activity - allows user to view the map
 */
public class InteractiveMapActivity extends Activity implements LocationListener, TouchImageViewClickDelegate
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_interactive_map);
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();

        TouchImageView timv = (TouchImageView) findViewById(R.id.imageView1);
        timv.setTouchImageViewClickDelegate(this);
        timv.setMaxZoom(5f);

        ZoomControls zoom = (ZoomControls) findViewById(R.id.zoomControls1);
        // Multitouch devices zoom by pinching, so the buttons are hidden there. Other devices rely
        // on the buttons.
        if(((UCDWalksApplication)getApplication()).supportsMultitouch())
        {
            zoom.setVisibility(View.GONE);
        }
        else
        {
        
            // Set zoom listener
            zoom.setOnZoomInClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view)
                {
                    TouchImageView imageView = (TouchImageView) findViewById(R.id.imageView1);
                    imageView.zoomIn();
                }
            });
        
            zoom.setOnZoomOutClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view)
                {
                    TouchImageView imageView = (TouchImageView) findViewById(R.id.imageView1);
                    imageView.zoomOut();
                }
            });
        
            zoom.setIsZoomInEnabled(true);
            zoom.setIsZoomOutEnabled(true);
            
        }

        // Setup GPS updates
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // A zero minimum time and distance asks for every fix. Updates are registered here and
        // removed in onStop, so they stop while the activity is not visible.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);

        // Redraw to show current data
        redraw();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // Turn off GPS updates
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationManager.removeUpdates(this);

        // Remove zoom listeners
        ZoomControls zoom = (ZoomControls) findViewById(R.id.zoomControls1);
        // Listeners and the click delegate are set in onStart and cleared here, so they are only
        // active between onStart and onStop.
        zoom.setOnZoomInClickListener(null);
        zoom.setOnZoomOutClickListener(null);

        // Remove click listener
        TouchImageView timv = (TouchImageView) findViewById(R.id.imageView1);
        timv.setTouchImageViewClickDelegate(null);
    }

    /**
     * Redraws the image and layers - effectively re-paints the screen based on recent data
     */
    private void redraw()
    {
        ImageView iv = (ImageView) findViewById(R.id.imageView1);
        UCDWalksApplication app = (UCDWalksApplication) getApplication();
        // Replaces the drawable with the application's current layer drawable, so changes held by
        // the application appear only after this call.
        iv.setImageDrawable(app.getLayerDrawable());
    }

    @Override
    public void onLocationChanged(Location location)
    {
        // Set Location in application and redraw
        PointF pLatLng = new PointF((float)location.getLongitude(), (float)location.getLatitude());
        UCDWalksApplication app = (UCDWalksApplication) getApplication();
        app.setLocation(pLatLng);
        
        redraw();
    }

    @Override
    public void onProviderDisabled(String provider)
    {
        // Check if it shows alert
        checkGPS();
    }

    @Override
    public void onProviderEnabled(String provider)
    {
        // Check if it hides alert
        checkGPS();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
        // No action necessary
    }

    @Override
    public void onClick(PointF clickLocation_pixels)
    {
        // Get tree positions, determine if clicked near one
        UCDWalksApplication app = (UCDWalksApplication) getApplication();
        PointF[] treeRegistry = app.getTreeRegistry();
        for(int i=0; i<treeRegistry.length; i++)
        {
            PointF treeLocation = treeRegistry[i];

            // The cast truncates the registry coordinate before the 10 offset is added and the
            // result is converted with dpToPixels.
            int tx_pixels = app.dpToPixels((int)treeLocation.x + 10);
            int ty_pixels = app.dpToPixels((int)treeLocation.y + 10);
            // The hit area is a square reaching dpToPixels(20) along each axis, not a circle. When
            // areas overlap, the earliest tree in the registry wins.
            if( (Math.abs(tx_pixels - clickLocation_pixels.x) <= app.dpToPixels(20)) && (Math.abs(ty_pixels - clickLocation_pixels.y) <= app.dpToPixels(20)) )
            {
                showTree(i);
                break;
            }
        }
    }

    /**
     * Launches the intent to view details about a given tree
     * @param treeNum Zero-based index of the tree in the registry
     */
    private void showTree(int treeNum)
    {
        // Call Intent
        Intent intent = new Intent(this, TreeDetailActivity.class);
        // Tree resources are numbered from 1, so the zero-based index is shifted up by one.
        intent.putExtra("com.brirevik.tree", treeNum + 1);
        startActivity(intent);
    }


    @Override
    protected void onResume()
    {
        super.onResume();

        // Rechecked on resume because the user may return from the settings screen opened by
        // showSettings.
        checkGPS();
    }

    /**
     * Callback for the enable GPS button - launches the phone's location settings activity
     * @param view The clicked view
     */
    public void showSettings(View view)
    {
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    /**
     * Checks to see if the GPS is enabled from the settings in the phone and shows an alert accordingly
     */
    public void checkGPS()
    {
        UCDWalksApplication app = (UCDWalksApplication)getApplication();
        boolean isEnabled = app.isGPSEnabled();
        
        TextView tv = (TextView)findViewById(R.id.textViewGPS);
        tv.setVisibility(isEnabled ? View.GONE : View.VISIBLE);
    }
}
