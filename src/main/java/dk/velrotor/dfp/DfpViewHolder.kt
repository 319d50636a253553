/*
 * Looks up the views of the dfp_module layout once per holder, so DfpModule can bind an ad without
 * repeated searches. Each lookup uses !!, so a layout that is missing any of these IDs fails when
 * the holder is built.
 */
package dk.velrotor.dfp

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.velrotor.reader.base.modules.ModuleViewHolder

class DfpViewHolder(view : View) : ModuleViewHolder(view) {

    val moduleTitle = view.findViewById<TextView>(R.id.module_title)!!
    val backgroundView = view.findViewById<View>(R.id.background_view)!!
    val adView : NativeCustomKioskAdView = view.findViewById(R.id.ad_view)!!
    val imageView : ImageView = view.findViewById(R.id.ad_image)!!
    val headlineView : TextView = view.findViewById(R.id.ad_text)!!
    val webView : WebView = view.findViewById(R.id.ad_web_view)!!

}
