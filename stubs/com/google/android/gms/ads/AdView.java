// Stand-in for the ads SDK's banner view: a plain view that shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Banner ad view; it stays empty. */
public class AdView extends FrameLayout {

    /** Creates the banner in code. */
    public AdView(Context context) {
        super(context);
    }

    /** Creates the banner from layout XML. */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads an ad; the stand-in does nothing. */
    public void loadAd(AdRequest request) {
    }
}
