/*
 * Boolean LiveData over one SharedPreferences key: the base class calls readValue, which goes
 * through readBoolean to getBoolean and falls back to the default when the key is absent.
 */
package dk.velrotor.my_downloads

import android.content.SharedPreferences

class BooleanPreferenceLiveData(sharedPrefs: SharedPreferences, key: String, defValue: Boolean) : PreferenceLiveData<Boolean>(sharedPrefs, key, defValue) {

    override fun readValue(key: String, defaultValue: Boolean): Boolean {
        return readBoolean(key, defaultValue)
    }

    fun readBoolean(key: String, defaultValue: Boolean): Boolean {
        return prefs.getBoolean(key, defaultValue)
    }
}
