/*
 * A frame layout that carries the bound ad and the name of the asset shown; a null context throws
 * at construction.
 */
package dk.velrotor.dfp

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.ads.formats.NativeCustomTemplateAd

class NativeCustomKioskAdView(context: Context?, attrs: AttributeSet?) : FrameLayout(context!!, attrs) {
    var nativeAd: NativeCustomTemplateAd? = null
    var assetName: String? = null
}
