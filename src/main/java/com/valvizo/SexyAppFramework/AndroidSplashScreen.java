package com.valvizo.SexyAppFramework;

import android.graphics.Point;
import android.graphics.Rect;
import android.widget.ImageView;

/**
 * The splash view laid over the game's surface until the UI gets focus. It shows the image that
 * SexyAppFrameworkActivity.GetBestFitSplashImage picks for the display size, scaled to fill the
 * space it is given.
 */
public class AndroidSplashScreen extends ImageView
{
    public AndroidSplashScreen(SexyAppFrameworkActivity activity)
    {
        super(activity);
        setScaleType(ScaleType.CENTER_CROP);
        Point size = activity.getDisplaySize();
        int resourceID = SexyAppFrameworkActivity.GetBestFitSplashImage(size.x, size.y);
        if (resourceID != -1)
            setImageResource(resourceID);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Covers all the room the parent offers, whatever the image's own size.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * A splash image and the display size it is made for.
     */
    public static class SplashImage
    {
        private final int mResourceID;
        private final int mIntendedWidth;
        private final int mIntendedHeight;

        public SplashImage(int resourceID, int intendedWidth, int intendedHeight)
        {
            mResourceID = resourceID;
            mIntendedWidth = intendedWidth;
            mIntendedHeight = intendedHeight;
        }

        public int GetResourceID()
        {
            return mResourceID;
        }

        public Long GetIntendedArea()
        {
            return (long) mIntendedWidth * mIntendedHeight;
        }

        public Rect GetIntendedDisplayRect()
        {
            return new Rect(0, 0, mIntendedWidth, mIntendedHeight);
        }
    }
}
