// Stand-in for the Google Mobile Ads SDK: what an ad tells the app.
package com.google.android.gms.ads;

/**
 * Only onAdClosed here; the SDK's listener has more callbacks.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
