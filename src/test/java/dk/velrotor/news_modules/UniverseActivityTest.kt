/*
 * Robolectric tests that drive the main tab screen the way a user reaches it. start() marks
 * consent done and follows the launcher intent into the splash screen. It then builds
 * UniverseActivity from the intent the splash started and drains the main looper, so the first tab
 * is committed. The controller that start() keeps in a field is what later tests pause and resume,
 * so those tests must call start() first. Helpers find the fragment in the tab container, tap
 * bottom-bar items by position and read the labels of the More tab's menu list.
 */
package dk.velrotor.news_modules

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.modules.core.TabbarFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velrotor.reader.SplashScreenActivity
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.User
import com.velrotor.reader.ui.LoginBuyActivity
import com.velrotor.reader.ui.SettingsActivity
import dk.velrotor.bookmarks.BookmarksFragment
import dk.velrotor.live_feed.tabbaritem.LiveFeedFragment
import dk.velrotor.my_downloads.MyDownloadsFragment
import dk.velrotor.news_modules.ui.HelpTabBarFragment
import dk.velrotor.news_modules.ui.InfoTabBarFragment
import dk.velrotor.news_modules.ui.PodcastTabBarFragment
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class UniverseActivityTest {

    /**
     * Assigned only by start(); using it in a test that did not call start() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var controller: ActivityController<UniverseActivity>

    /** Opens the app as the launcher does, consent given, and follows it to the screen it reaches. */
    private fun start(): UniverseActivity {
        val app = RuntimeEnvironment.getApplication()
        // Stored before the splash is built, so every test that uses start() begins with consent
        // already completed.
        UserPreferences().setConsentCompleted(true)
        // Resolves the manifest's launcher entry; the !! and the check below fail the test unless
        // that entry is the splash screen.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashScreenActivity::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, launch).setup().get()
        // The splash's setup() queued the intent it started; nextStartedActivity takes it off that
        // queue, so later reads see only newer starts.
        val main = shadowOf(splash).nextStartedActivity
        assertEquals(UniverseActivity::class.java.name, main.component!!.className)
        // Built from the splash's own intent, so any extras the splash set reach UniverseActivity.
        controller = Robolectric.buildActivity(UniverseActivity::class.java, main).setup()
        // Runs tasks posted during setup, such as the first tab's fragment transaction, before
        // shown() is read.
        idle()
        return controller.get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The fragment now in the tab container, or null if none has been committed.
     */
    private fun UniverseActivity.shown() = supportFragmentManager.findFragmentById(ViewIds.tabContainer)

    /**
     * The bottom bar's first child is its menu view, whose children are the item views in menu
     * order, so index 4 is More (see the titles in the first test); the idle lets the tab's
     * transaction commit.
     */
    private fun UniverseActivity.tapTab(index: Int) {
        ((getBottomBar().getChildAt(0) as ViewGroup).getChildAt(index)).performClick()
        idle()
    }

    /**
     * The cast throws unless the More tab is the one shown, so callers open it first.
     */
    private fun shownRows(activity: UniverseActivity) =
        (activity.shown() as TabbarMenuFragment).requireView().findViewById<RecyclerView>(ViewIds.rv_menu)!!

    /**
     * Reopens More on each call because picking a menu row replaces the menu fragment in the
     * container.
     */
    private fun menuRows(activity: UniverseActivity): RecyclerView {
        activity.tapTab(4)
        return shownRows(activity)
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so the !! fails
     * the test for off-screen rows.
     */
    private fun RecyclerView.label(position: Int) =
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(ViewIds.tv_menu_item)!!.text.toString()

    @Test
    fun theLauncherOpensTheTabScreenWithTheConfigsTabsAndTheFirstTabOnce() {
        val activity = start()
        val menu = activity.getBottomBar().menu
        assertEquals(listOf("Kiosk", "Downloads", "Live", "Podcasts", "More"),
            (0 until menu.size()).map { menu.getItem(it).title.toString() })
        assertTrue(activity.shown() is ModulesPagesContainer)
        // The first tab leaves one back-stack entry, and a back press from there finishes the
        // activity.
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)

        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aTappedTabShowsItsScreenAndOnResumeTheKioskOrTheDownloadsTabComesBack() {
        val activity = start()
        activity.tapTab(2)
        assertTrue(activity.shown() is LiveFeedFragment)
        activity.tapTab(3)
        assertTrue(activity.shown() is PodcastTabBarFragment)
        // Item ids are not positions: tapping position 3 selects the item whose id is 4.
        assertEquals(4, activity.getBottomBar().selectedItemId)

        // The podcasts tab is not remembered (no nav_position_save): a return shows the kiosk.
        controller.pause().resume()
        // Runs what onResume posted, which decides the tab shown after the return.
        idle()
        assertTrue(activity.shown() is ModulesPagesContainer)

        // The downloads tab is remembered, as after reading an issue opened from it.
        activity.tapTab(1)
        assertTrue(activity.shown() is MyDownloadsFragment)
        controller.pause().resume()
        idle()
        assertTrue(activity.shown() is MyDownloadsFragment)
    }

    @Test
    fun theMoreMenuListsTheTabsFromTheFifthOnAndOpensThem() {
        val activity = start()
        val rows = menuRows(activity)
        assertEquals(listOf("Bookmarks", "Web", "Info", "Help", "Settings", "Log in", "Privacy"),
            (0 until rows.adapter!!.itemCount).map { rows.label(it) })

        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        assertTrue(activity.shown() is BookmarksFragment)

        menuRows(activity).findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        idle()
        assertTrue(activity.shown() is HelpTabBarFragment)

        menuRows(activity).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        assertTrue(activity.shown() is TabbarFragment)

        menuRows(activity).findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        // Settings starts an activity instead of changing the tab, so it is read from the
        // started-activity queue.
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        menuRows(activity).findViewHolderForAdapterPosition(6)!!.itemView.performClick()
        val consent = shadowOf(activity).nextStartedActivity
        // Privacy, row 6, restarts UniverseActivity with showConsentDialog set, the extra the last
        // test uses to open the consent dialog.
        assertEquals(UniverseActivity::class.java.name, consent.component!!.className)
        assertTrue(consent.getBooleanExtra("showConsentDialog", false))
    }

    @Test
    fun theLoginRowFollowsTheSignInAndASignedInTapAsksToLogOut() {
        val activity = start()
        var rows = menuRows(activity)
        assertEquals("Log in", rows.label(5))
        rows.findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        val login = shadowOf(activity).nextStartedActivity
        assertEquals(LoginBuyActivity::class.java.name, login.component!!.className)
        // The default of true makes this check fail if the extra is missing, so the login screen
        // must be told explicitly that buying is off.
        assertFalse(login.getBooleanExtra("com.velrotor.areader.kiosk.supports_buy", true))

        // Signed in on the login screen; back on the main screen, its menu shows the logout.
        User.setSession("7", "reader", "token-7")
        // The label changes only after this resume, which stands for the return from the login
        // screen.
        controller.pause().resume()
        idle()
        rows = shownRows(activity)
        assertEquals("Log out", rows.label(5))
        rows.findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        // When signed in, the row starts nothing and shows a confirmation dialog instead.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(User.isLoggedIn())
        // Read from the list taken before the tap, so the row must be rebound in place.
        assertEquals("Log in", rows.label(5))
    }

    @Test
    fun theInfoButtonShortcutOpensTheTabItNames() {
        val activity = start()
        // Called directly; with this config it switches to the info tab.
        activity.applyShortcuts()
        idle()
        assertTrue(activity.shown() is InfoTabBarFragment)
    }

    @Test
    fun theConsentTabAsksForConsentStoresTheChoiceAndRestarts() {
        // Until the reset below, work scheduled on RxJava's computation scheduler runs at once on
        // the calling thread, so the stored choice is in place when it is checked.
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
        // Built without start(): the extra alone makes the activity show the consent dialog, and
        // controller stays unset.
        val activity = Robolectric.buildActivity(UniverseActivity::class.java,
            Intent().putExtra("showConsentDialog", true)).setup().get()
        idle()
        // The consent dialog is a DialogFragment found by its tag; the positive button of its
        // AlertDialog accepts.
        val dialog = activity.supportFragmentManager.findFragmentByTag("GDPR3ConsentDialog") as DialogFragment
        (dialog.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        RxJavaPlugins.reset()
        assertTrue(UserPreferences().isTrackingAllowed)
        val consent = RuntimeEnvironment.getApplication().getSharedPreferences("consent_preferences", 0)
        assertTrue(consent.getString("consent_titles", "")!!.startsWith("Marketing"))
        assertEquals(UniverseActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Restarts by starting a new UniverseActivity and finishing this one.
        assertTrue(activity.isFinishing)
    }
}
