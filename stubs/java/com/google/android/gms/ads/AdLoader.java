/*
 * Stand-in for the Google Mobile Ads SDK's ad loader (play-services-ads is not served here): it
 * asks the content server for the ad unit's custom-template ads, {SERVER}/static/ads/UNIT.json
 * (UNIT is the ad unit id, e.g. /reader/kiosk), which maps each template id to its "images"
 * (asset name to image URL) and "texts" (asset name to text). The template's entry becomes the ad;
 * an ad unit or template without one reports no fill. The answer comes on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.velrotor.reader.base.exception.HttpException;
import com.velrotor.reader.base.network.URLHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Response;

public final class AdLoader {
    private final String adUnitId;
    private final String templateId;
    private final NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener adLoadedListener;
    private final AdListener adListener;
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        templateId = builder.templateId;
        adLoadedListener = builder.adLoadedListener;
        adListener = builder.adListener != null ? builder.adListener : new AdListener() {
        };
    }

    /**
     * The request is ignored here, unlike the SDK, which sends its targeting and extras with the
     * load; here the result depends only on the server file.
     */
    public void loadAd(PublisherAdRequest request) {
        new Thread(() -> {
            try {
                JSONObject ad = fetchTemplates().optJSONObject(templateId);
                if (ad == null) {
                    mainThread.post(() -> adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
                } else {
                    mainThread.post(() -> {
                        adLoadedListener.onCustomTemplateAdLoaded(new TemplateAd(ad));
                        adListener.onAdLoaded();
                    });
                }
            } catch (HttpException e) {
                int code = e.getCode() == 404 ? AdRequest.ERROR_CODE_NO_FILL : AdRequest.ERROR_CODE_INTERNAL_ERROR;
                mainThread.post(() -> adListener.onAdFailedToLoad(code));
            } catch (IOException e) {
                mainThread.post(() -> adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR));
            } catch (JSONException e) {
                mainThread.post(() -> adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR));
            }
        }, "ad-loader").start();
    }

    private JSONObject fetchTemplates() throws IOException, JSONException {
        String url = URLHelper.prepareUrl("{SERVER}/static/ads" + adUnitId + ".json");
        try (Response response = URLHelper.getResponse(url)) {
            return new JSONObject(response.body().string());
        }
    }

    /** An ad whose assets are one template entry of the ad unit's file. */
    private static final class TemplateAd implements NativeCustomTemplateAd {
        private final JSONObject images;
        private final JSONObject texts;

        TemplateAd(JSONObject ad) {
            images = ad.optJSONObject("images");
            texts = ad.optJSONObject("texts");
        }

        @Override
        public CharSequence getText(String assetName) {
            return texts != null && texts.has(assetName) ? texts.optString(assetName) : null;
        }

        @Override
        public NativeAd.Image getImage(String assetName) {
            if (images == null || !images.has(assetName)) {
                return null;
            }
            Uri uri = Uri.parse(images.optString(assetName));
            return new NativeAd.Image() {
                @Override
                public Uri getUri() {
                    return uri;
                }
            };
        }
    }

    public static final class Builder {
        private final String adUnitId;
        private String templateId;
        private NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener adLoadedListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        /**
         * The click listener is dropped and TemplateAd has no click method, so unlike the SDK, no
         * custom click is ever reported.
         */
        public Builder forCustomTemplateAd(String templateId,
                                           NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener listener,
                                           NativeCustomTemplateAd.OnCustomClickListener clickListener) {
            this.templateId = templateId;
            this.adLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        /**
         * Options are ignored here, whereas the SDK applies them to the load.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
