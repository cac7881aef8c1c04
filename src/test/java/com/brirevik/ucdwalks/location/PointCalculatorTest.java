/*
 * Checks PointCalculator against the seeded mappings from PointMappingSQLiteHelper. Every seeded
 * point must translate to its own image position. The centroid of every seeded triangle's geo
 * corners must land near the centroid of its image corners.
 */
package com.brirevik.ucdwalks.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.PointF;

import com.brirevik.ucdwalks.db.PointMappingSQLiteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PointCalculatorTest
{
    /**
     * Fails with the given label when the translation is null or off by more than the tolerance on
     * either axis.
     */
    private static void assertTranslates(PointCalculator calculator, String what, PointF geo, PointF expected, float tolerance)
    {
        PointF image = calculator.translateGeoPointToImagePoint(geo);
        assertNotNull(what, image);
        assertEquals(what, expected.x, image.x, tolerance);
        assertEquals(what, expected.y, image.y, tolerance);
    }

    /**
     * A slip in a seeded geo point stretches its triangles over others, which come first in order
     * for part of the campus and move the positions there.
     */
    @Test
    public void everySeededPointAndTriangleCentroidTranslatesToItsImagePosition()
    {
        Context context = RuntimeEnvironment.getApplication();
        PointMappingSQLiteHelper seed = PointMappingSQLiteHelper.getInstance(context);
        PointCalculator calculator = new PointCalculator(context);
        Map<String, PointTranslation> points = seed.getPointMappings();
        for (PointTranslation point : points.values())
        {
            // A seeded point must land within half a pixel of its own seeded image position.
            assertTranslates(calculator, point.getKey(), point.getGeoLocation(), point.getImageLocation(), 0.5f);
        }
        for (String[] corners : seed.getTriangles())
        {
            PointF geo = new PointF();
            PointF image = new PointF();
            for (String corner : corners)
            {
                // Adds a third of each corner, so after the three corners the two points are the
                // geo and image centroids. Every corner key of a triangle must be among the seeded
                // points, or get returns null.
                geo.offset(points.get(corner).getGeoLocation().x / 3, points.get(corner).getGeoLocation().y / 3);
                image.offset(points.get(corner).getImageLocation().x / 3, points.get(corner).getImageLocation().y / 3);
            }
            // The seeded triangles overlap a little, and the first that holds a centroid places it,
            // up to 4 px from its own image centroid
            assertTranslates(calculator, Arrays.toString(corners), geo, image, 5f);
        }
    }
}
