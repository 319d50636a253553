/*
 * Drives DownloadManager through a whole issue download against the content server the rule
 * starts. The test listens for the local broadcasts of page progress and status and waits for the
 * final one. It then checks the recorded status, the stored catalog and its deletion. A second
 * test downloads a catalog the server lacks and checks that the HTTP failure becomes the recorded
 * status and appears in the first page broadcast.
 */
package com.velrotor.reader.base.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velrotor.reader.Application
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.AbstractCatalogData.PartialContent
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.utils.storage.Storage
import com.velrotor.reader.testing.ContentServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DownloadManagerTest {
    @get:Rule
    val content = ContentServerRule()

    private val manager = DownloadManager()
    private val broadcasts = mutableListOf<Intent>()

    /**
     * A partial dailynews catalog in which only the id varies: the server has 1004 but not 9999.
     */
    private fun catalog(id: Int) = Catalog(0, "dailynews", "Daily News", id, 0, 1, 0, 0, 0, "2025-01-08", "",
        false, false, "Daily News", PartialContent.Partial.name, 0)

    /** Runs the download until it reports its end, collecting the broadcasts; returns its status. */
    private fun download(catalog: Catalog): Int {
        // One receiver takes both actions, so broadcasts keeps the page and status intents in the
        // order they were sent.
        val filter = IntentFilter(DownloadManager.ACTION_PAGE_DOWNLOADED).apply { addAction(DownloadManager.ACTION_DOWNLOAD_STATUS) }
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                broadcasts.add(intent)
            }
        }, filter)
        assertTrue(manager.downloadCatalog(catalog, false, true))
        val deadline = System.currentTimeMillis() + 10_000
        // The loop stops once the last broadcast carries download_running false, or after ten
        // seconds; a missing extra counts as still running. Idling the main looper delivers queued
        // local broadcasts, and the sleep gives the download thread time to work.
        while (broadcasts.lastOrNull()?.getBooleanExtra("download_running", true) != false && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // A download record must exist once the loop ends; its status is compared with HTTP codes
        // by the callers, 200 or 404.
        val status = manager.getDownloadInfo("dailynews", catalog.catalogId)!!.status
        return status
    }

    @Test
    fun downloadsAnIssueReportsItsProgressAndDeletesIt() {
        assertEquals(200, download(catalog(1004)))
        val pages = broadcasts.filter { it.action == DownloadManager.ACTION_PAGE_DOWNLOADED }
        assertEquals(listOf(1, 2, 3), pages.map { it.getIntExtra("pages_downloaded", -1) })
        assertTrue(pages.all { it.getIntExtra("pages_total", 0) == 3 && it.getBooleanExtra("success", false) })
        assertTrue(broadcasts.last().getBooleanExtra("download_complete", false))

        val db = DatabaseHelper.getDatabaseHelper()
        // The row is found by its Full partial-content value, which shows that a finished download
        // moved the catalog on from Partial.
        val stored = db.getCatalogs(null, "published DESC", "partialcontent = 'Full'").single()
        assertTrue(stored.isDownloaded)
        assertEquals(3, stored.pageCount)
        assertEquals(emptyList<Int>(), stored.pagesToDownload)

        // Deletion must remove the database row, the download record and the cover file of page 1.
        assertTrue(manager.deleteCatalog(stored))
        assertNull(db.getCatalog("dailynews", 1004))
        assertNull(manager.getDownloadInfo("dailynews", 1004))
        assertFalse(Storage.getInstance().fileExists(stored.getCoverLocation(1)))
    }

    @Test
    fun aFailedDownloadRecordsTheStatusAndReportsIt() {
        assertEquals(404, download(catalog(9999)))
        assertFalse(broadcasts.first { it.action == DownloadManager.ACTION_PAGE_DOWNLOADED }.getBooleanExtra("success", true))
    }
}
