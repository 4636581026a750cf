// Stand-in for the ad SDK's banner view: no ad server can be reached here, so it stays an empty
// banner that takes its request and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike the SDK's, this fetches no banner.
     */
    public void loadAd(AdRequest request) {
    }
}
