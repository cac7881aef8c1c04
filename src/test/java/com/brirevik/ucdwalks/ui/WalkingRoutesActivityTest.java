/*
 * Tests the walking routes screen under Robolectric and shares helpers with the other screen
 * tests. It covers the four-row route list, the change-route dialog, the more-details row, the GPS
 * warning and crosshair placement from simulated fixes. The map is a LayerDrawable whose layer 0
 * is the route map and whose layer 1 is the crosshair, shown at alpha 255 and hidden at alpha 0.
 */
package com.brirevik.ucdwalks.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirevik.ucdwalks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WalkingRoutesActivityTest
{
    private static String rowText(ListView list, int row, int id)
    {
        // getChildAt reads laid-out row views, not adapter items, so the rows must be on screen.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    static LayerDrawable map(Activity activity)
    {
        return (LayerDrawable) ((ImageView) activity.findViewById(R.id.imageView1)).getDrawable();
    }

    static int mapResId(Activity activity)
    {
        // Robolectric's shadow records which drawable resource the base layer was loaded from.
        return shadowOf(map(activity).getDrawable(0)).getCreatedFromResId();
    }

    @Test
    public void listsCurrentRouteAndShowsItsMapWithCrosshairHidden()
    {
        WalkingRoutesActivity activity = Robolectric.setupActivity(WalkingRoutesActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.listView1);
        // Rows are route name with its change button, distance, duration and "More details". Only
        // the first row shows the button.
        assertEquals(4, list.getChildCount());
        assertEquals("Glenomena Walk", rowText(list, 0, R.id.textView1));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.button1).getVisibility());
        assertEquals("1.9 km", rowText(list, 1, R.id.textView2));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.button1).getVisibility());
        assertEquals("20 to 25 minutes", rowText(list, 2, R.id.textView2));
        assertEquals("More details", rowText(list, 3, R.id.textView1));

        assertEquals(R.drawable.ucd_map_glenomena_overlaid_4, mapResId(activity));
        assertEquals(0, map(activity).getDrawable(1).getAlpha());
    }

    @Test
    public void changeRouteDialogListsRoutesAndShowsTheChosenOne()
    {
        WalkingRoutesActivity activity = Robolectric.setupActivity(WalkingRoutesActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.listView1);
        // The change-route button sits in the first row.
        list.getChildAt(0).findViewById(R.id.button1).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertArrayEquals(new CharSequence[] {"Glenomena Walk", "Belfield Walk", "Rosemount Walk",
                "Millennium Walk", "Boundary Walk"}, shadowOf(dialog).getItems());
        // Item 4 is "Boundary Walk". Idling the main looper runs the work posted by the choice
        // before the rows are read.
        shadowOf(dialog).clickOnItem(4);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Boundary Walk", rowText(list, 0, R.id.textView1));
        assertEquals("6.2 km", rowText(list, 1, R.id.textView2));
        assertEquals("60 to 70 minutes", rowText(list, 2, R.id.textView2));
        assertEquals(R.drawable.ucd_map_boundary_overlaid_4, mapResId(activity));
    }

    @Test
    public void moreDetailsRowAloneOpensRouteDetail()
    {
        WalkingRoutesActivity activity = Robolectric.setupActivity(WalkingRoutesActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.listView1);
        // Clicking rows 0 to 2 must start nothing.
        for (int row = 0; row < 3; row++)
        {
            list.performItemClick(list.getChildAt(row), row, row);
        }
        assertNull(shadowOf(activity).getNextStartedActivity());

        list.performItemClick(list.getChildAt(3), 3, 3);
        RouteDetailActivity detail = Robolectric.buildActivity(RouteDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The title holds only the route's short name, while textView2 holds the full name.
        assertEquals("Glenomena", detail.getTitle().toString());
        assertEquals("Glenomena Walk", text(detail, R.id.textView2));
        assertEquals("Distance: 1.9 km", text(detail, R.id.textView3));
        assertEquals("Duration: 20 to 25 minutes", text(detail, R.id.textView4));
        assertEquals(detail.getString(R.string.description_glenomena), text(detail, R.id.textView1));
    }

    static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void gpsWarningFollowsTheProviderAndOpensLocationSettings()
    {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Both screens must show the same warning behaviour.
        for (Class<? extends Activity> screen : new Class[] {WalkingRoutesActivity.class, InteractiveMapActivity.class})
        {
            // The provider is disabled before the screen starts, so the warning must be visible
            // from the first layout.
            shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            Activity activity = Robolectric.setupActivity(screen);
            View warning = activity.findViewById(R.id.textViewGPS);
            assertEquals(View.VISIBLE, warning.getVisibility());

            warning.performClick();
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

            // Enabling GPS and running the main looper must hide the warning with no restart, so
            // the screen follows provider changes while it runs.
            shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, warning.getVisibility());
        }
    }

    static void sendFix(double longitude, double latitude)
    {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(longitude);
        fix.setLatitude(latitude);
        // Delivers the fix through the LocationManager shadow. The idle then runs the screens'
        // listeners before the caller checks the map.
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Insets of the 120 dp crosshair box centred on the image point, on the 1440 x 990 map. */
    static void assertCrosshairAt(Activity activity, int x, int y)
    {
        LayerDrawable map = map(activity);
        assertEquals(255, map.getDrawable(1).getAlpha());
        // For (1273, 312) this gives left 1213, top 252, right 1440 - 1273 - 60 = 107 and bottom
        // 990 - 312 - 60 = 618.
        assertArrayEquals(new int[] {x - 60, y - 60, 1440 - x - 60, 990 - y - 60}, new int[] {
                map.getLayerInsetLeft(1), map.getLayerInsetTop(1), map.getLayerInsetRight(1), map.getLayerInsetBottom(1)});
    }

    @Test
    public void gpsFixPlacesTheCrosshairAndOffCampusHidesIt()
    {
        WalkingRoutesActivity activity = Robolectric.setupActivity(WalkingRoutesActivity.class);
        sendFix(-6.237298, 53.308937); // point 3-B
        assertCrosshairAt(activity, 1273, 312);

        // A fix outside the mapped area must hide the crosshair again by setting alpha 0.
        sendFix(-6.30, 53.25);
        assertEquals(0, map(activity).getDrawable(1).getAlpha());
    }
}
