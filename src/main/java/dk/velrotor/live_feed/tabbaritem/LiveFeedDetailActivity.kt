/*
 * Shows the feed articles passed in the launching intent as swipeable pager pages, and reports
 * which article is being viewed. The pager opens at the saved or clicked index. A page-change
 * listener keeps positionCurrent in step with the selection, and the share button reads it to send
 * the article's url and title as plain text. Articles are tracked on start, on newly selected
 * pages and on screen-on broadcasts, through a receiver registered in onCreate and unregistered in
 * onDestroy. Toolbar buttons change a stored text-zoom percentage in private shared preferences.
 */
package dk.velrotor.live_feed.tabbaritem

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.tracking.TrackingUtilities
import dk.velrotor.live_feed.FeatureFlags
import dk.velrotor.live_feed.LayoutIds
import dk.velrotor.live_feed.LiveFeedDimens
import dk.velrotor.live_feed.ViewIds

class LiveFeedDetailActivity : BaseKtActivity() {
    /**
     * Assigned in onCreate before ensureMinimumZoom and the zoom listeners read it; reading it
     * earlier throws.
     */
    lateinit var prefs: SharedPreferences
    private val extraRssListKey = "extra_rss_list"
    private val extraPositionKey = "extra_position"
    private val clickedPositionKey = "position_livefeed_clicked"
    /**
     * Index into mRssList of the shown page, read by shareCurrentRss.
     */
    private var positionCurrent: Int? = null
    private var pagerAdapter: LiveFeedDetailPagerAdapter? = null
    /**
     * Stays null when the intent lacks the list extra, and then no adapter is created.
     */
    private var mRssList: ArrayList<FullRSS>? = null
    lateinit var mPager: ViewPager
    private var screenReceiver: BroadcastReceiver? = null

    // Last page that was reported to tracking, so a page is only tracked once per selection
    private var lastPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.liveFeedDetail)
        val toolbar = findViewById<Toolbar>(ViewIds.toolbarActionbar)!!
        toolbar.setNavigationOnClickListener { v: View? -> onBackPressed() }
        val smallerText = toolbar.findViewById<ImageView?>(ViewIds.textSmaller)
        var share = toolbar.findViewById<ImageView?>(ViewIds.share)
        val biggerText = toolbar.findViewById<ImageView?>(ViewIds.textBigger)
        prefs = getSharedPreferences("live.feed.actvitiy", MODE_PRIVATE)
        ensureMinimumZoom()
        bindZoomSmaller(smallerText)
        bindZoomLarger(biggerText)
        share?.let { imageShare ->
            imageShare.setOnClickListener { v: View? -> shareCurrentRss() }
            if (appResources.getBoolean(FeatureFlags.shareEnabled) == false) {
                imageShare.visibility = View.GONE
            }
        }
        screenReceiver = createScreenReceiver()
        mRssList = intent.getSerializableExtra(extraRssListKey) as ArrayList<FullRSS>?
        // After a restart the screen comes back to the page it showed.
        positionCurrent = savedInstanceState?.getInt(extraPositionKey) ?: intent.getIntExtra(clickedPositionKey, 0)
        mPager = findViewById<ViewPager>(ViewIds.rssPager)!!
        // Both flags must be true. clipToPadding false lets neighbouring pages draw inside the
        // side padding.
        if (appResources.getBoolean(FeatureFlags.pagerMarginEnabled) && appResources.getBoolean(FeatureFlags.pagerPaddingEnabled)) {
            mPager.pageMargin = appResources.getDimension(LiveFeedDimens.pageMargin).toInt()
            mPager.clipToPadding = false
            appResources.getDimension(LiveFeedDimens.pagePadding).toInt().let { mPager.setPadding(it, 0, it, 0) }
        }
        mPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Reselecting the same page skips tracking but still updates positionCurrent
                // below.
                if (lastPosition != position) {
                    trackRssView(position)
                    lastPosition = position
                }
                setCurrentPosition(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        pagerAdapter = mRssList?.let { LiveFeedDetailPagerAdapter(this.supportFragmentManager, it) }
        mPager.adapter = pagerAdapter
        // The listener is attached before this call, so a selection made here goes through it.
        mPager.setCurrentItem(positionCurrent!!, true)
        val screenIntentFilter = IntentFilter()
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF)
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON)
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(screenReceiver, screenIntentFilter)
        // This flag comes from ContextHolder's appConfig, not appResources.
        if (!ContextHolder.getInstance().appConfig.getBoolean(FeatureFlags.allowRotation)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(screenReceiver)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, separately from per-article tracking.
        TrackingUtilities.trackScreenView("RSS")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back under the same key in onCreate.
        outState.putInt(extraPositionKey, mPager.currentItem)
    }

    override fun onStart() {
        super.onStart()
        // Tracks on every start regardless of lastPosition, which this call leaves unchanged.
        trackRssView(mPager.currentItem)
    }

    override fun onUserInteraction() {
        // The safe call makes this a no-op when no engagement handler exists.
        TrackingUtilities.engagementDurationHandler?.registerInteraction()
    }

    fun setCurrentPosition(position: Int?) {
        positionCurrent = position
    }

    private fun ensureMinimumZoom() {
        // A missing value reads as 0, so it is stored as 50. For example, 30 becomes 50 and 120 is
        // left unchanged.
        if (prefs.getInt("zoomText", 0) < 50) {
            prefs.edit().putInt("zoomText", 50).apply()
        }
    }

    // The buttons step the text size by 10 percent, between 50 and 200; the pages follow "zoomText".
    private fun bindZoomSmaller(smallerText: ImageView?) {
        smallerText?.setOnClickListener {
            // For example, 55 gives max(50, 45) = 50, and 50 stays at 50.
            prefs.edit().putInt("zoomText", maxOf(50, prefs.getInt("zoomText", 50) - 10)).apply()
        }
    }

    private fun bindZoomLarger(biggerText: ImageView?) {
        biggerText?.setOnClickListener {
            // For example, 195 gives min(200, 205) = 200, and 200 stays at 200.
            prefs.edit().putInt("zoomText", minOf(200, prefs.getInt("zoomText", 50) + 10)).apply()
        }
    }

    private fun shareCurrentRss() {
        // Uses the index last set by onPageSelected, or the starting index if no page has been
        // selected yet.
        val rss = mRssList!![positionCurrent!!]
        val sharingIntent = Intent()
        sharingIntent.action = Intent.ACTION_SEND
        sharingIntent.putExtra(Intent.EXTRA_TEXT, rss.url)
        sharingIntent.putExtra(Intent.EXTRA_TITLE, rss.title)
        sharingIntent.type = "text/plain"
        // A null chooser title leaves the system's default heading.
        startActivity(Intent.createChooser(sharingIntent, null))
    }

    private fun trackRssView(position: Int) {
        // Position must be a valid index into mRssList.
        val rss = mRssList!![position]
        TrackingUtilities.trackRssArticle(rss)
    }

    fun createScreenReceiver(): BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Screen-off broadcasts are also delivered here but are ignored; only screen-on
            // re-tracks the visible article.
            if (intent.action == Intent.ACTION_SCREEN_ON) {
                trackRssView(mPager.currentItem)
            }
        }
    }
}
