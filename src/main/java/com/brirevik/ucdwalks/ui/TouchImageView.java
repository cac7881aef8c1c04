/*
 * Displays an image through its own Matrix so the user can pan and zoom it, with the zoom always
 * kept between 1 and maxZoom. fit sets the base scale when the view has a size and a drawable.
 * zoomBy and single-finger drags then change the matrix. Every change goes through
 * keepImageInView, which pulls the image back into view and pushes the matrix to the ImageView.
 * onTouchEvent feeds each event to the ScaleGestureDetector first and tracks one finger for
 * panning and tap detection. A tap that never moved beyond the touch slop is mapped back to
 * drawable pixels through the inverted matrix.
 */
package com.brirevik.ucdwalks.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * ImageView that starts with its image fitted to the view (zoom 1), pans by dragging, zooms by
 * pinching or through zoomIn and zoomOut between 1 and the max zoom, and reports single taps to
 * its delegate in the drawable's own pixels
 */
public class TouchImageView extends ImageView
{
    /**
     * Each zoomIn multiplies the zoom by 1.25 and each zoomOut divides it by 1.25, with both
     * clamped by zoomBy.
     */
    private static final float ZOOM_STEP = 1.25f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final int touchSlop;

    private TouchImageViewClickDelegate delegate = null;
    /**
     * Zoom relative to the fitted scale, so 1 means the whole image fits and the matrix's own
     * scale is zoom times the fit scale.
     */
    private float zoom = 1f;
    private float maxZoom = 3f;
    /**
     * Size of the drawable last fitted; -1 until fit first runs, so the first drawable set always
     * differs from it.
     */
    private int fittedWidth = -1;
    private int fittedHeight = -1;

    // Touch state: where the gesture started, where the drag was last, and whether it can still
    // be a tap
    private final PointF down = new PointF();
    private final PointF last = new PointF();
    private boolean tap = false;

    public TouchImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        // Distance in pixels a finger may move from its down point and still count as a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
        {
            @Override
            public boolean onScale(ScaleGestureDetector detector)
            {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setTouchImageViewClickDelegate(TouchImageViewClickDelegate delegate)
    {
        this.delegate = delegate;
    }

    public void setMaxZoom(float maxZoom)
    {
        this.maxZoom = maxZoom;
    }

    public void zoomIn()
    {
        // Both buttons zoom about the view's centre, so the middle of what is shown stays in
        // place.
        zoomBy(ZOOM_STEP, getWidth() / 2f, getHeight() / 2f);
    }

    public void zoomOut()
    {
        zoomBy(1f / ZOOM_STEP, getWidth() / 2f, getHeight() / 2f);
    }

    /**
     * A new drawable of the size already fitted keeps the zoom and pan; any other is fitted anew
     */
    @Override
    public void setImageDrawable(Drawable drawable)
    {
        super.setImageDrawable(drawable);
        // The null case skips fit. fit itself waits until the view has a width and height, and
        // onSizeChanged fits again once they are known.
        if (drawable != null && (drawable.getIntrinsicWidth() != fittedWidth || drawable.getIntrinsicHeight() != fittedHeight))
        {
            fit();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /**
     * Scales the whole image into the view, centred, at zoom 1
     */
    private void fit()
    {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0)
        {
            return;
        }
        fittedWidth = drawable.getIntrinsicWidth();
        fittedHeight = drawable.getIntrinsicHeight();
        // The smaller ratio makes the whole image fit. For example, a 1440 x 990 image in a 1080 x
        // 1920 view gives min(0.75, 1.94) = 0.75, an image 1080 x 742.5 that keepImageInView then
        // centres vertically.
        float scale = Math.min((float) getWidth() / fittedWidth, (float) getHeight() / fittedHeight);
        matrix.setScale(scale, scale);
        zoom = 1f;
        keepImageInView();
    }

    /**
     * Zooms about the focus point, keeping the zoom between 1 and the max zoom
     */
    private void zoomBy(float factor, float focusX, float focusY)
    {
        // The clamp is on the total zoom, and the factor actually applied is recomputed from it.
        // At zoom 2.5 with maxZoom 3, a step of 1.25 would reach 3.125, so newZoom is 3 and the
        // applied factor is 1.2.
        float newZoom = Math.max(1f, Math.min(maxZoom, zoom * factor));
        factor = newZoom / zoom;
        zoom = newZoom;
        matrix.postScale(factor, factor, focusX, focusY);
        keepImageInView();
    }

    /**
     * Centres the image along an axis where it is smaller than the view, and elsewhere moves it so
     * that no gap shows at either edge; then applies the matrix
     */
    private void keepImageInView()
    {
        Drawable drawable = getDrawable();
        // Maps the drawable's bounds through the current matrix to find where the image now lies
        // in view coordinates.
        RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(image);
        matrix.postTranslate(shift(image.left, image.right, getWidth()), shift(image.top, image.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    /**
     * Returns how far to move one axis, given the image's mapped start and end and the view's
     * length along it.
     */
    private static float shift(float start, float end, float viewSize)
    {
        if (end - start <= viewSize)
        {
            // A smaller image is centred. For example, an image from -100 to 900 in a 1080 view is
            // 1000 long, giving 40 - (-100) = 140 and a span of 40 to 1040.
            return (viewSize - (end - start)) / 2 - start;
        }
        if (start > 0)
        {
            return -start;
        }
        // A larger image with a gap at the end is moved flush. For example, an image from -500 to
        // 1000 in a 1080 view moves by 80.
        return end < viewSize ? viewSize - end : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The detector sees every event, including single-finger ones, so that it can track when a
        // second finger joins.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                down.set(event.getX(), event.getY());
                last.set(down);
                tap = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch is no tap
                tap = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The drag goes on from the finger that stays down
                int staying = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(staying), event.getY(staying));
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves with two fingers are left to the scale detector, so a pinch does not also
                // pan.
                if (event.getPointerCount() == 1)
                {
                    if (Math.hypot(event.getX() - down.x, event.getY() - down.y) > touchSlop)
                    {
                        tap = false;
                    }
                    if (!tap)
                    {
                        // Pans by the change since the last event, not since the down point. The
                        // first move past the slop therefore pans only its own step.
                        matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                        keepImageInView();
                    }
                    last.set(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (tap && delegate != null)
                {
                    // Back through the image matrix to the drawable's own pixels
                    Matrix inverse = new Matrix();
                    // The tap arrives in view coordinates, and the inverse of the image matrix
                    // undoes both the fit and any zoom or pan.
                    matrix.invert(inverse);
                    float[] point = {event.getX(), event.getY()};
                    inverse.mapPoints(point);
                    delegate.onClick(new PointF(point[0], point[1]));
                }
                break;
        }
        // Consuming every event, ACTION_DOWN included, is what keeps the rest of the gesture
        // coming to this view.
        return true;
    }
}
