/*
 * Int version of the boolean preference LiveData: readValue delegates to readInt, which returns
 * getInt for the key or the given default.
 */
package dk.velrotor.my_downloads

import android.content.SharedPreferences

class IntPreferenceLiveData(sharedPrefs: SharedPreferences, key: String, defValue: Int) : PreferenceLiveData<Int>(sharedPrefs, key, defValue) {

    override fun readValue(key: String, defaultValue: Int): Int {
        return readInt(key, defaultValue)
    }

    fun readInt(key: String, defaultValue: Int): Int {
        return prefs.getInt(key, defaultValue)
    }
}
