package com.velrotor.reader.base.view.fonts

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView

/**
 * The fonts that ship with the app, in assets/fonts/<name>.ttf, named as the config names them.
 */
class LocalFonts {
    fun applyFont(context: Context, fontName: String, textView: TextView?) {
        textView?.typeface = Typeface.createFromAsset(context.assets, "fonts/$fontName.ttf")
    }
}
