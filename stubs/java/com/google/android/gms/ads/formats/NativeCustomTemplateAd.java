/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads is not served here): a custom-template
 * ad, read by asset name.
 */
package com.google.android.gms.ads.formats;

public interface NativeCustomTemplateAd {
    /** The text asset of that name, or null when the ad has none. */
    CharSequence getText(String assetName);

    /** The image asset of that name, or null when the ad has none. */
    NativeAd.Image getImage(String assetName);

    interface OnCustomTemplateAdLoadedListener {
        void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad);
    }

    interface OnCustomClickListener {
        void onCustomClick(NativeCustomTemplateAd ad, String assetName);
    }
}
