package dk.velrotor.news_modules.ui

import android.graphics.Bitmap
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
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.webkit.SafeBrowsingResponseCompat
import androidx.webkit.WebResourceErrorCompat
import androidx.webkit.WebViewClientCompat
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import com.velrotor.reader.Application
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.utils.ConnectivityManager
import dagger.hilt.android.AndroidEntryPoint
import dk.velrotor.news_modules.R
import javax.inject.Inject

/**
 * Shows a help page in a WebView, using the argument URL or the configured help URL. When there is
 * no data connection it shows a configured fallback page. Unlike the info screen, nothing is
 * downloaded.
 */
@AndroidEntryPoint
class HelpTabBarFragment : HiltBaseFragment() {
    companion object {
        /**
         * Here we have created our Tag and is a good way to use debugging.
         * We can filter Logcat and showing this Tag
         */
        private val tag = HelpTabBarFragment::class.java.simpleName

        /**
         * An empty URL makes onCreateView use the help URL from resources. The bundle key must
         * match the one read in onCreateView.
         */
        fun newInstance(url: String): HelpTabBarFragment {
            val fragment = HelpTabBarFragment()

            // pass default url as args to fragment
            fragment.arguments = bundleOf(
                    "com.velrotor.reader.url.help" to url
            )

            return fragment
        }
    }

    @Inject
    lateinit var connectivityManager: ConnectivityManager

    protected var fallbackUrl: String? = null
    var url = ""
        private set
    lateinit var helpWebview: WebView
    private var progressBar: ProgressBar? = null

    /**
     * Create UI and setup components
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.help_tab_bar_fragment,
            container,
            false
        )

        val toolbar = view.findViewById<Toolbar>(
            R.id.help_toolbar_menu)!!
        // The WebView of an earlier view is destroyed before this view's takes its place.
        if (::helpWebview.isInitialized) helpWebview.destroy()
        helpWebview = view.findViewById<WebView>(
            R.id.help_webView)!!
        progressBar = view.findViewById<View>(
            R.id.help_progress_bar) as? ProgressBar

        // Use web settings to set some pretty broad settings at this time
        val webSettings = helpWebview.settings
        webSettings.javaScriptEnabled = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true

        // The layout must contain a ProgressBar with this id, otherwise the !! throws here.
        helpWebview.webChromeClient = HelpTabBarFragmentProgressChromeClient(progressBar!!)
        helpWebview.webViewClient = HelpTabBarFragmentWebViewClient(this@HelpTabBarFragment, progressBar!!)

        // Safe browsing is started only where the WebView supports it, and its result callback is
        // ignored.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.START_SAFE_BROWSING)) {
            WebViewCompat.startSafeBrowsing(requireContext()) { }
        }

        // get the currently visible resources
        val resources = Application.getVR()

        // start with the URL passed in the arguments
        url = arguments?.getString("com.velrotor.reader.url.help").orEmpty()
        // The help URL from resources is used only when no argument URL was given.
        if (url.isEmpty()) {
            // convert the HelpUrl address to string in order to use it in webview
            url = URLHelper.prepareUrl(resources.getString(com.velrotor.reader.R.string.help_url))
        }

        // A fixed fallback from resources, with no cached copy to override it.
        fallbackUrl = resources.getString(com.velrotor.reader.R.string.help_fallback_url)

        // set title string from the String resources existing at the ID
        toolbar.title = resources.getString(R.string.help_title)

        // expose livedata connectivity
        connectivityManager.getMutableConnectivity().observe(
            viewLifecycleOwner,
            Observer { dataAvailable ->
                // load the url when data is available, otherwise the fallback
                if(dataAvailable && url.length > 0) {
                    // This runs on every connectivity change while the view exists, so the page
                    // reloads each time the state changes.
                    helpWebview.loadUrl(url)
                } else {
                    // The fallback is also used when the chosen URL is empty, even with a
                    // connection.
                    helpWebview.loadUrl(fallbackUrl!!)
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
        helpWebview.destroy()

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
    private class HelpTabBarFragmentWebViewClient(fragment: Fragment, loadingIndicator: ProgressBar) : WebViewClientCompat() {
        private val progressBar: ProgressBar = loadingIndicator

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceErrorCompat
        ) {
            super.onReceivedError(view, request, error)
            Log.d(InfoTabBarFragment.tag, "onReceivedError: " + error.toString())
        }

        override fun onSafeBrowsingHit(
            view: WebView,
            request: WebResourceRequest,
            threatType: Int,
            callback: SafeBrowsingResponseCompat
        ) {
            super.onSafeBrowsingHit(view, request, threatType, callback)
            Log.d(InfoTabBarFragment.tag, "onSafeBrowsingHit: " + threatType)
        }

        override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
            super.doUpdateVisitedHistory(view, url, isReload)
        }

        override fun onPageCommitVisible(view: WebView, url: String) {
            super.onPageCommitVisible(view, url)
            Log.d(InfoTabBarFragment.tag, "onPageCommitVisible: " + url)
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
            Log.d(InfoTabBarFragment.tag, "onReceivedHttpError: " + errorResponse.toString())
        }

        /**
         * Returning false lets this WebView load every link itself, including external ones.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            Log.d(InfoTabBarFragment.tag, "shouldOverrideUrlLoading: " + url)
            // to open a new webView on external link (link clicked in header for example)
            // use this method to return true;
            return false
        }
    }

    private class HelpTabBarFragmentProgressChromeClient(loadingIndicator: ProgressBar) : WebChromeClient() {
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
