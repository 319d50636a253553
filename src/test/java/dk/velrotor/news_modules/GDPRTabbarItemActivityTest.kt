/*
 * Robolectric tests for the consent step at start-up. launch follows the launcher intent through
 * SplashScreenActivity to the activity it starts. chooseInConsentDialog shows
 * GDPRTabbarItemActivity, presses a button of its consent dialog and checks that the flow goes on
 * to the main screen. The test then reads the stored choice from shared preferences and
 * UserPreferences. The Rx computation scheduler is replaced before each test and reset after it.
 */
package dk.velrotor.news_modules

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.velrotor.reader.SplashScreenActivity
import com.velrotor.reader.base.preferences.UserPreferences
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GDPRTabbarItemActivityTest {

    @Before
    fun runTheDebounceInPlace() {
        // Work the code under test schedules on the computation scheduler runs on the calling
        // thread, so it is done when the triggering call returns.
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun resetRx() {
        // Resets the scheduler handler so the replacement does not carry over into other tests in
        // the same process.
        RxJavaPlugins.reset()
    }

    /** What the launcher's screen opens. */
    private fun launch(): Intent {
        // Builds the splash screen with the launcher's intent and returns the activity it started.
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return shadowOf(Robolectric.buildActivity(SplashScreenActivity::class.java, launcher).setup().get())
            .nextStartedActivity
    }

    private fun chooseInConsentDialog(button: Int, intent: Intent? = null) {
        // The activity is built with the intent given, or without one when none is passed.
        val activity = Robolectric.buildActivity(GDPRTabbarItemActivity::class.java, intent).setup().get()
        // Runs the posted work so the consent dialog fragment is shown and can be found by its
        // tag.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("GDPRConsentDialog") as DialogFragment
        (dialog.dialog as AlertDialog).getButton(button).performClick()
        // Runs what the button's click posted, including the start of the next screen.
        shadowOf(Looper.getMainLooper()).idle()
        // The flow goes on to the main screen, which has a tab bar in the shipped config.
        assertEquals("dk.velrotor.news_modules.UniverseActivity",
            shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theFirstStartAsksForConsentAndStoresTheChoiceAndLaterStartsOpenTheMainScreen() {
        val app = RuntimeEnvironment.getApplication()
        val consent = app.getSharedPreferences("consent_preferences", Context.MODE_PRIVATE)
        val user = app.getSharedPreferences("user_preferences", Context.MODE_PRIVATE)

        // On a first start the splash screen goes to the consent screen.
        val first = launch()
        assertEquals(GDPRTabbarItemActivity::class.java.name, first.component!!.className)
        // Declines, using the intent the splash screen produced.
        chooseInConsentDialog(DialogInterface.BUTTON_NEGATIVE, first)
        // Declining stores tracking as not allowed, marks consent as completed and keeps the
        // consent configuration and groups.
        assertEquals(false, UserPreferences().isTrackingAllowed)
        assertTrue(user.getBoolean("consent_completed", false))
        assertTrue(consent.getString("consent_configuration", "")!!.endsWith("Do you allow tracking?"))
        assertTrue(consent.getString("consent_groups", "")!!.contains("\"analytic\""))

        // Once consent is completed, the splash screen goes straight to the main screen.
        assertEquals(UniverseActivity::class.java.name, launch().component!!.className)

        // Each choice overwrites the stored one: accepting allows tracking, and declining again
        // takes it back.
        chooseInConsentDialog(DialogInterface.BUTTON_POSITIVE)
        assertEquals(true, UserPreferences().isTrackingAllowed)
        chooseInConsentDialog(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(false, UserPreferences().isTrackingAllowed)
    }
}
