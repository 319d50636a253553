package com.velrotor.reader.testing

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.testing.FragmentHostActivity.Companion.waitFor
import de.lorvanix.areader.BaseApplication
import dk.velrotor.news_modules.NewsModuleFragment
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * One module, from its config JSON, in the kiosk tab's module list on a screen in front, with the
 * kiosk's region of that id picked and a reader signed in.
 */
class ModuleScreen(configJson: String, regionId: Int) {
    private val kiosk = AppConfig.getInstance().tabbarConfiguration.tabbarItems.first { it.type == "kiosk" }
    val host: FragmentHostActivity = Robolectric.buildActivity(FragmentHostActivity::class.java).setup().get()
    val fragment: NewsModuleFragment

    init {
        signIn()
        (RuntimeEnvironment.getApplication() as BaseApplication).component.userPreferences
            .setSelectedRegionId(regionId, kiosk.tabbarId!!)
        val config = AppConfig.MOSHI.adapter(ModuleItemConfiguration::class.java).fromJson(configJson)!!
        fragment = NewsModuleFragment.newInstance(listOf(config), kiosk.region!!.first { it.id == regionId }, kiosk)
        host.show(fragment)
    }

    /** The module's view holder once the list shows the module. */
    @Suppress("UNCHECKED_CAST")
    fun <T : ModuleViewHolder> holder(): T {
        waitFor { fragment.getRecyclerView()!!.findViewHolderForAdapterPosition(0) != null }
        return fragment.getRecyclerView()!!.findViewHolderForAdapterPosition(0) as T
    }

    /** Waits until the list holds that many items, laid out. */
    fun waitForItems(list: RecyclerView, count: Int) =
        waitFor { list.adapter?.itemCount == count && list.childCount > 0 && !list.hasPendingAdapterUpdates() }

    /** Swipes the list up by its height, as a finger does, and lets it come to rest. */
    fun swipeUp(list: RecyclerView) {
        val x = list.width / 2f
        val bottom = list.height - 1f
        val time = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, bottom, 0))
        for (step in 1..10) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20L, MotionEvent.ACTION_MOVE, x, bottom * (10 - step) / 10, 0))
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 220, MotionEvent.ACTION_UP, x, 0f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    /** The customer and catalog of the issue the screen opened. */
    fun opened(): Pair<String?, Int> {
        waitFor { shadowOf(host).peekNextStartedActivity() != null }
        val intent = shadowOf(host).nextStartedActivity
        return intent.getStringExtra(SpreadActivity.EXTRA_CUSTOMER) to intent.getIntExtra(SpreadActivity.EXTRA_CATALOG, 0)
    }
}
