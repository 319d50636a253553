/*
 * Shows one custom template ad from Google Ad Manager as a module in a list of modules. Loading
 * the module's content starts fetchAd, which requests an ad for the configured ad unit and
 * template. The load callback stores the ad in customTemplateAd only if it has an image, an HTML
 * URL, inline HTML or a headline, then marks the content loaded and shows the module.
 * bindViewHolder later reads that stored ad and the module configuration to fill a DfpViewHolder,
 * choosing an image by screen size and orientation or falling back to a web view.
 */
package dk.velrotor.dfp

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.velrotor.reader.base.model.json.modules.DFPModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts

class DfpModule(application: Context) : VLModule<DfpViewHolder, DFPModuleConfiguration>() {

    private val context: Context
    /**
     * Null until a displayable ad arrives; only the ad-loaded callback writes it and
     * bindViewHolder reads it.
     */
    private var customTemplateAd: NativeCustomTemplateAd? = null
    override var viewType: Int = 13
    private val transformationDisplay = TransformationUnitDisplay()

    init {
        this.context = application

    }

    /**
     * Styles the title only when it already has text. Size and font come from the configuration,
     * the left, top and bottom margins are converted from configured units to pixels, and the
     * existing right margin is kept. Any exception, for instance when the layout params are not
     * margin params, is caught and logged so binding continues.
     */
    private fun applyTitleStyle(titleView: TextView) {
        try {
            val moduleTitle = titleView.text
            if (moduleTitle != null && moduleTitle.isNotEmpty()) {
                titleView.textSize = moduleConfiguration.moduleTitleSize.toFloat()
                if (moduleConfiguration.moduleTitleFont.isNotEmpty()) {
                    LocalFonts().applyFont(titleView.getContext(), moduleConfiguration.moduleTitleFont, titleView)
                }
                val params = titleView.getLayoutParams() as ViewGroup.MarginLayoutParams
                params.setMargins(transformationDisplay.toPixels(moduleConfiguration.leftMargin),
                        transformationDisplay.toPixels(moduleConfiguration.marginAboveTitle),
                        (titleView.getLayoutParams() as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
                        transformationDisplay.toPixels(moduleConfiguration.marginBelowTitle))
                titleView.layoutParams = params

            }
        } catch (e: Exception) {
            Logging.debug(this, "Parsing custom title error section module")
        }
    }

    /**
     * Both adUnitId and templateId must be set in the configuration; a null in either throws
     * before any request is made.
     */
    override suspend fun markContentLoadedSuspend() {
        fetchAd(context, moduleConfiguration.adUnitId!!, moduleConfiguration.templateId!!)
    }

    private fun fetchAd(context: Context, adUnitId: String, templateId: String) {
        Logging.debug(this@DfpModule, "** fetch ad for $adUnitId for $templateId")
        // setReturnUrlsForImageAssets(true) makes the SDK return image URIs instead of downloaded
        // drawables, which is why both the callback and bindViewHolder read getUri and Glide does
        // the loading.
        val adLoader = AdLoader.Builder(context, adUnitId)
                .forCustomTemplateAd(templateId, object : NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener {

                    override fun onCustomTemplateAdLoaded(ad: NativeCustomTemplateAd) {
                        Logging.debug(this@DfpModule, "** custom template ad loaded for $adUnitId")
                        val isTablet = Screen.isTablet()
                        val isLandscape = Screen.isLandscape()
                        var uri: Uri? = null
                        val assetNames = mutableListOf<String>()
                        // Image assets are tried from most to least specific. On a tablet in
                        // landscape the names are landscape_tablet, any_tablet, then any; on a
                        // phone in portrait they are portrait_phone, any_phone, any.
                        assetNames.add((if (isLandscape) "landscape" else "portrait") + "_" + if (isTablet) "tablet" else "phone")
                        assetNames.add("any_" + if (isTablet) "tablet" else "phone")
                        assetNames.add("any")
                        // The first asset with a URI wins, in the same order bindViewHolder uses,
                        // so the callback and the later bind agree on whether there is an image.
                        for (assetName in assetNames) {
                            val imageForCustomTemplateAd = ad.getImage(assetName)
                            if (imageForCustomTemplateAd != null && imageForCustomTemplateAd.getUri() != null) {
                                uri = imageForCustomTemplateAd.getUri()
                                break
                            }
                        }
                        val htmlUrl = ad.getText("html_url")?.toString().orEmpty()
                        val html = ad.getText("html")?.toString().orEmpty()
                        // An ad with none of the four displayable parts is dropped: any previously
                        // stored ad stays, and this path does not show the module.
                        if (uri == null && TextUtils.isEmpty(htmlUrl) &&
                                TextUtils.isEmpty(html) &&
                                TextUtils.isEmpty(ad.getText("Headline"))) {
                            Logging.debug(this@DfpModule, "** Ad loaded nothing to display")
                        } else {
                            // bindViewHolder renders the stored ad. The module has its content
                            // once an ad came, so it shows.
                            customTemplateAd = ad
                            setContentLoaded(true)
                            if (isContentLoaded) {
                                show()
                            } else {
                                hide()
                            }
                            Logging.debug(this@DfpModule, "** Ad needs display")

                        }
                    }
                }, null)
                .withAdListener(getAdListener())
                .withNativeAdOptions(NativeAdOptions.Builder().setReturnUrlsForImageAssets(true).build())
                .build()


        val adRequest = PublisherAdRequest.Builder()
        adRequest.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
        // Without consent for personalized ads, the npa extra set to 1 is passed through the AdMob
        // adapter to request non-personalized ads.
        if (!AppPrefs.getInstance().isPersonalizedAdsAllowed()) {
            val extras = Bundle()
            extras.putString("npa", "1")
            adRequest.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }
        // The request runs asynchronously; results arrive through the template callback above and
        // through the listener's log hooks.
        adLoader.loadAd(adRequest.build())
    }

    override fun bindViewHolder(viewHolder: DfpViewHolder, position: Int) {
        Logging.debug(this@DfpModule, "** DFPModule bindViewHolder")
        // Returns at once when no ad is stored, so a module bound before its ad arrives keeps its
        // views as inflated or as last bound.
        val ad = customTemplateAd ?: return
        // A malformed colour string makes parseColor throw NumberFormatException; it is logged and
        // the background is left unchanged.
        if (!moduleConfiguration.moduleBackgroundColour.isNullOrEmpty()) {
            try {
                viewHolder.backgroundView.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleBackgroundColour))
            } catch (e: java.lang.NumberFormatException) {
                Logging.debug(this, "Parsing color error publication module")
            }
        }

        // The text is set before applyTitleStyle because that method styles only a non-empty
        // title.
        if (moduleConfiguration.moduleTitle != null) {
            viewHolder.moduleTitle.text = moduleConfiguration.moduleTitle
            applyTitleStyle(viewHolder.moduleTitle)
        }
        // Stores the ad on the custom ad view. assetName is then set to the chosen image asset,
        // html_url or html, and keeps its previous value if nothing matches.
        viewHolder.adView.nativeAd = ad
        var uri: Uri? = null
        val isTablet = Screen.isTablet()
        val isLandscape = Screen.isLandscape()
        val assetNames = mutableListOf<String>()
        assetNames.add((if (isLandscape) "landscape" else "portrait") + "_" + if (isTablet) "tablet" else "phone")
        assetNames.add("any_" + if (isTablet) "tablet" else "phone")
        assetNames.add("any")
        // Same asset order as the load callback, so the image found here is the one that made the
        // ad count as displayable.
        for (assetName in assetNames) {
            val imageForCustomTemplateAd = ad.getImage(assetName)
            if (imageForCustomTemplateAd != null && imageForCustomTemplateAd.getUri() != null) {
                viewHolder.adView.assetName = assetName
                uri = imageForCustomTemplateAd.getUri()
                break
            }
        }
        val htmlUrl = ad.getText("html_url")?.toString().orEmpty()
        val html = ad.getText("html")?.toString().orEmpty()
        // Display priority is image first, then html_url, then inline html. The branch taken hides
        // the other content views; the headline shows with it when the ad has one.
        if (uri != null) {
            Logging.log("DFPModule", "** ad displaying image ad")
            viewHolder.webView.visibility = View.GONE
            viewHolder.headlineView.visibility = View.GONE
            // SIZE_ORIGINAL keeps the image at its source pixel size, and ALL caches both the
            // source and the decoded result on disk.
            Glide.with(viewHolder.imageView.context)
                    .load(uri)
                    .apply(RequestOptions()
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                    )
                    .into(viewHolder.imageView)
        } else if (!TextUtils.isEmpty(htmlUrl)) {
            Logging.log("DFPModule", "** ad displaying html url")
            viewHolder.imageView.visibility = View.GONE
            viewHolder.headlineView.visibility = View.GONE
            viewHolder.adView.assetName = "html_url"
            viewHolder.webView.loadUrl(htmlUrl)
        } else if (!TextUtils.isEmpty(html)) {
            Logging.log("DFPModule", "** ad displaying html")
            viewHolder.imageView.visibility = View.GONE
            viewHolder.headlineView.visibility = View.GONE
            viewHolder.adView.assetName = "html"
            // Inline HTML is loaded as UTF-8 text/html data rather than from a URL; with a base URL
            // call, a % or # in the HTML is read as text.
            viewHolder.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)

        }
        // The headline is decided after the branch: each branch hid it, and here it is shown again
        // whenever the ad has Headline text, so an image ad with a headline shows both.
        if (!TextUtils.isEmpty(ad.getText("Headline"))) {
            Logging.log("DFPModule", "** ad displaying headline")
            viewHolder.headlineView.text = ad.getText("Headline")
            viewHolder.headlineView.visibility = View.VISIBLE
        } else {
            viewHolder.headlineView.visibility = View.GONE
        }
        // The tag marks the ad view as bound with an ad; it is set only after the early return has
        // been passed.
        viewHolder.adView.tag = "SUCCESS"
    }

    override fun createViewHolder(layoutInflater: LayoutInflater,
                                  parent: ViewGroup): DfpViewHolder {
        // Inflates without attaching to the parent; the caller attaches the view later.
        val view = layoutInflater.inflate(R.layout.dfp_module, parent, false)
        return DfpViewHolder(view)
    }


    /**
     * Nothing happens on attach or detach, and the stored ad stays through both.
     */
    override fun onModuleAttached(holder: DfpViewHolder) {

    }

    override fun onModuleDetached(holder: DfpViewHolder) {

    }

    /**
     * Returns a new logging listener for each ad load.
     */
    fun getAdListener(): AdListener? {
        return DfpAdListener()
    }
}
