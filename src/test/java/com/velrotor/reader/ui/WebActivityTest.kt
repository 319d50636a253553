/*
 * Checks that WebActivity.start, called from a plain activity, records an intent that builds a
 * WebActivity whose action bar shows the given title and whose web view loads the given URL.
 */
package com.velrotor.reader.ui

import android.app.Activity
import android.webkit.WebView
import com.velrotor.reader.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {

    @Test
    fun startShowsThePageWithItsTitle() {
        val front = Robolectric.buildActivity(Activity::class.java).setup().get()
        WebActivity.start(front, "http://localhost/info.html", "Info")
        // nextStartedActivity hands over and removes the intent recorded by start, which then
        // builds the screen.
        val screen = Robolectric.buildActivity(WebActivity::class.java, shadowOf(front).nextStartedActivity).setup().get()
        assertEquals("Info", screen.supportActionBar!!.title)
        assertEquals("http://localhost/info.html", shadowOf(screen.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }
}
