package dk.velrotor.news_modules.ui

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.annotation.WorkerThread
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.webkit.SafeBrowsingResponseCompat
import androidx.webkit.WebResourceErrorCompat
import androidx.webkit.WebViewClientCompat
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import com.velrotor.reader.Application
import com.velrotor.reader.base.exception.HttpException
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.utils.ConnectivityManager
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.Replace
import com.velrotor.reader.base.utils.Utils
import com.velrotor.reader.base.utils.storage.Storage
import dagger.hilt.android.AndroidEntryPoint
import dk.velrotor.news_modules.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Response
import java.io.IOException
import java.io.InputStream
import javax.inject.Inject

/**
 * Shows an info page in a WebView. The page comes from the argument URL, a configured
 * privacy-policy page or the general info URL. When there is no data connection, it shows a
 * configured fallback or a previously downloaded copy instead.
 */
@AndroidEntryPoint
open class InfoTabBarFragment : HiltInfoTabBarFragment() {
    companion object {
        /**
         * Here we have created our Tag and is a good way to use debugging.
         * We can filter Logcat and showing this Tag
         */
        val tag = InfoTabBarFragment::class.java.simpleName

        /**
         * The URL may be empty, in which case onCreateView picks one from resources. The bundle
         * key must match the one read in onCreateView.
         */
        fun newInstance(url: String): InfoTabBarFragment {
            val fragment = InfoTabBarFragment()

            // pass default url as args to fragment
            fragment.arguments = bundleOf(
                    "com.velrotor.reader.url.info" to url
            )

            return fragment
        }
    }

    @Inject
    lateinit var connectivityManager: ConnectivityManager

    protected var fallbackUrl: String? = null
    var url = ""
        private set
    lateinit var infoWebview: WebView
    private var progressBar: ProgressBar? = null

    /**
     * Placeholder keys for url
     */
    private val privacyPolicyUrlKey = "PRIVACY_POLICY_URL"
    private val privacyPolicyTextKey = "PRIVACY_POLICY_TEXT"

    /**
     * Download info html file onto the device.
     */
    @WorkerThread
    private fun downloadInfoHtml() {
        val resources = Application.getVR()

        val infoFileUrl = URLHelper.prepareUrl(resources.getString(
            R.string.info_url))

        // When the configured URL is not valid nothing is downloaded, and any earlier copy stays
        // on disk.
        if (URLHelper.isValidUrl(infoFileUrl)) {
            val storage = Storage.getInstance()
            val infoFileName = resources.getString(R.string.info_file_name)

            var workerResponse: Response? = null
            var workerStream: InputStream? = null

            L.d(InfoTabBarFragment.tag, "Downloading info view html from url: $infoFileUrl")

            // The network call blocks, so this must run off the main thread.
            try {
                workerResponse = URLHelper.getResponse(infoFileUrl)
                workerStream = workerResponse.body()!!.byteStream()
                storage.saveFile(workerStream, infoFileName);
            }
            catch (exception: HttpException) {
                // A 404 removes the stored copy so a page that no longer exists is not offered as
                // fallback. Other HTTP errors keep the existing copy.
                if (exception.code == 404) {
                    storage.deleteFile(infoFileName)
                }
            } catch (exception: IOException) {
                // Network failures are only logged, and the previous copy, if any, remains usable.
                L.e(InfoTabBarFragment.tag, exception.message, exception)
            } finally {
                // Both are closed whether or not the download succeeded, and either may still be
                // null if getResponse failed.
                Utils.closeStream(workerStream)
                Utils.closeResponse(workerResponse)
            }
        }
        else {
          L.d(InfoTabBarFragment.tag, "Can't download info html from url ${infoFileUrl}")
        }
    }

    /*
     * If we have a previously downloaded info html file, use it as a fallback.
     */
    private fun useCachedFallback() {
        val resources = Application.getVR()

        val infoHostPath = resources.getString(com.velrotor.reader.R.string.url_info_view_host_path)
        // Only URLs containing the info host path get the downloaded copy as fallback. Other URLs
        // keep the fallback from resources.
        if (url.contains(infoHostPath)) {
            val storage = Storage.getInstance()
            val infoFileName = resources.getString(R.string.info_file_name)

            if(storage.fileExists(infoFileName)) {
                val cachedInfoHtml = storage.getFile(infoFileName)
                L.d(InfoTabBarFragment.tag, "We have cached info.html, so set it as fallback: ${cachedInfoHtml.absolutePath}")
                // This replaces the fallback from resources, so a downloaded copy wins whenever
                // one exists on disk.
                fallbackUrl = "file://" + cachedInfoHtml.absolutePath
            }
        }

    }

    /**
     * Create UI and setup components
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.info_tab_bar_fragment,
            container,
            false
        )

        val toolbar = view.findViewById<Toolbar>(
            R.id.info_toolbar_menu)!!
        // The WebView of an earlier view is destroyed before this view's takes its place.
        if (::infoWebview.isInitialized) infoWebview.destroy()
        infoWebview = view.findViewById<WebView>(
            R.id.info_ebView)!!
        progressBar = view.findViewById<View>(
            R.id.info_progress_bar) as? ProgressBar

        // Use web settings to set some pretty broad settings at this time
        val webSettings = infoWebview.settings
        webSettings.javaScriptEnabled = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true

        // The layout must contain a ProgressBar with this id, otherwise the !! throws here.
        infoWebview.webChromeClient = InfoTabBarFragmentProgressChromeClient(progressBar!!)
        infoWebview.webViewClient = InfoTabBarFragmentWebViewClient(this@InfoTabBarFragment, progressBar!!)

        // Safe browsing is started only where the WebView supports it, and its result callback is
        // ignored.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.START_SAFE_BROWSING)) {
            WebViewCompat.startSafeBrowsing(requireContext()) { }
        }

        // get the currently visible resources
        val resources = Application.getVR()

        // download the info html in the background so a cached copy can be used as fallback
        if (resources.getBoolean(R.bool.download_info_html)) {
            // The download is not awaited, so useCachedFallback below sees only a file left by an
            // earlier run. A freshly downloaded copy is picked up the next time the view is
            // created.
            lifecycleScope.launch(context = Dispatchers.IO) {
                downloadInfoHtml()
            }
        }

        // start with the URL passed in the arguments
        url = arguments?.getString("com.velrotor.reader.url.info").orEmpty()
        if (url.isEmpty()) {
            // a general info page is used unless privacy links are defined
            if (resources.getBoolean(R.bool.info_view_with_privacy_policy)) {
                // an info page with user defined privacy links is used
                // insert default url text with url encoding
                val replace = Replace.`in`(R.string.url_info_view)
                // Placeholders in the resource template are filled here. The values are
                // URL-encoded so spaces and separators survive, e.g. "Terms & Privacy" becomes
                // "Terms%20%26%20Privacy".
                URLHelper.addDefaultValues(replace)
                replace.put(
                    privacyPolicyTextKey,
                    Uri.encode(resources.getString(R.string.privacy_policy_text))
                )
                replace.put(
                    privacyPolicyUrlKey,
                    Uri.encode(resources.getString(R.string.privacy_policy_url))
                )
                url = replace.format().toString()
            } else {
               // general info page
                url = URLHelper.prepareUrl(resources.getString(R.string.info_url))
            }
        }

        // The resource fallback must be set first so that useCachedFallback can override it.
        fallbackUrl = resources.getString(R.string.info_fallback_url)
        useCachedFallback()

        // set title string from the String resources existing at the ID
        toolbar.title = resources.getString(R.string.info_title)

        // expose livedata connectivity
        connectivityManager.getMutableConnectivity().observe(
            viewLifecycleOwner,
            Observer { dataAvailable ->
                // load the url when data is available, otherwise the fallback
                if(dataAvailable && url.length > 0) {
                    // This runs on every connectivity change while the view exists, so the page
                    // reloads each time the state changes.
                    infoWebview.loadUrl(url)
                } else {
                    // The fallback is also used when the chosen URL is empty, even with a
                    // connection.
                    infoWebview.loadUrl(fallbackUrl!!)
                }
            }
        )

        return view
    }

    /**
     * Will destroy all the state of the webView
     */
    override fun onDestroy() {
        // Releases the WebView's resources, so it must not be used after this.
        infoWebview.destroy()

        super.onDestroy()

        // Pairs with the observe call in onCreate.
        connectivityManager.stopObserving(this)
    }

    /**
     * Now we can start observing the livedata
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered once for the fragment and stopped in onDestroy.
        connectivityManager.observe(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * In order to react to changes to the page of the webView,
     * we can override the webViewClient and define the methods we want to listen to.
     */
    private class InfoTabBarFragmentWebViewClient(fragment: InfoTabBarFragment, loadingIndicator: ProgressBar) : WebViewClientCompat() {
        private val progressBar: ProgressBar = loadingIndicator

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceErrorCompat
        ) {
            super.onReceivedError(view, request, error)
            Log.d(tag, "onReceivedError: " + error.toString())
        }

        override fun onSafeBrowsingHit(
            view: WebView,
            request: WebResourceRequest,
            threatType: Int,
            callback: SafeBrowsingResponseCompat
        ) {
            super.onSafeBrowsingHit(view, request, threatType, callback)
            Log.d(tag, "onSafeBrowsingHit: " + threatType)
        }

        override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
            super.doUpdateVisitedHistory(view, url, isReload)
        }

        override fun onPageCommitVisible(view: WebView, url: String) {
            super.onPageCommitVisible(view, url)
            Log.d(tag, "onPageCommitVisible: " + url)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Hidden when a page finishes and shown again on each page start, including
            // navigations from links.
            progressBar.visibility = View.GONE
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            progressBar.visibility = View.VISIBLE
        }

        override fun onReceivedHttpError(
            view: WebView,
            request: WebResourceRequest,
            errorResponse: WebResourceResponse
        ) {
            super.onReceivedHttpError(view, request, errorResponse)
            Log.d(tag, "onReceivedHttpError: " + errorResponse.toString())
        }

        /**
         * Returning false lets this WebView load every link itself, including external ones.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            Log.d(tag, "shouldOverrideUrlLoading: " + url)
            // to open a new webView on external link (link clicked in header for example)
            // use this method to return true;
            return false
        }
    }

    /**
     * Create our custom WebChromeClient,
     * this one extends WebChromeClient rather than WebViewClient
     */
    private class InfoTabBarFragmentProgressChromeClient(loadingIndicator: ProgressBar) : WebChromeClient() {
        private val progressBar: ProgressBar = loadingIndicator

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // newProgress runs from 0 to 100, matching the ProgressBar's default maximum.
            progressBar.progress = newProgress
        }

        //on WebChromeClient we can set the onJsAlert method to
        //override a popup coming from the javascript of the webpage
        override fun onJsAlert(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult?
        ): Boolean {
            // Returning false leaves alerts and prompts to the WebView's default handling.
            return false
        }

        override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
            return false
        }
    }
}
