/*
 * Shows a title and a snapping list of YouTube videos as one module item. createViewHolder
 * attaches a snap helper offset by leftMargin in pixels. bindViewHolder builds a fresh
 * YoutubeAdapter on the fragment lifecycle with this module as host, fills it with the video ids,
 * styles title, background and margins, and installs a scroll listener. That listener keeps the
 * shared scrolling flag, which pausePlayer reads so a player is paused only while the list moves;
 * applyContainerSize sizes item containers from the configured player heights.
 */
package app.modules.youtube

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.velrotor.reader.base.model.json.modules.YoutubeModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.VLModuleSnapHelper
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts

open class YoutubeModule:
        VLModule<YoutubeViewHolder, YoutubeModuleConfiguration>(),
    YoutubeAdapter.YoutubeCallback {

    override val viewType: Int = 4

    /**
     * Shared by every bound holder of this module: written by the latest scroll listener and read
     * by pausePlayer.
     */
    private var scrolling = false
    /**
     * Holds only the last installed listener, so the next bind can remove it before adding its
     * own.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null
    private val unitDisplay = TransformationUnitDisplay()


    /**
     * An empty title returns before any change; any exception is logged and swallowed, leaving
     * earlier steps such as the text size applied.
     */
    private fun applyTitleStyle(context: Context, tvTitleList: TextView?) {
        if (tvTitleList != null) {   //check if we have title view
            try {
                if (tvTitleList.text.isNullOrEmpty()) {
                    return
                }
                //apply the size of the title (font size)
                tvTitleList.textSize = moduleConfiguration.moduleTitleSize.toFloat()

                //apply the configured font
                moduleConfiguration.moduleTitleFont?.let {
                    if (it.isNotEmpty()) {
                        LocalFonts().applyFont(context, it, tvTitleList)
                    }
                }

                val top = (tvTitleList.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                // Left comes from leftMargin and bottom from marginBelowTitle, both in pixels; top
                // and right keep their current values.
                val bot= moduleConfiguration.marginBelowTitle.let { unitDisplay.toPixels(it)}
                val params = tvTitleList.layoutParams as ViewGroup.MarginLayoutParams
                val left = computeMargin(tvTitleList)
                val end = (tvTitleList.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
                params.setMargins(left,top,end,bot)
                tvTitleList.layoutParams = params
            } catch (e: Exception) {
                Logging.debug(this, "Parsing custom title error youtube module")
            }
        }
    }

    /**
     * Replaces only the top margin with marginAboveTitle in pixels, keeping left, right and
     * bottom; only a NumberFormatException is caught, so a view without margin layout params lets
     * ClassCastException reach the caller.
     */
    private fun applyItemMargins(constYoutubeModule: View) {
        try {
            constYoutubeModule.layoutParams.let {
                val top = moduleConfiguration.marginAboveTitle.let { unitDisplay.toPixels(it) }
                constYoutubeModule.layoutParams = (constYoutubeModule.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    setMargins((constYoutubeModule.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0, top,(constYoutubeModule.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,(constYoutubeModule.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin?: 0)}
            }
        } catch (e: NumberFormatException) {
            Logging.debug(this, "Parsing itemMargin error article teaser module")
        }
    }


    /**
     * Returns leftMargin in pixels regardless of the view passed in.
     */
    private fun computeMargin(view: View): Int {
        return moduleConfiguration.leftMargin.let { unitDisplay.toPixels(it) }
    }

    override suspend fun markContentLoadedSuspend() {
        // The videos need no loading, so the pull indicator is not left spinning.
        setRefreshing(false)
        markContentLoaded()
    }

    override fun bindViewHolder(holder: YoutubeViewHolder, position: Int) {

        // A new adapter is made on every bind, so the holder's previous adapter and its ids are
        // dropped.
        val adapter = YoutubeAdapter(host = this, lifeCycle = this.fragmentLifecycleOwner.lifecycle)
        val recyclerView = holder.recyclerViewYoutube
        recyclerView.adapter = adapter
        val videoIds = moduleConfiguration.videoIds

        // With null or empty ids setVideoIds is skipped and the new adapter keeps its starting
        // contents.
        if (!videoIds.isNullOrEmpty()) {
            adapter.setVideoIds(videoIds)
        }

        // Only shows and sets a non-empty title; nothing here hides it or clears earlier text when
        // a reused holder binds a module without one.
        if (!moduleConfiguration.moduleTitle.isNullOrEmpty()) {
            holder.tvTitleList.visibility = View.VISIBLE
            holder.tvTitleList.text = moduleConfiguration.moduleTitle
        }
        // parseColor accepts forms such as #RRGGBB or #AARRGGBB, so #FF0000 gives red; anything
        // else throws IllegalArgumentException, which is logged and leaves the background
        // unchanged.
        if (!moduleConfiguration.moduleBackgroundColour.isNullOrEmpty()){
            try {
                holder.constYoutubeModule.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleBackgroundColour))
            }catch(e:IllegalArgumentException){
                Logging.debug(this, "parsing color error ArticleTeaserModule module")
            }
        }

        val context = holder.view.context
        // Runs after the title text is set, because applyTitleStyle returns early while the text
        // is empty.
        applyTitleStyle(context,holder.tvTitleList)
        applyItemMargins(holder.constYoutubeModule)



        // The listener of an earlier bind is replaced, so listeners do not pile up.
        scrollListener?.let { holder.recyclerViewYoutube.removeOnScrollListener(it) }
        // Dragging and settling set scrolling to true and idle sets it to false, so a fling keeps
        // scrolling true until the list stops.
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (recyclerView.scrollState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        scrolling = true
                    }
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        scrolling = true
                    }
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        scrolling = false
                    }
                }
            }
}.also { holder.recyclerViewYoutube.addOnScrollListener(it) }
    }

    /**
     * The snap helper is attached once per holder here rather than on each bind, with leftMargin
     * in pixels as its position.
     */
    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): YoutubeViewHolder {
        val youtubeModuleView = layoutInflater.inflate(R.layout.youtube_module, parent, false)
        val outHolder=YoutubeViewHolder(youtubeModuleView)
        val positionPx = moduleConfiguration.leftMargin.let { unitDisplay.toPixels(it) }
        val linearSnapHelper = VLModuleSnapHelper(positionPx)
        linearSnapHelper.attachToRecyclerView(outHolder.recyclerViewYoutube)
        return outHolder
    }

    /**
     * Changes nothing unless configurationChanged. A zero player height for the current device
     * class gives a fixed 1000 by 500 pixel container; otherwise width is twice the height, so a
     * tabletPlayerHeight of 300 on a tablet gives 600 by 300.
     */
    override fun applyContainerSize(configurationChanged: Boolean, itemContainer: ConstraintLayout) {
        val isTablet = Screen.isTablet()
        if (configurationChanged) {
            if ((moduleConfiguration.phonePlayerHeight == 0 && !isTablet)) {
                itemContainer.layoutParams.let {
                    it.width = 1000
                    it.height = 500
                    itemContainer.layoutParams = it
                }
            } else if (moduleConfiguration.tabletPlayerHeight == 0 && isTablet) {
                itemContainer.layoutParams.let {
                    it.width = 1000
                    it.height = 500
                    itemContainer.layoutParams = it
                }
            } else {

                if (isTablet) {
                    itemContainer.layoutParams.let {
                        it.width = moduleConfiguration.tabletPlayerHeight * 2
                        it.height = moduleConfiguration.tabletPlayerHeight
                        itemContainer.layoutParams = it
                    }
                } else {
                    itemContainer.layoutParams.let {
                        it.width = moduleConfiguration.phonePlayerHeight * 2
                        it.height = moduleConfiguration.phonePlayerHeight
                        itemContainer.layoutParams = it
                    }
                }

            }

        }
    }

    /**
     * The level is ignored and every message is logged at debug.
     */
    override fun onLog(level: Int, item: String) {
        Logging.debug(this, item)
    }

    override fun onModuleAttached(holder: YoutubeViewHolder) {
    }

    override fun onModuleDetached(holder: YoutubeViewHolder) {
    }

    /**
     * Pauses the given player only while scrolling is true and does nothing otherwise.
     */
    override fun pausePlayer(youTubePlayer: YouTubePlayer) {
        //if we are scrolling we pause
        if (scrolling) {
            youTubePlayer.pause()
        }
    }

}
