/*
 * Tests the version screen: its version and device id texts; that the y0 mail action is hidden
 * unless the intent's debug extra is set, in which case it sends debug text that includes the
 * project id; and that three taps on F1 share both this run's and the previous run's log files
 * through the file provider.
 */
package com.velrotor.reader

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VersionActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun open(intent: Intent = Intent(app, VersionActivity::class.java)) =
        Robolectric.buildActivity(VersionActivity::class.java, intent).setup().get()

    /** What the chooser the activity started last was asked to send. */
    private fun VersionActivity.sent(): Intent =
        shadowOf(this).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT)!!

    private fun VersionActivity.mailDebugInfo(): String {
        findViewById<View>(R.id.y0)!!.performClick()
        return sent().getCharSequenceExtra(Intent.EXTRA_TEXT).toString()
    }

    @Test
    fun showsVersionAndDeviceIdAndOffersToMailTheDebugPageOnlyOnceItIsOpen() {
        val about = open()
        // The expected text formats string N2 with the version name, the version code and a fixed
        // third value.
        assertEquals(app.getString(R.string.N2, Application.getVersionName(), Application.getVersionCode(),
            "2.21.02-952-g3a6fabd97"), about.findViewById<TextView>(R.id.d5)!!.text.toString())
        assertEquals(User.getDeviceId(), about.findViewById<TextView>(R.id.f1)!!.text.toString())
        assertFalse(about.findViewById<View>(R.id.y0)!!.isShown)

        val debug = open(Intent(app, VersionActivity::class.java).putExtra("com.velrotor.reader.debug_show_info", true))
        assertEquals(View.VISIBLE, debug.findViewById<View>(R.id.T0)!!.visibility)
        assertTrue(debug.mailDebugInfo().contains("FirebaseProject ID:\nreader-local"))
    }

    @Test
    fun everyThirdTapSendsThisAndTheLastRunsLogsThroughTheFileProvider() {
        // A line logged before startLogFile counts as the last run's, and starting the file moves
        // it into previous.log.
        L.debug("Run", "the last run's line")
        Logging.startLogFile(app)
        L.debug("Run", "this run's line")
        val about = open()
        val area = about.findViewById<View>(R.id.F1)!!
        // Each tap is a down and an up 10 ms later at one point, followed by a second of idle main
        // looper time for any delayed handling.
        repeat(3) {
            val time = SystemClock.uptimeMillis()
            area.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
            area.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 5f, 5f, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        // Both logs are sent as content URIs under the file provider's logs path, current.log
        // first.
        assertEquals(listOf("current.log", "previous.log").map { Uri.parse("content://com.velrotor.reader.fileprovider/logs/$it") },
            about.sent().getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM))
        val logs = app.getExternalFilesDir(null)!!
        assertTrue(File(logs, "previous.log").readText().contains("D/Run: the last run's line\n"))
        assertFalse(File(logs, "current.log").readText().contains("the last run's line"))
        assertTrue(File(logs, "current.log").readText().contains("D/Run: this run's line\n"))
    }
}
