package com.brirevik.ucdwalks.location;

import android.graphics.PointF;

/**
 * Model class to hold the information about a point that will be translated from a GPS position to a pixel location on the image
 */
public class PointTranslation
{
    private String key;
    private PointF geoLocation;
    private PointF imageLocation;

    /**
     * The PointF objects are stored and returned as given, so changing a returned point changes
     * this translation.
     */
    public PointTranslation(String key, PointF geoLocation, PointF imageLocation)
    {
        this.key = key;
        this.geoLocation = geoLocation;
        this.imageLocation = imageLocation;
    }

    public String getKey()
    {
        return key;
    }

    public PointF getGeoLocation()
    {
        return geoLocation;
    }

    public PointF getImageLocation()
    {
        return imageLocation;
    }

    @Override
    public String toString()
    {
        // Both locations must be non-null for this to work.
        return "{ key=" + key + ", geoLocation={ " + geoLocation.x + " , " + geoLocation.y + " }, imageLocation={ " + imageLocation.x + " , " + imageLocation.y + " } }";
    }

}
