/*
 * Runs KioskActivity in Robolectric against the content server the rule starts. It checks the
 * pager, grid and title-picker layouts, and issue taps with and without a signed-in user. It also
 * covers region changes, offline handling, the auto-delete prompt, the demo cards and login
 * results. The remaining tests cover credential sign-in, the drawer, toolbar search and key
 * shortcuts. Expected issue lists are fetched again through the same repository, so assertions
 * compare with what the server serves. Each test runs Rx io work on the calling thread, and the
 * hooks and stored credential are reset afterwards.
 */
package com.velrotor.reader.ui

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.material.navigation.NavigationView
import com.velrotor.reader.ArchiveSearchActivity
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.R
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.User
import com.velrotor.reader.base.utils.storage.Storage
import com.velrotor.reader.login.StandardAuthenticationProvider
import com.velrotor.reader.testing.ContentServerRule
import com.velrotor.reader.testing.FragmentHostActivity.Companion.waitFor
import com.velrotor.reader.testing.signIn
import com.velrotor.reader.ui.kioskcontent.KioskFragment
import com.velrotor.reader.ui.kioskcontent.KioskFragmentAdapter
import com.velrotor.reader.ui.kioskcontent.KioskGridFragment
import com.velrotor.reader.ui.kioskcontent.KioskTitleFragment
import com.velrotor.reader.utilities.AdUtility
import com.velrotor.stubs.smartlock.SmartLockClient
import de.lorvanix.areader.BaseApplication
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class KioskActivityTest {
    @get:Rule
    val content = ContentServerRule()

    private val app = RuntimeEnvironment.getApplication() as BaseApplication

    @Before
    fun setUp() {
        // The trampoline scheduler runs io work at once on the calling thread, so loading finishes
        // within setup and idle().
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        // Resets the scheduler hooks and clears the stored credential, so neither leaks into the
        // next test in the same process.
        RxJavaPlugins.reset()
        SmartLockClient.storeCredential(null)
    }

    /**
     * The extra picks which kiosk configuration the activity shows: "main" by default, and "grid"
     * or "titles" in the tests below.
     */
    private fun kiosk(config: String = "main"): KioskActivity {
        val intent = Intent(app, KioskActivity::class.java).putExtra(BaseActivity.EXTRA_KIOSK_CONFIG_ID, config)
        val activity = Robolectric.buildActivity(KioskActivity::class.java, intent).setup().get()
        // Idling after setup runs posted work, so the pages exist by the time the test reads them.
        idle()
        return activity
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun issues(vararg titles: String) =
        runBlocking { app.component.kioskRepository.getProvisionals(arrayOf(*titles)) }.provisionalItems

    private val KioskActivity.pager get() = findViewById<ViewPager>(R.id.kiosk_view_pager)!!
    private val KioskActivity.pages get() = pager.adapter as KioskFragmentAdapter

    /** The list of the page at the position, laid out. */
    private fun KioskActivity.pageList(position: Int): RecyclerView {
        // The page's list is measured and laid out by hand at 1080 by 8000 px, because nothing
        // lays it out in the test and its children exist only after layout.
        val list = (pages.getRegisteredFragment(position) as KioskFragment).view as RecyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 8000)
        return list
    }

    /**
     * nextStartedActivity consumes the intent, so each call returns the next activity started.
     */
    private fun KioskActivity.opened(): Intent = shadowOf(this).nextStartedActivity

    private val KioskActivity.drawer get() = findViewById<NavigationView>(R.id.nav_drawer)!!.menu as MenuBuilder

    @Test
    fun aPagerKioskShowsAPageForEachIssueAfterTheRegionPage() {
        val kiosk = kiosk()
        val expected = issues("dailynews", "weekend")
        assertEquals(expected, kiosk.pages.provisionals)
        // There is one more page than issues because position 0 holds the region picker, so issue
        // pages start at 1.
        assertEquals(expected.size + 1, kiosk.pages.count)
    }

    @Test
    fun aGridKioskShowsTheIssuesInAGrid() {
        val kiosk = kiosk("grid")
        val grid = kiosk.supportFragmentManager.findFragmentByTag("com.velrotor.areader.KIOSK_FRAGMENT_TAG") as KioskGridFragment
        assertEquals(issues("dailynews", "weekend", "citypost").size, (grid.view as RecyclerView).adapter!!.itemCount)
        assertEquals(View.GONE, kiosk.pager.visibility)
    }

    @Test
    fun aTitlePickerKioskShowsTheNewestIssueOfEachTitle() {
        val kiosk = kiosk("titles")
        val picker = kiosk.supportFragmentManager.findFragmentByTag("com.velrotor.areader.KIOSK_FRAGMENT_TAG") as KioskTitleFragment
        assertEquals(3, (picker.view as RecyclerView).adapter!!.itemCount)
    }

    @Test
    fun aTapOnAnIssueAsksASignedOutUserToSignInAndOpensItForASignedInOne() {
        val kiosk = kiosk()
        // Page 2 shows the second issue; with no user signed in, the tap starts the login screen
        // for a result with that issue in its extras.
        kiosk.pageList(2).getChildAt(0).performClick()
        idle()
        val login = shadowOf(kiosk).nextStartedActivityForResult
        assertEquals(9001, login.requestCode)
        assertEquals(issues("dailynews", "weekend")[1], login.intent.getSerializableExtra("loginbuy.provisional_key"))

        signIn()
        kiosk.pageList(2).getChildAt(0).performClick()
        idle()
        val opened = kiosk.opened()
        assertEquals(SpreadActivity::class.java.name, opened.component!!.className)
        assertEquals(issues("dailynews", "weekend")[1].catalog, opened.getIntExtra(SpreadActivity.EXTRA_CATALOG, 0))
    }

    @Test
    fun theRegionChosenInThePickerReloadsTheKioskWithItsIssues() {
        val kiosk = kiosk()
        val picker = kiosk.pages.getRegisteredFragment(0).requireView().findViewById<ListView>(R.id.region_picker_list)!!
        // Choosing row 1 of the region picker reloads the kiosk with citypost issues and moves the
        // pager to the first issue page.
        picker.performItemClick(null, 1, 1)
        idle()
        assertEquals(issues("citypost"), kiosk.pages.provisionals)
        assertEquals(1, kiosk.pager.currentItem)
        // The kiosk's background tasks register the region's titles for push and load their ads.
        waitFor { ReaderPreferenceUtilities.getString("registration_id")?.let { content.server.getPushTitles(it) } == listOf("citypost") }
        val ads = Storage.getInstance().getFile(AdUtility.ADS_FILE)
        waitFor { ads.isFile && ads.readText().contains("\"titles\":[\"citypost\"]") }
    }

    @Test
    fun offlineTheKioskOpensTheLibraryAndStops() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivity.activeNetworkInfo
        // With no active network the activity is only created, and it starts the library and
        // finishes before it builds its pager.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val offline = Robolectric.buildActivity(KioskActivity::class.java).create().get()
        assertEquals(LibraryActivity::class.java.name, offline.opened().component!!.className)
        assertTrue(offline.isFinishing)
        assertNull(offline.findViewById(R.id.kiosk_view_pager))

        shadowOf(connectivity).setActiveNetworkInfo(network)
        val kiosk = kiosk()
        shadowOf(connectivity).setActiveNetworkInfo(null)
        // A later loss of network is signalled by the connectivity broadcast, after which the
        // kiosk opens the library with the no-network message and finishes.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idle()
        val library = kiosk.opened()
        assertEquals(LibraryActivity::class.java.name, library.component!!.className)
        assertEquals(app.getString(R.string.no_network_connection), library.getStringExtra(LibraryActivity.EXTRA_MESSAGE))
        assertTrue(kiosk.isFinishing)
    }

    @Test
    fun theAutoDeletePromptOpensTheSettingsAndIsNotShownAgain() {
        val kiosk = kiosk()
        // The prompt appears on the first kiosk launch, and its positive button opens the settings
        // at the auto-delete option.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val settings = kiosk.opened()
        assertEquals("com.velrotor.reader.ui.SettingsActivity", settings.component!!.className)
        assertTrue(settings.getBooleanExtra("extra_open_auto_delete", false))

        // After the reset a second launch must show no dialog, so the answer to the prompt has to
        // persist between launches.
        ShadowAlertDialog.reset()
        kiosk()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun theFirstIssuePageHasTheDemoRssAndVideoCardsAndAnRssItemOpensInTheDetailScreen() {
        val kiosk = kiosk()
        val list = kiosk.pageList(1)
        // The first issue page holds four cards: position 1 is the demo issue and position 2 the
        // RSS card.
        assertEquals(4, list.adapter!!.itemCount)
        val rssCard = list.findViewHolderForAdapterPosition(2)!!.itemView
        // Tapping the second feed item passes its index, 1, to the detail screen.
        rssCard.findViewById<ViewGroup>(R.id.kiosk_card_items)!!.getChildAt(1).performClick()
        val detail = kiosk.opened()
        assertEquals("dk.velrotor.live_feed.tabbaritem.LiveFeedDetailActivity", detail.component!!.className)
        assertEquals(1, detail.getIntExtra("position_livefeed_clicked", -1))

        // The demo issue opens without a sign-in.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(1002, kiosk.opened().getIntExtra(SpreadActivity.EXTRA_CATALOG, 0))
    }

    @Test
    fun aLoginBuyResultOpensTheIssueItReturnsAndOneWithoutDataHidesTheProgress() {
        val kiosk = kiosk()
        val issue = issues("weekend")[0]
        // startLogin starts the login for a result; answering it with the issue in the extras
        // while a user is signed in opens that issue.
        app.component.navigator.startLogin(issue, null)
        val request = shadowOf(kiosk).nextStartedActivityForResult.intent
        signIn()
        shadowOf(kiosk).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("loginbuy.provisional_key", issue))
        idle()
        assertEquals(issue.catalog, kiosk.opened().getIntExtra(SpreadActivity.EXTRA_CATALOG, 0))

        app.component.navigator.startLogin(issue, null)
        // A result without data has no issue to open, but the progress view must still end up
        // hidden.
        shadowOf(kiosk).receiveResult(shadowOf(kiosk).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        assertEquals(View.GONE, kiosk.findViewById<View>(R.id.kiosk_progress)!!.visibility)
    }

    @Test
    fun aSmartLockCredentialSignsInWhenSignedOutAndTheDrawerShowsTheUser() {
        StandardAuthenticationProvider.addAccount("dora", "pw")
        // The credential is stored before the kiosk starts, and the user is signed in right after
        // kiosk() returns, so the sign-in with it happens during setup.
        SmartLockClient.storeCredential(Credential.Builder("dora").setPassword("pw").build())
        val kiosk = kiosk()
        assertTrue(User.isLoggedIn())
        assertEquals(app.getString(R.string.nav_drawer_signed_in, "dora"),
            kiosk.drawer.findItem(R.id.nav_drawer_item_login).title.toString())
        // Signing in this way also leaves the demo catalog marked as downloaded in the
        // preferences.
        assertTrue(ReaderPreferenceUtilities.getBoolean("has_demo_catalog_been_downloaded", false))
    }

    @Test
    fun theDrawerListsTheKiosksByTitleOpensTheChosenOneAndSignsIn() {
        val kiosk = kiosk()
        // The drawer lists three kiosk entries, then the library and the sign-in item, whose label
        // shows no user signed in.
        assertEquals(listOf("Reader", "All issues", "Titles", "Library", "Not signed in"),
            kiosk.drawer.visibleItems.map { it.title.toString() })
        assertTrue(kiosk.drawer.findItem(R.id.nav_drawer_item_start).isChecked)
        // Item 1 opens the grid kiosk as a new KioskActivity.
        kiosk.drawer.performItemAction(kiosk.drawer.visibleItems[1], 0)
        val grid = kiosk.opened()
        assertEquals(KioskActivity::class.java.name, grid.component!!.className)
        assertEquals("grid", grid.getStringExtra(BaseActivity.EXTRA_KIOSK_CONFIG_ID))

        kiosk.drawer.performIdentifierAction(R.id.nav_drawer_item_login, 0)
        val login = shadowOf(kiosk).nextStartedActivityForResult
        assertEquals(LoginBuyActivity::class.java.name, login.intent.component!!.className)
        assertEquals(9001, login.requestCode)
    }

    @Test
    fun theToolbarSearchOpensTheArchiveSearchInTheKiosksTitles() {
        val kiosk = kiosk()
        val search = kiosk.findViewById<Toolbar>(R.id.toolbar)!!.menu.getItem(0).actionView as SearchView
        // Submitting an empty query starts nothing.
        search.setQuery("", true)
        assertNull(shadowOf(kiosk).peekNextStartedActivity())
        search.setQuery("harbour", true)
        val opened = kiosk.opened()
        assertEquals(ArchiveSearchActivity::class.java.name, opened.component!!.className)
        assertEquals("harbour", opened.getStringExtra(ArchiveSearchActivity.EXTRA_QUERY))
        // The search is limited to the titles of the current kiosk.
        assertEquals(listOf("dailynews", "weekend"), opened.getStringArrayExtra(ArchiveSearchActivity.EXTRA_TITLES)!!.toList())
    }

    @Test
    fun keysOpenTheFirstIssueAndTheSettings() {
        signIn()
        val kiosk = kiosk()
        // Space opens the first issue of the kiosk, and S opens the settings for a result.
        kiosk.onKeyUp(KeyEvent.KEYCODE_SPACE, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SPACE))
        idle()
        assertEquals(issues("dailynews", "weekend")[0].catalog, kiosk.opened().getIntExtra(SpreadActivity.EXTRA_CATALOG, 0))
        kiosk.onKeyUp(KeyEvent.KEYCODE_S, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_S))
        val settings = shadowOf(kiosk).nextStartedActivityForResult
        assertEquals("com.velrotor.reader.ui.SettingsActivity", settings.intent.component!!.className)
        assertEquals(7001, settings.requestCode)
    }
}
