package com.velrotor.reader.base.view

import android.view.View
import android.widget.TextView

/**
 * Shows a module's title when the config gives one, and hides the title view when it gives none.
 */
class CheckModuleTitle {
    fun check(title: String?, textView: TextView?) {
        textView ?: return
        if (title.isNullOrEmpty()) {
            textView.visibility = View.GONE
        } else {
            textView.text = title
            textView.visibility = View.VISIBLE
        }
    }
}
