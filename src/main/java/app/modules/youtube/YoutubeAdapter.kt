/*
 * Backs a RecyclerView of YouTube player rows. setVideoIds replaces the ids and redraws every row.
 * onCreateViewHolder inflates a container, lets the host size it, registers the player view with
 * the lifecycle and attaches listeners, which route playback seconds to pausePlayer and errors to
 * onLog. onBindViewHolder waits until the row's player is ready, then cues that row's video.
 */
package app.modules.youtube

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

/**
 * One YouTube player per video id, in a container the host sizes. The players follow the host's
 * lifecycle, and while one plays the host is asked each second whether to pause it.
 */
class YoutubeAdapter(private val host: YoutubeCallback, private val lifeCycle: Lifecycle) :
    RecyclerView.Adapter<YoutubeAdapter.PlayerViewHolder>() {

    interface YoutubeCallback {
        fun onLog(level: Int, item: String)
        fun pausePlayer(youTubePlayer: YouTubePlayer)
        fun applyContainerSize(configurationChanged: Boolean, itemContainer: ConstraintLayout)
    }

    /**
     * Empty until setVideoIds is called, so the list shows no rows before then.
     */
    private var videoIds: List<String> = emptyList()

    fun setVideoIds(ids: List<String>) {
        videoIds = ids
        // Nothing records which ids changed, so every row is rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount() = videoIds.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerViewHolder {
        val container = LayoutInflater.from(parent.context).inflate(R.layout.youtube_item, parent, false) as ConstraintLayout
        // A new container is sized for the configuration it is shown in.
        host.applyContainerSize(true, container)
        // The !! throws if the inflated layout lacks youtubePlayerView.
        val playerView = container.findViewById<YouTubePlayerView>(R.id.youtubePlayerView)!!
        lifeCycle.addObserver(playerView)
        playerView.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
            override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) = host.pausePlayer(youTubePlayer)

            // Errors are only reported at error level; the player is left as it is.
            override fun onError(youTubePlayer: YouTubePlayer, error: PlayerConstants.PlayerError) =
                host.onLog(Log.ERROR, "YouTube player error $error")
        })
        return PlayerViewHolder(container, playerView)
    }

    override fun onBindViewHolder(holder: PlayerViewHolder, position: Int) {
        // The id is read now and captured, so the callback cues this bind's video even if it runs
        // later.
        val videoId = videoIds[position]
        holder.playerView.getYouTubePlayerWhenReady(object : YouTubePlayerCallback {
            // cueVideo prepares the video from second 0 without starting playback.
            override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) = youTubePlayer.cueVideo(videoId, 0f)
        })
    }

    /**
     * Keeps the player view so that a bind need not look it up again.
     */
    class PlayerViewHolder(itemView: View, val playerView: YouTubePlayerView) : RecyclerView.ViewHolder(itemView)
}
