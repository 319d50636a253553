/*
 * Shows a single web page as a module item, with an optional styled title. createViewHolder picks
 * a layout by fillContainer, and in that case sends the url out of the app right away, to the
 * browser or to a custom tab depending on openInternally. bindViewHolder then styles the title and
 * sets margins. It installs an in-app client with JavaScript on, adds a touch listener that may
 * also send the url out, and loads the page. openExternally is the only mutable state kept between
 * calls.
 */
package app.modules.core

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.webkit.WebViewClientCompat
import com.velrotor.reader.base.model.json.modules.WebviewModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts

class WebviewModule : VLModule<WebviewViewHolder, WebviewModuleConfiguration>() {
    override val viewType: Int = 9
    /**
     * Becomes true in createViewHolder when fillContainer is set and is never cleared, so from
     * then on every createViewHolder call opens the url.
     */
    private var openExternally: Boolean = false
    private val unitDisplay = TransformationUnitDisplay()
    private val titleCheck = CheckModuleTitle()
    /**
     * Acts only when itemMargin is set: left becomes leftMargin and bottom becomes itemMargin,
     * both in pixels, while top and right keep their current values; only a NumberFormatException
     * is caught and logged, so other exceptions reach the caller.
     */
    private fun applyWebViewMargins(webView: WebView?) {
        try {
            //check if we have webView
            if (webView != null) {
                //check if we have override margin
                if(moduleConfiguration.itemMargin!=null) {
                    val params = webView.layoutParams as ViewGroup.MarginLayoutParams
                    //calculate margins
                    val left = computeMargin(webView) //left margins
                    val up = (webView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                    // itemMargin becomes the bottom margin; top and right keep their current values.
                    val bot = unitDisplay.toPixels(moduleConfiguration.itemMargin!!)
                    val end = (webView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
                    //set margins to our view object
                    params.setMargins(left, up, end, bot)
                    webView.layoutParams = params
                }
            }
        } catch (e: NumberFormatException) {
            Logging.debug(this, "Parsing itemMargin error web view module")
        }
    }
    /**
     * An empty or missing title returns before anything changes; any exception inside is logged
     * and swallowed, so steps done before the failure, such as the text size, stay applied.
     */
    private fun applyTitleStyle(context: Context, webTitle: TextView?) {

        if (webTitle != null) {   //check if we have title view
            try {
                if (webTitle.text.isNullOrEmpty()) {
                    return
                }
                //apply the size of the title (font size)
                webTitle.textSize = moduleConfiguration.moduleTitleSize.toFloat()

                //apply the configured font
                moduleConfiguration.moduleTitleFont?.let {
                    if (it.isNotEmpty()) {
                        LocalFonts().applyFont(context, it, webTitle)
                    }
                }

                val top = (webTitle.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                // Left comes from leftMargin and bottom from marginBelowTitle, both in pixels; top
                // and right keep their current values.
                val bot= moduleConfiguration.marginBelowTitle.let { unitDisplay.toPixels(it)}
                val params = webTitle.layoutParams as ViewGroup.MarginLayoutParams
                val left = computeMargin(webTitle)
                val end = (webTitle.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
                params.setMargins(left,top,end,bot)
                webTitle.layoutParams = params
            } catch (e: Exception) {
                Logging.debug(this, "Parsing custom title error web view module")
            }
        }
    }

    /**
     * Returns leftMargin in pixels whatever view is passed; the view only matters because the cast
     * throws for views without margin layout params.
     */
    private fun computeMargin(webTitle: View): Int {
        // fails when the view has no margin layout params
        val params = webTitle.layoutParams as ViewGroup.MarginLayoutParams
        return moduleConfiguration.leftMargin.let { unitDisplay.toPixels(it) }
    }
    /**
     * Setting any WebViewClient keeps link navigation inside the WebView instead of handing it to
     * another app.
     */
    private class InAppWebViewClient: WebViewClientCompat()
    private fun openInBrowser(url:String?, context: Context) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        context.startActivity(intent)
    }

    private fun openInCustomTab(url:String?, context: Context) {
        if (!url.isNullOrEmpty()) {
            val builder = CustomTabsIntent.Builder(null)
            builder.setShowTitle(true)
            builder.build().launchUrl(context, Uri.parse(url))
        }
    }

    /**
     * Binds in this order: title, title style, client, margins, JavaScript, touch listener and
     * finally the load, so client and settings are in place before the first page starts; the load
     * uses the region's webViewUrl when it is non-null, else the module url.
     */
    override fun bindViewHolder(holder: WebviewViewHolder, position: Int) {
        titleCheck.check(moduleConfiguration.moduleTitle, holder.view.findViewById(R.id.title))

        val context = holder.view.context
        applyTitleStyle(context,holder.titleView)

        holder.webview.webViewClient = InAppWebViewClient()
        applyWebViewMargins(holder.webview)

        holder.webview.settings.javaScriptEnabled = true

        // Set by the first move of a gesture, so the url opens once per gesture.
        var openedInGesture = false
        // Returning true consumes the event. With noScrolling only move events are consumed, so
        // taps still reach the page but it cannot be dragged. Otherwise nothing is consumed, and
        // for DOWN, MOVE, MOVE, UP the url opens once on the first MOVE, with the next DOWN
        // clearing the flag.
        holder.webview.setOnTouchListener { view, motionEvent ->
            //when touches are consumed, only move events are swallowed
            if (moduleConfiguration.noScrolling) {
                motionEvent.action == MotionEvent.ACTION_MOVE
            } else {
                //the first move of a gesture opens the url outside of the web view
                val action = motionEvent.action
                if (action == MotionEvent.ACTION_DOWN) openedInGesture = false
                if (action == MotionEvent.ACTION_MOVE && !openedInGesture) {
                    openedInGesture = true
                    // openInternally false sends the url to the browser and true to a custom tab;
                    // only the custom tab path skips a null or empty url.
                    if (!moduleConfiguration.openInternally) {
                        openInBrowser(moduleConfiguration.url, holder.webview.context)
                    } else if (moduleConfiguration.openInternally) {
                        openInCustomTab(moduleConfiguration.url, holder.webview.context)
                    }
                }
                //we don't consume it
                false
            }
        }
        //a region url takes precedence over the module url
        regionItemConfiguration?.webViewUrl?.let { holder.webview.loadUrl(it) }
            ?: holder.webview.loadUrl(moduleConfiguration.url)

        }

        /**
         * The url is opened here, when the holder is created and before any bind, and a null url
         * is skipped by the let calls.
         */
        override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): WebviewViewHolder {

            val view = if (moduleConfiguration.fillContainer) {
                openExternally = true
                layoutInflater.inflate(R.layout.webview_with_title, parent, false)
            } else {
                layoutInflater.inflate(R.layout.webview, parent, false)
            }
            if (openExternally) {
                if (!moduleConfiguration.openInternally) {
                    moduleConfiguration.url?.let { openInBrowser(it, parent.context) }
                } else if (moduleConfiguration.openInternally) {
                    moduleConfiguration.url?.let { openInCustomTab(it, parent.context) }
                }
            }
            return WebviewViewHolder(view)
        }

        override fun onModuleAttached(holder: WebviewViewHolder) {
        }

        override fun onModuleDetached(holder: WebviewViewHolder) {
        }

}
