/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads is not served here): the options of a
 * native ad load. The stand-in's image assets always carry their URLs.
 */
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static final class Builder {
        public Builder setReturnUrlsForImageAssets(boolean returnUrls) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
