/*
 * Tests the interactive map screen and its TouchImageView under Robolectric. It covers opening the
 * screen from the routes list, the zoom buttons and pinch zoom staying between the fitted scale
 * and five times it, and zoom buttons hidden on multitouch devices. It also checks that taps on a
 * tree open its details after zoom and pan while drags and pinches open nothing, and that a GPS
 * fix places the crosshair. Helpers build raw MotionEvents and read the view's image matrix.
 */
package com.brirevik.ucdwalks.ui;

import static com.brirevik.ucdwalks.ui.WalkingRoutesActivityTest.assertCrosshairAt;
import static com.brirevik.ucdwalks.ui.WalkingRoutesActivityTest.mapResId;
import static com.brirevik.ucdwalks.ui.WalkingRoutesActivityTest.sendFix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brirevik.ucdwalks.R;
import com.brirevik.ucdwalks.UCDWalksApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InteractiveMapActivityTest
{
    /**
     * fit and zoomBy always scale both axes alike, so the X scale stands for the whole zoom.
     */
    private static float scale(TouchImageView view)
    {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Sends a one-finger event with both times set to now and no meta state.
     */
    private static void touch(View view, int action, float x, float y)
    {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Taps the view where the drawable's pixel (x, y) shows. */
    private static void tapAt(TouchImageView view, float x, float y)
    {
        // Goes forward through the image matrix, the reverse of the inversion TouchImageView does
        // on a tap.
        float[] point = {x, y};
        view.getImageMatrix().mapPoints(point);
        touch(view, MotionEvent.ACTION_DOWN, point[0], point[1]);
        touch(view, MotionEvent.ACTION_UP, point[0], point[1]);
    }

    private static View zoomButton(View zoomControls, String name)
    {
        // The ZoomControls' buttons carry framework ids, looked up by name in the "android"
        // package.
        return zoomControls.findViewById(zoomControls.getResources().getIdentifier(name, "id", "android"));
    }

    @Test
    public void mapButtonOpensCurrentMapWhoseZoomButtonsStayInBounds()
    {
        WalkingRoutesActivity routes = Robolectric.setupActivity(WalkingRoutesActivity.class);
        routes.findViewById(R.id.zoom1).performClick();
        Intent intent = shadowOf(routes).getNextStartedActivity();
        InteractiveMapActivity activity = Robolectric.buildActivity(InteractiveMapActivity.class, intent).setup().get();
        assertEquals(R.drawable.ucd_map_glenomena_overlaid_4, mapResId(activity));

        TouchImageView map = (TouchImageView) activity.findViewById(R.id.imageView1);
        View zoom = activity.findViewById(R.id.zoomControls1);
        assertEquals(View.VISIBLE, zoom.getVisibility());
        float fitted = scale(map);
        zoomButton(zoom, "zoomIn").performClick();
        assertEquals(fitted * 1.25f, scale(map), 1e-4);
        // Eleven steps in total would give 1.25^11, about 11.6, so the zoom must stop at five
        // times the fitted scale.
        for (int i = 0; i < 10; i++)
        {
            zoomButton(zoom, "zoomIn").performClick();
        }
        assertEquals(fitted * 5, scale(map), 1e-4);
        // Ten steps out from 5 go below 1 after the eighth step (5 / 1.25^8 is about 0.84), so the
        // zoom stops back at the fitted scale.
        for (int i = 0; i < 10; i++)
        {
            zoomButton(zoom, "zoomOut").performClick();
        }
        assertEquals(fitted, scale(map), 1e-4);
    }

    /** Two fingers at y = 200, down at x = 70 and 250, spread apart by 60 px each. */
    private static void pinchOut(View view)
    {
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 70;
        at[1].x = 250;
        at[0].y = at[1].y = 200;
        // Moves pointer index 1 into the action's index bits, so the pointer down and up events
        // refer to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        long now = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, at[0].x, at[0].y);
        // The spans run 180 (second finger down), 220, 260 and 300 over the moves, and 340 at
        // lift-off. After the loop, the first finger is at x = -30 for the final up.
        for (int action : new int[] {MotionEvent.ACTION_POINTER_DOWN | second, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | second})
        {
            // Passes both fingers' properties and coordinates with precision 1 and zero for state,
            // device, edge flags, source and flags.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
            at[0].x -= 20;
            at[1].x += 20;
        }
        touch(view, MotionEvent.ACTION_UP, at[0].x, at[0].y);
    }

    @Test
    public void multitouchHidesZoomButtonsAndPinchZoomsInBounds()
    {
        UCDWalksApplication app = (UCDWalksApplication) RuntimeEnvironment.getApplication();
        // The multitouch feature is set first and the application's onCreate run again, before the
        // activity starts.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH, true);
        app.onCreate();
        InteractiveMapActivity activity = Robolectric.setupActivity(InteractiveMapActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.zoomControls1).getVisibility());

        TouchImageView map = (TouchImageView) activity.findViewById(R.id.imageView1);
        float fitted = scale(map);
        pinchOut(map);
        // The second finger makes the gesture no tap, so the pinch must start no tree detail.
        assertTrue(scale(map) > fitted * 1.2f);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Eleven pinches in all push past the cap, which must hold at five times the fitted scale.
        for (int i = 0; i < 10; i++)
        {
            pinchOut(map);
        }
        assertEquals(fitted * 5, scale(map), 1e-4);
    }

    @Test
    public void tapOnTreeOpensItsDetailsAtAnyZoomAndPan()
    {
        InteractiveMapActivity activity = Robolectric.setupActivity(InteractiveMapActivity.class);
        TouchImageView map = (TouchImageView) activity.findViewById(R.id.imageView1);

        // Drawable pixel (557, 725) lies on tree 1.
        tapAt(map, 557, 725);
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("com.brirevik.tree", 0));

        map.zoomIn();
        map.zoomIn();
        Matrix before = new Matrix(map.getImageMatrix());
        // The finger moves 36 px in all, hypot(30, 20) on each step, which passes the touch slop.
        // The gesture then pans instead of tapping, so no activity starts and the matrix changes.
        touch(map, MotionEvent.ACTION_DOWN, 100, 100);
        touch(map, MotionEvent.ACTION_MOVE, 130, 120);
        touch(map, MotionEvent.ACTION_MOVE, 160, 140);
        touch(map, MotionEvent.ACTION_UP, 160, 140);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(before.equals(map.getImageMatrix()));

        // After two zoom steps and a pan, the same drawable pixel must still reach tree 1.
        tapAt(map, 557, 725);
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("com.brirevik.tree", 0));

        // Pixel (700, 100) lies on no tree, so nothing starts.
        tapAt(map, 700, 100);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void gpsFixPlacesTheCrosshairOnTheInteractiveMap()
    {
        InteractiveMapActivity activity = Robolectric.setupActivity(InteractiveMapActivity.class);
        sendFix(-6.221261, 53.30979); // point 5-A
        // The fix for point 5-A must centre the crosshair on image point (734, 727).
        assertCrosshairAt(activity, 734, 727);
    }
}
