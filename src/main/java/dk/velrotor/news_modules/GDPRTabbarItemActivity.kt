/*
 * Shows a consent dialog and waits for its result before moving on to the main screen. The dialog
 * class is named in a string resource and is built by reflection through its static `newInstance`.
 * The activity then listens to `ConsentSharedViewModel` events. On `FinishedFlow` it stores the
 * tracking choice and the consent configuration, groups and links. It then marks consent as
 * completed, records the day's date, starts the main activity and finishes itself.
 */
package dk.velrotor.news_modules

import android.os.Bundle
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.preferences.ConsentPreferences
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.ui.tracking.consent.ConsentSharedViewModel
import com.velrotor.reader.ui.tracking.consent.GDPRConsentDialog
import com.velrotor.reader.utilities.ActivityUtility
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

class GDPRTabbarItemActivity : NewsActivityBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_gdpr_tabbar_item)
        val fm = supportFragmentManager
        // The fragment manager restores a shown dialog after recreation, so the tag lookup keeps a
        // second copy from being stacked on top.
        if (fm.findFragmentByTag("GDPRConsentDialog") == null) {
            try {
                // The named class must have a static no-argument `newInstance` returning a
                // `GDPRConsentDialog`, because `invoke(null)` calls it without a receiver. A
                // missing class, a missing method or a failed cast is only printed, and the
                // activity then shows its layout with no dialog.
                val className = this.classLoader.loadClass(appResources().getString(R.string.gdpr_consent_dialog_class))
                val newInstance = className.getMethod("newInstance")
                val result = newInstance.invoke(null) as GDPRConsentDialog
                result.show(fm, "GDPRConsentDialog")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The subscription ends with the activity lifecycle. `debounce` delivers an event only
        // after 100 ms pass with no newer one, so in a quick burst only the last event is handled.
        getViewModel(ConsentSharedViewModel::class.java).eventStream.compose(bindToLifecycle()).debounce(100, TimeUnit.MILLISECONDS).subscribe(
            { event ->
                when (event) {
                    is ConsentSharedViewModel.ViewModelEvents.FinishedFlow -> {
                        // User allowed tracking in the consent flow
                        if (event.allowTracking) {
                            getUserPreferences().setTrackingAllowed(true)
                        } else {
                            // A refusal withdraws an earlier grant.
                            getUserPreferences().setTrackingAllowed(false)
                        }
                        // The configuration is the eleven string parts joined in order from part1
                        // to part11, so adding or reordering a part changes the stored value.
                        val preferences = ConsentPreferences.getInstance()
                        val resources = Application.getVolatileResources()
                        preferences.setConsentConfiguration(
                            resources.getString(R.string.consent_configuration_part1) + resources
                                .getString(R.string.consent_configuration_part2) + resources
                                .getString(R.string.consent_configuration_part3) + resources
                                .getString(R.string.consent_configuration_part4) + resources
                                .getString(R.string.consent_configuration_part5) + resources
                                .getString(R.string.consent_configuration_part6) + resources
                                .getString(R.string.consent_configuration_part7) + resources
                                .getString(R.string.consent_configuration_part8) + resources
                                .getString(R.string.consent_configuration_part9) + resources
                                .getString(R.string.consent_configuration_part10) + resources
                                .getString(R.string.consent_configuration_part11)
                        )
                        // `optJSONArray` gives null when the key is absent or is not an array, and
                        // the groups are then set to null rather than left at a value from an
                        // earlier run.
                        AppConfig.getInstance().getJsonConfiguration().optJSONArray("consent_groups")?.let {
                            preferences.setConsentGroups(it.toString())
                        } ?: kotlin.run {
                            preferences.setConsentGroups(null)
                        }

                        AppConfig.getInstance().getJsonConfiguration().optJSONArray("consent_links")?.let {
                            preferences.setConsentLinks(it.toString())
                        } ?: kotlin.run {
                            preferences.setConsentLinks(null)
                        }
                        // The completion flag is set only after the configuration, groups and
                        // links above are stored.
                        getUserPreferences().setConsentCompleted(true)
                        val calendar = Calendar.getInstance()
                        val now = calendar.time
                        // The format gives a two-digit day and month and a four-digit year, with
                        // digits written by the device's default locale.
                        val dateFormatter = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                        val todayString = dateFormatter.format(now)
                        ConsentPreferences.getInstance().setConsentDate(todayString)
                        // The main activity starts before `finish()`, so leaving it does not
                        // return to this consent screen.
                        ActivityUtility.startMainActivity(this)
                        finish()
                    }
                }
            }
        )
    }
}
