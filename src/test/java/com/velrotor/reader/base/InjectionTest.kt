/*
 * Builds DebugSettingsActivity through Robolectric and checks that injection hands it the very
 * objects the application's component holds: the user preferences, the kiosk repository and a
 * navigator bound to this activity. assertSame compares identity, so a component that made a fresh
 * instance per request would fail here.
 */
package com.velrotor.reader.base

import com.velrotor.reader.DebugSettingsActivity
import de.lorvanix.areader.BaseApplication
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InjectionTest {

    @Test
    fun screenGetsItsFieldsFromTheComponent() {
        val activity = Robolectric.buildActivity(DebugSettingsActivity::class.java).setup().get()
        val component = (RuntimeEnvironment.getApplication() as BaseApplication).component
        assertSame(component.userPreferences, activity.userPreferences)
        assertSame(component.kioskRepository, activity.readKioskRepository())
        assertSame(component.navigator.activity, activity)
    }

    /**
     * kioskRepository is declared on BaseActivity and not exposed, so it is read by reflection
     * from that class, because getDeclaredField finds only fields declared on the class it is
     * called on.
     */
    private fun DebugSettingsActivity.readKioskRepository(): Any? =
        com.velrotor.reader.BaseActivity::class.java.getDeclaredField("kioskRepository")
            .apply { isAccessible = true }.get(this)
}
