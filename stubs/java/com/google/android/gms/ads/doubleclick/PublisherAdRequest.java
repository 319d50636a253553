/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads is not served here): an Ad Manager ad
 * request. The stand-in's ads are the same for every device and request, so the test devices and
 * network extras (such as "npa") change nothing.
 */
package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;

public final class PublisherAdRequest {
    private PublisherAdRequest() {
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
