/*
 * LiveData that mirrors one SharedPreferences key while it has active observers, with subclasses
 * turning the key into a typed value through readValue. Activation reads the current value and
 * then subscribes to changes, and deactivation unsubscribes, so nothing is tracked while inactive.
 */
package dk.velrotor.my_downloads

import android.content.SharedPreferences

import androidx.lifecycle.LiveData

abstract class PreferenceLiveData<T>(
    val prefs: SharedPreferences,
    val key: String,
    val defaultValue: T
) : LiveData<T>() {

    /**
     * Kept in a field because SharedPreferences holds its listeners only weakly; a null changedKey
     * never matches the non-null key and is ignored.
     */
    private val listener = object : SharedPreferences.OnSharedPreferenceChangeListener {
        override fun onSharedPreferenceChanged(prefs: SharedPreferences?, changedKey: String?) {
            // Only notify for changes on this datastore that concern the key we're interested in
            if (changedKey == key) {
                value = readValue(changedKey, defaultValue)
            }
        }
    }

    open override fun onActive() {
        super.onActive()
        value = readValue(key, defaultValue)
        prefs.registerOnSharedPreferenceChangeListener(listener)
    }

    open override fun onInactive() {
        prefs.unregisterOnSharedPreferenceChangeListener(listener)
        super.onInactive()
    }

    abstract fun readValue(key: String, defaultValue: T): T
}
