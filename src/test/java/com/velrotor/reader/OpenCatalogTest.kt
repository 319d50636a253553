/*
 * Calls openCatalogHelper.openCatalog for one provisional issue from the content server and checks
 * the screen that the hosting activity starts. A downloaded issue opens the reader at the
 * requested page from its stored file. For a signed-in user, an issue not downloaded opens at the
 * page's server URL while its catalog record is saved and then downloaded. A signed-out user gets
 * the login screen for a result and, once signed in, the reader at the same page.
 */
package com.velrotor.reader

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.viewpager2.widget.ViewPager2
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.utils.storage.Storage
import com.velrotor.reader.mvvm.core.DialogHelper
import com.velrotor.reader.login.StandardAuthenticationProvider
import com.velrotor.reader.testing.ContentServerRule
import com.velrotor.reader.testing.FragmentHostActivity
import com.velrotor.reader.testing.FragmentHostActivity.Companion.waitFor
import com.velrotor.reader.testing.signIn
import com.velrotor.reader.ui.LoginBuyActivity
import de.lorvanix.areader.BaseApplication
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OpenCatalogTest {
    @get:Rule
    val content = ContentServerRule()

    private val component = (RuntimeEnvironment.getApplication() as BaseApplication).component
    private val screen = Robolectric.buildActivity(FragmentHostActivity::class.java).setup()
    private val front = screen.get()
    private val downloaded = Catalog(51004, "dailynews", "dailynews", 1004, 3, 1, 3, 0, 0, "2025-01-08", "",
        true, false, "", "Full", 0)

    @Before
    fun setUp() {
        // openCatalog starts screens through the navigator, so pointing it at front is what lets
        // shadowOf(front) record them.
        component.navigator.activity = front
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
    }

    /**
     * single() fails unless the server returns exactly one item for issue 1004.
     */
    private fun item() = component.kioskRepository.getProvisional("dailynews", 1004).blockingGet().provisionalItems.single()

    /** The reader the front screen started: its pager and the page (file or URL) it shows. */
    private fun opened(): Pair<ViewPager2, Any> {
        // nextStartedActivity consumes the recorded intent, so opened() reads each start only
        // once.
        val reader = Robolectric.buildActivity(SpreadActivity::class.java, shadowOf(front).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val pager = reader.findViewById<ViewPager2>(R.id.spread_pager)!!
        return pager to (pager.adapter as SpreadActivity.PagesAdapter).getPage(pager.currentItem)
    }

    @Test
    fun aDownloadedIssueOpensAtThePageFromItsFile() {
        DatabaseHelper.getDatabaseHelper().saveCatalog(downloaded)
        runBlocking { component.openCatalogHelper.openCatalog(item(), DialogHelper(), 3) }
        val (pager, page) = opened()
        // Page 3 sits at pager position 2, because pages count from 1 and positions count from 0.
        assertEquals(2, pager.currentItem)
        assertEquals(Storage.getInstance().getFile(downloaded.getCoverLocation(3)), page)
    }

    @Test
    fun anIssueNotDownloadedOpensAtThePageFromTheServerWhileItDownloads() {
        signIn()
        runBlocking { component.openCatalogHelper.openCatalog(item(), DialogHelper(), 2) }
        val (pager, page) = opened()
        assertEquals(1, pager.currentItem)
        assertEquals("${content.url}/images/dailynews/1004/2.png", page)
        val db = DatabaseHelper.getDatabaseHelper()
        assertEquals("Daily News", db.getCatalog("dailynews", 1004)!!.title)
        // The record exists as soon as the reader opens; waitFor polls until the background
        // download marks it downloaded.
        waitFor { db.getCatalog("dailynews", 1004)!!.isDownloaded }
        assertEquals("Full", db.getCatalog("dailynews", 1004)!!.partialContent)
    }

    @Test
    fun aSignedOutUserSignsInFirstAndThenTheIssueOpens() {
        StandardAuthenticationProvider.addAccount("erik", "pw")
        runBlocking { component.openCatalogHelper.openCatalog(item(), DialogHelper(), 2) }
        val request = shadowOf(front).nextStartedActivityForResult
        // The login start uses request code 9001, and the result must go back with that same
        // intent.
        assertEquals(9001, request.requestCode)
        // front is paused while the login screen runs and resumed after the result, as on a
        // device.
        screen.pause()
        val login = Robolectric.buildActivity(LoginBuyActivity::class.java, request.intent).setup().get()
        login.findViewById<EditText>(R.id.login_username)!!.setText("erik")
        login.findViewById<EditText>(R.id.login_password)!!.setText("pw")
        login.findViewById<View>(R.id.login_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(front).receiveResult(request.intent, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        screen.resume()
        waitFor { shadowOf(front).peekNextStartedActivity()?.component?.className == SpreadActivity::class.java.name }
        // Page 2 is the page passed to openCatalog before sign-in.
        assertEquals(2, shadowOf(front).nextStartedActivity.getIntExtra(SpreadActivity.EXTRA_PAGE, 0))
    }
}
