/*
 * Stand-in for Google Mobile Ads' banner, which is not served: once loaded it shows a plain
 * labelled box in place of an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView here, so Start prints its label; the library's banner is a ViewGroup.
 */
public class AdView extends TextView
{
    public AdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void loadAd(AdRequest request)
    {
        setText("Advertisement");
        setBackgroundColor(0xFFFFE082);
    }

    public void pause()
    {
    }

    public void resume()
    {
    }

    public void destroy()
    {
    }
}
