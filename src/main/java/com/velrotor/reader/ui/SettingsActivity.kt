package com.velrotor.reader.ui

import android.os.Bundle
import android.preference.PreferenceActivity
import com.velrotor.reader.R
import com.velrotor.reader.view.AutoDeleteListPreference

/**
 * The settings screen (res/xml/settings.xml) in the app's default preferences. Started with
 * extra_open_auto_delete true, it opens the auto-delete choice at once.
 */
@Suppress("DEPRECATION")
class SettingsActivity : PreferenceActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.settings)
        if (savedInstanceState == null && intent.getBooleanExtra("extra_open_auto_delete", false)) {
            (findPreference("auto_delete_days") as AutoDeleteListPreference).openDialog()
        }
    }
}
