// Stand-in for the AppBrain banner view: a plain view that shows nothing.
package com.appbrain;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Banner view; it stays empty. */
public class AppBrainBanner extends FrameLayout {

    /** Creates the banner in code. */
    public AppBrainBanner(Context context) {
        super(context);
    }

    /** Creates the banner from layout XML. */
    public AppBrainBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
