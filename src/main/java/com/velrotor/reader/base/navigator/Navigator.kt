package com.velrotor.reader.base.navigator

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Opens the app's screens from the screen that is in front.
 */
class Navigator {
    private var activityReference: WeakReference<Activity>? = null

    /**
     * The screen in front, which the screens are opened from.
     */
    var activity: Activity?
        get() = activityReference?.get()
        set(value) {
            activityReference = value?.let { WeakReference(it) }
        }
}
