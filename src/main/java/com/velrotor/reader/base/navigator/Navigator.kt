package com.velrotor.reader.base.navigator

import android.app.Activity
import android.content.Intent
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.model.ProvisionalKt
import java.io.Serializable
import java.lang.ref.WeakReference

/**
 * Opens the app's screens from the screen that is in front.
 */
class Navigator {
    private var activityReference: WeakReference<Activity>? = null

    /**
     * The screen in front, which the screens are opened from.
     */
    var activity: Activity?
        get() = activityReference?.get()
        set(value) {
            activityReference = value?.let { WeakReference(it) }
        }

    /** Opens the article's issue at the article's page; articles are those it was chosen among. */
    fun openArticle(article: Article, articles: List<Article>) {
        activity?.let { SpreadActivity.openCatalog(it, article.catalog, article.page, null) }
    }

    /** Opens the live feed's detail screen at the item with that guid among the items (FullRSS). */
    fun openRssItem(trackingSource: String, guid: String, items: Serializable) {
        val list = ArrayList(items as List<*>)
        start(LIVE_FEED_DETAIL) {
            putExtra("tracking_source", trackingSource)
            putExtra("extra_rss_guid", guid)
            putExtra("extra_rss_list", list)
            putExtra("position_livefeed_clicked", list.indexOfFirst { (it as FullRSS).guid == guid })
        }
    }

    fun navigateBack() {
        activity?.onBackPressed()
    }

    private var afterLogin: (() -> Unit)? = null

    /**
     * Opens the login/buy screen for a result (request 9001): the screen hands back the issue
     * (loginbuy.provisional_key) and article (refid) to open once signed in; afterLogin, if
     * given, runs once signed in (onLoginResult).
     */
    @JvmOverloads
    fun startLogin(provisionalItem: ProvisionalKt.ProvisionalItem?, articleId: String?, afterLogin: (() -> Unit)? = null) {
        val activity = activity ?: return
        this.afterLogin = afterLogin
        activity.startActivityForResult(
            Intent().setClassName(activity, LOGIN_BUY)
                .putExtra("loginbuy.provisional_key", provisionalItem)
                .putExtra("refid", articleId),
            9001
        )
    }

    /**
     * The login/buy result the screen in front got: signed in, it runs what startLogin was given.
     */
    fun onLoginResult(resultCode: Int) {
        val then = afterLogin
        afterLogin = null
        if (resultCode == Activity.RESULT_OK) {
            then?.invoke()
        }
    }

    fun navigateToAudioUniverse() {
        start(AUDIO_UNIVERSE)
    }

    /** Opens the podcast hub at the podcast. */
    fun navigateToPodcast(id: Long) {
        start(AUDIO_UNIVERSE) { putExtra(EXTRA_PODCAST_ID, id) }
    }

    /** Starts the app's screen of that class name from the screen in front. */
    private fun start(className: String, extras: Intent.() -> Unit = {}) {
        val activity = activity ?: return
        activity.startActivity(Intent().setClassName(activity, className).apply(extras))
    }

    companion object {
        const val EXTRA_PODCAST_ID = "podcast_id"
        private const val LIVE_FEED_DETAIL = "dk.velrotor.live_feed.tabbaritem.LiveFeedDetailActivity"
        private const val LOGIN_BUY = "com.velrotor.reader.ui.LoginBuyActivity"
        private const val AUDIO_UNIVERSE = "com.velrotor.reader.audio.universe.AudioUniverseActivity"
    }
}
