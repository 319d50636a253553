/*
 * Extension shortcuts that wrap the receiver and a key in the typed LiveData subclasses and return
 * them as the base type.
 */
package dk.velrotor.my_downloads

import android.content.SharedPreferences

fun SharedPreferences.booleanLiveData(key: String, default: Boolean): PreferenceLiveData<Boolean> {
    return BooleanPreferenceLiveData(this, key, default)
}
fun SharedPreferences.intLiveData(key: String, default: Int): PreferenceLiveData<Int> {
    return IntPreferenceLiveData(this, key, default)
}
