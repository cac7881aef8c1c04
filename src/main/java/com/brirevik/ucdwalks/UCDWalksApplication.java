/*
 * Holds app-wide state: the selected route, the last known location and the drawables for the
 * route map with a location marker. onCreate records multitouch support and selects route 0.
 * setCurrentRoute drops the cached map and layer array, so the next getLayers call reloads the map
 * for the new route key. setLocation converts a geographic point to an image point through a
 * PointCalculator that is created on first use. getLayerDrawable then stacks the map and crosshair
 * and moves the crosshair over that point with layer insets.
 */
package com.brirevik.ucdwalks;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.LocationManager;
import android.util.TypedValue;

import com.brirevik.ucdwalks.location.PointCalculator;

import java.util.List;

public class UCDWalksApplication extends Application {

    private PointCalculator pointCalculator = null;

    private Route currentRoute = null;

    private Drawable currentMap = null;
    private Drawable crosshair = null;
    private Drawable[] layers = null;
    private PointF geoLocation = null;
    private PointF imageLocation = null;

    /**
     * getTreeRegistry returns this same array, so changes a caller makes to it are seen by every
     * other caller.
     */
    private PointF[] treeRegistry = {
        new PointF(557, 725),
        new PointF(536, 718),
        new PointF(510, 720),
        new PointF(415, 627),
        new PointF(445, 624),
        new PointF(363, 497),
        new PointF(347, 709),
        new PointF(197, 654),
        new PointF(197, 520),
        new PointF(428, 401),
        new PointF(839, 251),
        new PointF(860, 279),
        new PointF(852, 306),
        new PointF(925, 288),
        new PointF(1154, 448),
        new PointF(965, 693),
        new PointF(863, 745),
        new PointF(852, 729),
        new PointF(832, 763),
        new PointF(807, 772)
    };

    private boolean supportsMultiTouch = false;

    @Override
    public void onCreate() {
        this.supportsMultiTouch = getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
        // Selecting route 0 here means getCurrentRoute and getCurrentMap have a route before any
        // explicit selection.
        this.currentRoute = Route.getRoutes().get(0);
    }

    private PointCalculator getPointCalculator() {
        if (this.pointCalculator == null) {
            this.pointCalculator = new PointCalculator(getApplicationContext());
        }
        return this.pointCalculator;
    }

    public Route getCurrentRoute() {
        return this.currentRoute;
    }

    /**
     * routeId is an index into Route.getRoutes(), so a value outside 0 to 4 throws
     * IndexOutOfBoundsException. The crosshair is kept because it does not depend on the route.
     */
    public void setCurrentRoute(int routeId) {
        this.currentRoute = Route.getRoutes().get(routeId);
        this.currentMap = null;
        this.layers = null;
    }

    private Drawable getCurrentMap() {
        if (this.currentMap == null) {
            Resources res = getResources();
            // For the glenomena route this looks up "ucd_map_glenomena_overlaid_4". If no resource
            // has that name, getIdentifier returns 0 and getDrawable throws
            // Resources.NotFoundException.
            int mapId = res.getIdentifier("ucd_map_" + currentRoute.getKey() + "_overlaid_4",
                    "drawable", "com.brirevik.ucdwalks");
            this.currentMap = res.getDrawable(mapId);
        }
        return this.currentMap;
    }

    private Drawable getCrosshair() {
        if (this.crosshair == null) {
            this.crosshair = getResources().getDrawable(R.drawable.silver_location);
        }
        return this.crosshair;
    }

    public Drawable[] getLayers() {
        if (this.layers == null) {
            // getLayerDrawable relies on this order, with the map at index 0 and the crosshair at
            // index 1, when it insets layer 1.
            this.layers = new Drawable[2];
            this.layers[0] = getCurrentMap();
            this.layers[1] = getCrosshair();
        }
        return this.layers;
    }

    public void setLocation(PointF location) {
        this.geoLocation = location;
        // getLayerDrawable reads only imageLocation. Once a location is set, the crosshair stays
        // visible until the process ends.
        this.imageLocation = getPointCalculator().translateGeoPointToImagePoint(geoLocation);
    }

    public LayerDrawable getLayerDrawable() {
        // Crosshair is hidden until a location is known, otherwise inset so it is centred on it
        getCrosshair().setAlpha(imageLocation == null ? 0 : 255);
        LayerDrawable ld = new LayerDrawable(getLayers());
        if (imageLocation != null) {
            int crosshairPositionX = this.dpToPixels((int) this.imageLocation.x);
            int crosshairPositionY = this.dpToPixels((int) this.imageLocation.y);
            // 1440 by 990 dp is taken as the full map size, so the insets are measured from its
            // edges.
            int width = this.dpToPixels(1440);
            int height = this.dpToPixels(990);
            int imageCentreOffset = this.dpToPixels(60);
            // Left and right insets sum to width minus 120 dp, leaving a 120 dp box centred on the
            // point. For example, with x = 500 dp the left inset is 440 and the right inset is
            // 880, so the box spans 440 to 560.
            ld.setLayerInset(1, crosshairPositionX - imageCentreOffset, 
                    crosshairPositionY - imageCentreOffset,
                    width - crosshairPositionX - imageCentreOffset, 
                    height - crosshairPositionY - imageCentreOffset);
        }
        return ld;
    }

    public PointF[] getTreeRegistry() {
        return this.treeRegistry;
    }

    public int dpToPixels(int dp) {
        // applyDimension returns a float and the cast truncates it. For example, 60 dp at density
        // 1.5 gives 90 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    public String[] getRouteNames() {
        List<Route> routes = Route.getRoutes();
        String[] names = new String[routes.size()];
        Resources res = getResources();
        // Names follow the route list order, so a chosen index can be passed straight to
        // setCurrentRoute.
        for (int i = 0; i < routes.size(); i++) {
            int nameId = res.getIdentifier("walk_name_long_" + routes.get(i).getKey(), "string",
                    "com.brirevik.ucdwalks");
            names[i] = res.getString(nameId);
        }
        return names;
    }

    public boolean supportsMultitouch() {
        return this.supportsMultiTouch;
    }

    public boolean isGPSEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // This only reports whether the GPS provider is switched on, not whether a position fix
        // exists.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

}
