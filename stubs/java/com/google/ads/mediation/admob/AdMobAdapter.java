/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads is not served here): the AdMob
 * adapter, named as the key of a request's network extras.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
