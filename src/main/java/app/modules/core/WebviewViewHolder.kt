/*
 * Caches an item's title and web view; the !! makes construction throw when the layout has no
 * webview.
 */
package app.modules.core

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.velrotor.reader.base.modules.ModuleViewHolder

class WebviewViewHolder(view: View) : ModuleViewHolder(view) {
    val titleView = view.findViewById<TextView>(R.id.title)
    val webview: WebView = view.findViewById(R.id.webview)!!
}
