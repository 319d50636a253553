package com.velrotor.reader.testing

import android.os.Looper
import androidx.fragment.app.Fragment
import com.velrotor.reader.BaseActivity
import dk.velrotor.news_modules.ModulesPagesContainer
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * A plain screen that shows one fragment, for tests of fragments whose host comes later. It
 * counts the kiosk icon taps that reach it.
 */
class FragmentHostActivity : BaseActivity(), ModulesPagesContainer.RegionChangeListener {
    var regionChanges = 0

    override fun onChangeRegion() {
        regionChanges++
    }

    fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    companion object {
        /** Runs the main thread, and lets background work go on, until the condition holds. */
        fun waitFor(condition: () -> Boolean) {
            repeat(100) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                if (condition()) return
                Thread.sleep(20)
            }
            throw AssertionError("condition not met")
        }
    }
}
