/*
 * Shows an app info screen with the package name, version and device id, and hides a debug report
 * behind touch gestures. A GestureDetector wired to one layout records fling directions in
 * swipeHistory. The sequence Up, Up, Down, Down, Left, Right, Left, Right calls showDebugInfo,
 * which builds an HTML report into debugInfoHtml and loads it into a WebView. Three confirmed
 * single taps send log files through a chooser, and a button mails the plain-text form of
 * debugInfoHtml. collectFeatures must run in onCreate before the report is built, because the
 * report reads featureList and configuration, and report visibility survives recreation through
 * the saved-state bundle.
 */
package com.velrotor.reader

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannedString
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider

import com.google.firebase.FirebaseApp

import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.DebugPrefsUtil
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Replace
import com.velrotor.reader.base.utils.StringHelper
import com.velrotor.reader.base.utils.User
import com.velrotor.reader.fragments.dialogs.EasterEggDialog
import com.velrotor.reader.providers.AdProviderFactory
import com.velrotor.reader.receivers.CloudMessagingUtilities
import com.velrotor.reader.ui.WebActivity
import com.velrotor.reader.utilities.ActivityUtility
import com.velrotor.reader.utilities.AdUtility

import dagger.hilt.android.AndroidEntryPoint

import java.io.File

@AndroidEntryPoint
class VersionActivity : Hilt_VersionActivity() {

    /**
     * Set true by showDebugInfo and written in onSaveInstanceState, so a recreated activity opens
     * with the report shown again.
     */
    private var debugInfoVisible = false
    /**
     * Stays null until showDebugInfo runs; the email button sends whatever this holds at the time
     * of the click.
     */
    private var debugInfoHtml: String? = null

    /**
     * Counts confirmed single taps on the gesture layout; it returns to zero after the third tap
     * and in onCreate.
     */
    private var clickCount = 0
    /**
     * Read once in onCreate and printed verbatim in the Configuration section of the report.
     */
    private var configuration: String? = null

    /**
     * NONE skips locking, which fits because the detector is built and used from the activity's UI
     * callbacks; it is created on the first touch that reaches gestureListener.
     */
    private val gestureDetector by lazy(LazyThreadSafetyMode.NONE) {
        GestureDetector(this, MyGestureDetector())
    }
    /**
     * Passes the detector's result back, so the layout keeps getting the rest of each touch
     * stream, which fling detection needs.
     */
    private val gestureListener by lazy(LazyThreadSafetyMode.NONE) {
        View.OnTouchListener { v, event -> gestureDetector.onTouchEvent(event) }
    }
    /**
     * Each recognized fling appends one entry; the check reads only the last eight, and the list
     * is cleared only when they match.
     */
    private val swipeHistory = mutableListOf<Direction>()

    /**
     * Filled by collectFeatures during onCreate and sorted in place each time the report is built.
     */
    private val featureList = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Views are fetched with !!, so a layout without any of these ids throws during onCreate.
        setContentView(R.layout.q)
        findViewById<Button>(R.id.y0)!!.setOnClickListener(SecretEmailOnClickListener())
        val packageName = findViewById<TextView>(R.id.f)!!
        packageName.text = getPackageName()
        val version = findViewById<TextView>(R.id.d5)!!
        // Formats the version name, the version code and a fixed build tag into the N2 string.
        version.text = appResources().getString(R.string.N2, Application.getVersionName(), Application.getVersionCode(), "2.21.02-952-g3a6fabd97")
        val deviceId = findViewById<TextView>(R.id.f1)!!
        deviceId.text = User.getDeviceId()
        // Removes a dialog already shown under the same tag before showing a new one, so repeated
        // taps replace the dialog rather than stacking copies.
        findViewById<ImageView>(R.id.h5)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val fragmentManager = getFragmentManager()
                val transaction = fragmentManager.beginTransaction()
                val fragment = fragmentManager.findFragmentByTag("dialog_velrotor")
                if (fragment != null) {
                    transaction.remove(fragment)
                }
                transaction.addToBackStack(null)
                val easterEggDialog = EasterEggDialog()
                easterEggDialog.show(transaction, "dialog_velrotor")
            }
        })
        // Touches on this layout drive both hidden features: flings feed the secret sequence and
        // single taps feed the log-file counter.
        findViewById<LinearLayout>(R.id.F1)!!.setOnTouchListener(this.gestureListener)
        configuration = ReaderPreferenceUtilities.getPreference("configuration", Application.getAppContext().getString(R.string.O))
        collectFeatures()
        // Read through ActivityUtility from the intent and the saved state, so a caller can open
        // the screen with the report already visible; false when absent.
        var debugInfoShown = ActivityUtility.getBooleanExtra(getIntent(), savedInstanceState, DEBUG_INFO_VISIBLE_KEY, false)
        if (debugInfoShown) {
            showDebugInfo()
        }
        // Also covers the false case; when the report is shown, showDebugInfo has already set the
        // flag.
        debugInfoVisible = debugInfoShown
        clickCount = 0
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the flag under the same key that onCreate reads back.
        outState.putBoolean(DEBUG_INFO_VISIBLE_KEY, debugInfoVisible)
    }

    /**
     * Labels come from boolean resources and runtime checks, and each call appends, so a second
     * call would add every label again.
     */
    private fun collectFeatures() {
        if (appResources().getBoolean(R.bool.a)) {
            featureList.add("Archive")
        }
        if (appResources().hasMobileEdition()) {
            featureList.add("Mobile Edition")
        }
        if (appResources().getBoolean(R.bool.b)) {
            featureList.add("Archive search")
        }
        featureList.add("Pictures in article view")
        if (appResources().getBoolean(R.bool.p)) {
            featureList.add("Email and Social Sharing")
        }
        featureList.add("Picture galleries in the article view")
        if (appResources().getBoolean(R.bool.P0)) {
            featureList.add("Horizontal Page Overview")
        }
        if (appResources().getBoolean(R.bool.F0)) {
            featureList.add("Bookmarks")
        }
        if (appResources().getBoolean(R.bool.n0)) {
            featureList.add("Clickable Ads")
        }
        if (appResources().getBoolean(R.bool.d)) {
            featureList.add("Auto delete")
        }
        if (appResources().getBoolean(R.bool.f)) {
            featureList.add("Automatic download")
        }
        // Only when d0 is enabled; a0 then picks which of the two labels is added.
        if (appResources().getBoolean(R.bool.d0)) {
            if (appResources().getBoolean(R.bool.a0)) {
                featureList.add("Newsticker")
            } else {
                featureList.add("Live feed")
            }
        }
        if (appResources().getBoolean(R.bool.H0)) {
            featureList.add("Push Notifications")
        }
        if (appResources().getBoolean(R.bool.V)) {
            featureList.add("Rate this app")
        }
        // A ClassNotFoundException from the check skips the label; other exception types are not
        // caught here and leave onCreate.
        try {
            AdProviderFactory.checkCxense()
            featureList.add("Cxense SDK integration")
        } catch (e: ClassNotFoundException) {
        }
        try {
            AdProviderFactory.checkAdtech()
            featureList.add("Adtech SDK integration")
        } catch (e: ClassNotFoundException) {
        }
        // Adds the label when at least one kiosk entry in the app config has a regions key.
        if (AppConfig.getInstance().getConfig().getArray("kiosk").any { it.has("regions") }) {
            featureList.add("Region Picker")
        }
    }

    /**
     * Turns on the debug preference, shows the report container, hides the internal info layout
     * and then assembles the report as one HTML string. Sections follow in a fixed order: app name
     * row, push registration id, features, trackers, optional Firebase project, build tag and
     * branch, configuration, deep link, ad, available and authenticate URLs, template packages and
     * config JSON.
     */
    private fun showDebugInfo() {
        DebugPrefsUtil.setDebugEnabled(true)
        debugInfoVisible = true
        var versionContent = findViewById<FrameLayout>(R.id.T0)!!
        versionContent.visibility = View.VISIBLE

        var internalAppInfo = findViewById<LinearLayout>(R.id.E1)!!
        internalAppInfo.visibility = View.GONE

        val prefix = Application.getAppResources().getString(R.string.i3)
        val packageId = Application.getAppContext().getPackageName()
        // Puts the resource prefix and the running package id into the test page query.
        val deepLinkUrl = "http://test.reader.example/clh/index.php?prefix=$prefix&packageId=$packageId"

        val sb = StringBuilder()
        sb.append("<!DOCTYPE HTML>")
        sb.append("<html>")
        sb.append("<body>")
        // The row title is derived from the resource name of R.string.f, not from its value.
        sb.append(buildInfoRow(R.string.f))
        sb.append("<br/><b>Push notification registration id:</b><br/>")
        sb.append(CloudMessagingUtilities.getRegistrationId())
        sb.append("<br/><br/><b>Features:</b><br/>")
        sb.append(buildFeatureList())
        sb.append("<br/><br/><b>Tracker classes:</b><br/>")
        sb.append(buildTrackerInfo())

        val firebaseApp = FirebaseApp.getInstance()
        val firebaseOptions = firebaseApp.options
        val firebaseProjectID = firebaseOptions.projectId
        // The Firebase section appears only when the default app's options carry a project id.
        if (firebaseProjectID != null) {
            sb.append("<br/><b>FirebaseProject ID:</b><br/>")
            sb.append(firebaseProjectID + " <br/>")
        }
        sb.append("<br/><b>Generic version tag:</b><br/>")
        sb.append("2.21.02-952-g3a6fabd97")
        sb.append("<br/><br/><b>Generic branch:</b><br/>")
        sb.append("temp_newspaper")
        sb.append("<br/>")
        sb.append("<br/><b>Configuration:</b><br/>")
        sb.append(configuration)
        sb.append("<br/><b>Deep link examples:</b><br/>")
        sb.append("<a href=\"" + deepLinkUrl + "\">Open deep-linking test page</a>")
        sb.append("<br/><br/><b>Ads URL:</b><br/>")
        sb.append(AdUtility.getAds())
        sb.append("<br/><br/><b>Available URL:</b><br/>")
        sb.append(getString(R.string.Y3))
        sb.append("<br/><br/><b>Authenticate URL:</b><br/>")
        sb.append(URLHelper.formatUrl(getAuthenticateUrl()))
        sb.append("<br/><br/><b>Template packages:</b><br/>")
        sb.append(buildTemplatePackagesInfo())
        sb.append("<br/><b>App config JSON:</b><br/>")
        // Html.toHtml escapes HTML special characters in the JSON and wraps it in paragraph
        // markup, so the JSON text cannot break the surrounding page.
        sb.append(Html.toHtml(SpannedString(AppConfig.getInstance().getConfigJson(2))))
        sb.append("</body>")
        sb.append("</html>")
        debugInfoHtml = sb.toString()

        // setWebContentsDebuggingEnabled exists only from API 19, hence the guard.
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        // Colour 0 is fully transparent, letting the activity background show behind the report.
        findViewById<WebView>(R.id.l5)!!.setBackgroundColor(0)

        // Every link tap goes to WebActivity, and returning true keeps the WebView itself on the
        // report.
        findViewById<WebView>(R.id.l5)!!.setWebViewClient(object : WebViewClient() {
            public override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                WebActivity.openUrl(this@VersionActivity, url)
                return true
            }
        })
        // The mime type comes from R.string.B3, the same resource the email intent uses as its
        // type.
        findViewById<WebView>(R.id.l5)!!.loadData(debugInfoHtml!!, appResources().getString(R.string.B3), "UTF-8")
    }
    /**
     * Writes one block per package: customer/catalog, edition, publication date, then a blank
     * line. It returns an empty string when there are none.
     */
    private fun buildTemplatePackagesInfo(): String {
        val helper = DatabaseHelper.getDatabaseHelper()
        val templatePackages = helper.getTemplatePackages()

        val sb = StringBuilder()
        for (tp in templatePackages) {
            sb.append(tp.customer)
            sb.append("/")
            sb.append(tp.getCatalog())
            sb.append("<br/>")
            sb.append(tp.getEdition())
            sb.append("<br/>")
            sb.append(tp.getPublicationDate())
            sb.append("<br/>")
            sb.append("<br/>")
        }

        return sb.toString()
    }

    /**
     * URLHelper adds its defaults first; CUSTOMER, CATALOG and EXTRAS are then put as empty
     * strings, so the shown URL has those placeholders blank.
     */
    private fun getAuthenticateUrl(): String {
        val url: Replace = Replace.`in`(appResources().getString(R.string.R3))
        URLHelper.addDefaultValues(url)
        url.put("CUSTOMER", "")
        url.put("CATALOG", "")
        url.put("EXTRAS", "")
        return url.build().toString()
    }

    /**
     * Takes the resource entry name, replaces every underscore with a space and capitalizes it, so
     * a name like app_name becomes "app name" before StringHelper.capitalize runs. The resource's
     * value follows as the row body.
     */
    private fun buildInfoRow(rowNameId: Int): String {
        var rowTitle = appResources().getStringName(rowNameId)
        rowTitle = Regex("_").replace(rowTitle, " ")
        rowTitle = StringHelper.capitalize(rowTitle)
        return ("<br/><b>" + rowTitle) + ":</b><br/>" + appResources().getString(rowNameId) + "<br/>"
    }

    /**
     * Sorts by natural String order, so "Archive" comes before "Archive search".
     */
    private fun buildFeatureList(): String {
        // Sort features in alphabetical order
        featureList.sort()

        val sb = StringBuilder()
        for (feature in featureList) {
            sb.append(feature)
            sb.append("<br/>")
        }

        return sb.toString()
    }

    /**
     * Writes one line of class information per tracker returned by TrackingUtilities.
     */
    private fun buildTrackerInfo(): String {
        val trackers = TrackingUtilities.getTrackers()
        val sb = StringBuilder()

        for (tracker in trackers) {
            sb.append(tracker.getTrackerClassInformation()).append("</br>")
        }

        return sb.toString()
    }

    /**
     * Does nothing when external storage is unavailable. Otherwise it attaches current.log and
     * previous.log only if each exists and is readable; with neither, the chooser still opens with
     * an empty stream list. The authority must match a FileProvider declared as packageName plus
     * ".fileprovider", or getUriForFile throws IllegalArgumentException.
     */
    private fun sendLogFiles() {
        val dir = Application.getAppContext().getExternalFilesDir(null)
        if (dir != null) {
            val log1 = File(dir.absolutePath + "/current.log")
            val log2 = File(dir.absolutePath + "/previous.log")
            val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            intent.setType("text/plain")
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf<String>(appResources().getString(R.string.A3)))
            intent.putExtra(Intent.EXTRA_SUBJECT, appResources().getString(R.string.f) + " logs")
            val uriList = ArrayList<Uri>()
            if (log1.exists() && log1.canRead()) {
                uriList.add(FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileprovider", log1))
            }
            if (log2.exists() && log2.canRead()) {
                uriList.add(FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileprovider", log2))
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList)
            startActivity(Intent.createChooser(intent, "Send log files..."))
        }
    }

    /**
     * Mails the report as text: Html.fromHtml strips the markup from debugInfoHtml, and a missing
     * mail app produces a toast instead of a crash.
     */
    private inner class SecretEmailOnClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.setType(getString(R.string.B3))
            intent.putExtra(Intent.EXTRA_SUBJECT, "Debug data from " + appResources().getString(R.string.f))
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(debugInfoHtml))
            try {
                startActivity(Intent.createChooser(intent, "Send mail..."))
            } catch (ex: ActivityNotFoundException) {
                Toast.makeText(this@VersionActivity, "There are no email clients installed.", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private inner class MyGestureDetector : GestureDetector.SimpleOnGestureListener() {
        /**
         * Compares the last eight entries against the pattern; with ten recorded flings it reads
         * indexes 2 through 9, so earlier flings never block a later match.
         */
        private fun checkSecretSequence() {
            if (swipeHistory.size > 7) {
                if (swipeHistory[swipeHistory.size - 8] == Direction.Up
                    && swipeHistory[swipeHistory.size - 7] == Direction.Up
                    && swipeHistory[swipeHistory.size - 6] == Direction.Down
                    && swipeHistory[swipeHistory.size - 5] == Direction.Down
                    && swipeHistory[swipeHistory.size - 4] == Direction.Left
                    && swipeHistory[swipeHistory.size - 3] == Direction.Right
                    && swipeHistory[swipeHistory.size - 2] == Direction.Left
                    && swipeHistory[swipeHistory.size - 1] == Direction.Right) {
                    swipeHistory.clear()
                    showDebugInfo()
                }
            }
        }

        /**
         * The axis with the larger velocity magnitude wins, and that velocity must exceed 150
         * pixels per second. A null e1 makes !! throw; the exception is caught and logged, and the
         * event is still reported as consumed.
         */
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            try {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    if (e1!!.x - e2.x > 0 && Math.abs(velocityX) > 150) {
                        swipeHistory.add(Direction.Left)
                    } else if (e2.x - e1.x > 0 && Math.abs(velocityX) > 150) {
                        swipeHistory.add(Direction.Right)
                        // The check runs only after a Right fling, because the pattern ends with
                        // Right.
                        checkSecretSequence()
                    }
                } else {
                    if (e1!!.y - e2.y > 0 && Math.abs(velocityY) > 150) {
                        swipeHistory.add(Direction.Up)

                    } else if (e2.y - e1.y > 0 && Math.abs(velocityY) > 150) {
                        swipeHistory.add(Direction.Down)
                    }
                }
            } catch (e: Exception) {
                Logging.log(e, MyGestureDetector::class.java)
            }
            return true
        }

        /**
         * Shows the running count after each tap; the third tap resets the count and sends the
         * logs.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            clickCount++
            Toast.makeText(this@VersionActivity, clickCount.toString() + " click(s)", Toast.LENGTH_SHORT).show()
            if (clickCount >= 3) {
                clickCount = 0
                sendLogFiles()
            }
            return true
        }

        /**
         * Returning true here makes the detector keep tracking the gesture, which onFling and
         * onSingleTapConfirmed depend on.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }
    }

    /**
     * The four fling directions that swipeHistory records and checkSecretSequence matches.
     */
    private enum class Direction {
        Up, Down, Left, Right
    }

    companion object {
        /**
         * The key shared by the saved-state bundle and the launch intent extra that onCreate
         * reads.
         */
        private const val DEBUG_INFO_VISIBLE_KEY = "com.velrotor.reader.debug_show_info"
    }
}
