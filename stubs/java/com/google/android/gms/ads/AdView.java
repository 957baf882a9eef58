/*
 * Stand-in for the client of an ad service (com.google.android.gms.ads), which is not rebuilt
 * here. It holds only the members that the app calls, so that the app runs: no ad ever loads and
 * nothing is shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** An empty view that layouts can hold; it takes no room, since no banner ever loads. */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }
}
