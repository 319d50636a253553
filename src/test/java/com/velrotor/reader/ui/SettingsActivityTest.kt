/*
 * Opens SettingsActivity under Robolectric twice. With the "extra_open_auto_delete" extra it must
 * show a choice dialog during setup, whose first item stores "7" under "auto_delete_days" in the
 * default shared preferences. Without extras, a click on list position 1 must start
 * VersionActivity.
 */
package com.velrotor.reader.ui

import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import com.velrotor.reader.VersionActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    @Test
    fun openedForAutoDeleteItStoresTheChosenPeriod() {
        val intent = Intent(RuntimeEnvironment.getApplication(), SettingsActivity::class.java).putExtra("extra_open_auto_delete", true)
        Robolectric.buildActivity(SettingsActivity::class.java, intent).setup()
        // The latest dialog is the one opened because of the extra during setup.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        // Lets the item click's handling finish before the preference is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("7", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("auto_delete_days", null))
    }

    @Test
    fun theAboutEntryOpensTheAboutScreen() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Position 1 is clicked with no view; the idle above first lets the list fill.
        settings.listView.performItemClick(null, 1, 1)
        assertEquals(VersionActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
    }
}
