package com.brirevik.ucdwalks.ui;

import android.graphics.PointF;

/**
 * Package-private, so only classes in this ui package, such as InteractiveMapActivity, can
 * implement it.
 */
interface TouchImageViewClickDelegate
{
    /**
     * Callback delegate for a click event on the TouchImageView
     * @param clickLocation_pixels The clicked position in pixels
     */
    public void onClick(PointF clickLocation_pixels);
}
