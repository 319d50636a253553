/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads is not served here): a native ad's
 * image asset.
 */
package com.google.android.gms.ads.formats;

import android.net.Uri;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Uri getUri();
    }
}
