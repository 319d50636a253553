package dk.velrotor.news_modules

import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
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
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun resetRx() {
        RxJavaPlugins.reset()
    }

    private fun chooseInConsentDialog(button: Int) {
        val activity = Robolectric.buildActivity(GDPRTabbarItemActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("GDPRConsentDialog") as DialogFragment
        (dialog.dialog as AlertDialog).getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The flow goes on to the main screen, which has a tab bar in the shipped config.
        assertEquals("dk.velrotor.news_modules.UniverseActivity",
            shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun refusedAndAcceptedConsentAreStoredAsChosenAndTheFlowOpensTheMainScreen() {
        val app = RuntimeEnvironment.getApplication()
        val consent = app.getSharedPreferences("consent_preferences", Context.MODE_PRIVATE)
        val user = app.getSharedPreferences("user_preferences", Context.MODE_PRIVATE)

        chooseInConsentDialog(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(false, UserPreferences().isTrackingAllowed)
        assertTrue(user.getBoolean("consent_completed", false))
        assertTrue(consent.getString("consent_configuration", "")!!.endsWith("Do you allow tracking?"))
        assertTrue(consent.getString("consent_groups", "")!!.contains("\"analytic\""))

        chooseInConsentDialog(DialogInterface.BUTTON_POSITIVE)
        assertEquals(true, UserPreferences().isTrackingAllowed)
    }
}
