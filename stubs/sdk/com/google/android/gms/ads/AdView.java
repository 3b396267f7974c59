// Stand-in for the Google Mobile Ads SDK's banner: a plain view that layouts hold; a loaded request shows it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    /**
     * Only shows the view; nothing is fetched, unlike the SDK.
     */
    public void loadAd(AdRequest request) {
        setVisibility(VISIBLE);
    }
}
