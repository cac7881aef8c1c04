package com.brirevik.ucdwalks.location;

import android.content.Context;
import android.graphics.PointF;
import android.util.Log;

import com.brirevik.ucdwalks.db.PointMappingSQLiteHelper;

import java.util.Hashtable;

/**
 * Maps GPS positions to image pixels by finding the point inside one of a fixed set of triangles
 * whose corners are known both as geo positions and as pixels.
 */
public class PointCalculator
{
    private static final String TAG = "PointCalculator";

    private Hashtable<String, PointTranslation> pointMappings;
    private PointTranslation[][] triangles;

    public PointCalculator(Context context)
    {
        PointMappingSQLiteHelper psqh = PointMappingSQLiteHelper.getInstance(context);
        
        // Get point mappings
        this.pointMappings = psqh.getPointMappings();

        // Set up triangles
        setupTriangles(psqh);
    }

    private void setupTriangles(PointMappingSQLiteHelper psqh)
    {
        String[][] triangleStrings = psqh.getTriangles();
        // Each row from getTriangles is read as three corner keys. Every key must exist in
        // pointMappings, because a missing one leaves a null corner that translation then
        // dereferences.
        triangles = new PointTranslation[triangleStrings.length][3];
        for(int i=0; i<triangleStrings.length; i++)
        {
            triangles[i][0] = pointMappings.get(triangleStrings[i][0]);
            triangles[i][1] = pointMappings.get(triangleStrings[i][1]);
            triangles[i][2] = pointMappings.get(triangleStrings[i][2]);
        }
    }

    private void printValues()
    {
        Log.d(TAG, "points: " + pointMappings.toString());
        Log.d(TAG, "triangles: " + triangles.toString());
    }

    /**
     * Gets the dot product of two 2D vectors represented as a PointF object
     * @param vA The first vector
     * @param vB The second vector
     * @return The dot product
     */
    private float getDotProductForVectors(PointF vA, PointF vB)
    {
        return (vA.x * vB.x) + (vA.y * vB.y);
    }

    /**
     * Translates a GPS position to a pixel position on the image using barycentric coordinates of the given triangle
     * @param pLatLng The position to translate
     * @param pA The first corner of the triangle
     * @param pB The second corner of the triangle
     * @param pC The third corner of the triangle
     * @return The translated position when contained in the triangle, null if otherwise
     */
    private PointF translateGeoPointToImagePoint(PointF pLatLng, PointTranslation pA, PointTranslation pB, PointTranslation pC)
    {
        PointF pImage = null;

        PointF v0 = new PointF( (pB.getGeoLocation().x - pA.getGeoLocation().x), (pB.getGeoLocation().y - pA.getGeoLocation().y) );
        PointF v1 = new PointF( (pC.getGeoLocation().x - pA.getGeoLocation().x), (pC.getGeoLocation().y - pA.getGeoLocation().y) );
        PointF v2 = new PointF( (pLatLng.x - pA.getGeoLocation().x), (pLatLng.y - pA.getGeoLocation().y) );

        float dot00 = getDotProductForVectors(v0, v0);
        float dot11 = getDotProductForVectors(v1, v1);
        float dot01 = getDotProductForVectors(v1, v0);
        float dot02 = getDotProductForVectors(v0, v2);
        float dot12 = getDotProductForVectors(v1, v2);

        // A degenerate (collinear) triangle makes this divisor zero. u and v then come out
        // infinite or NaN, the test below fails, and that triangle never matches.
        float p = 1f / (dot11 * dot00 - dot01 * dot01);
        // u weights the edge towards pC and v the edge towards pB. Example: A=(0,0), B=(1,0),
        // C=(0,1) and point (0.25,0.5) give p=1, u=0.5, v=0.25.
        float u = (dot00 * dot12 - dot01 * dot02) * p;
        float v = (dot11 * dot02 - dot01 * dot12) * p;

        // Edges are inclusive, so a point on a shared edge lies in both neighbouring triangles.
        if ((u >= 0) && (v >= 0) && (u + v <= 1))
        {
            PointF v0m = new PointF( (pB.getImageLocation().x - pA.getImageLocation().x), (pB.getImageLocation().y - pA.getImageLocation().y) );
            PointF v1m = new PointF( (pC.getImageLocation().x - pA.getImageLocation().x), (pC.getImageLocation().y - pA.getImageLocation().y) );
            // The same weights applied to the image corners give the pixel position, so the
            // mapping is affine within each triangle.
            pImage = new PointF( (pA.getImageLocation().x + v1m.x * u + v0m.x * v), (pA.getImageLocation().y + v1m.y * u + v0m.y * v) );
        }

        return pImage;
    }

    /**
     * pLatLng holds longitude in x and latitude in y, and geo corners must use the same order. The
     * first containing triangle in stored order wins. With no match, or no triangles, the result
     * is null.
     */
    public PointF translateGeoPointToImagePoint(PointF pLatLng)
    {
        PointF pImage = null;
        for(PointTranslation[] pTriangle : triangles)
        {
            pImage = translateGeoPointToImagePoint(pLatLng, pTriangle[0], pTriangle[1], pTriangle[2]);
            if(pImage != null)
            {
                break;
            }
        }

        return pImage;
    }

}
