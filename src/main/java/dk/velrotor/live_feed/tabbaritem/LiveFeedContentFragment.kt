/*
 * Shows feed items passed in through the arguments and decides what a tap on one does.
 * onCreateView reads the items and hands them to a LiveFeedContentAdapter, laid out as a
 * two-column staggered grid on tablets and as a single list otherwise. A tap reaches
 * onItemSelected, which gathers the items of the tapped item's category. When a flag asks for it,
 * the user is validated in a coroutine first. openLink then opens the URL in a custom tab or
 * another app, or falls back to openDetail, which starts LiveFeedDetailActivity with the gathered
 * items and the tapped position.
 */
package dk.velrotor.live_feed.tabbaritem

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.Logging
import dk.velrotor.live_feed.FeatureFlags
import dk.velrotor.live_feed.LayoutIds
import dk.velrotor.live_feed.LiveFeedLayouts
import dk.velrotor.live_feed.LiveFeedStrings
import dk.velrotor.live_feed.R
import dk.velrotor.live_feed.ViewIds
import java.util.ArrayList
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LiveFeedContentFragment() : LiveFeedContentFragmentBase() , LiveFeedContentAdapter.OnItemSelectedListener {

    companion object {
        /**
         * The list is stored under "items", the key onCreateView reads back.
         */
        fun newInstance(rssItems: ArrayList<FullRSS>): LiveFeedContentFragment {
            val arguments = Bundle()
            arguments.putParcelableArrayList("items", rssItems)
            return LiveFeedContentFragment().apply {
                this.arguments = arguments
            }
        }
    }

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var authenticateManager: AuthenticateManager

    /**
     * Filled in onCreateView and empty before it; onItemSelected filters this list.
     */
    private var items: List<FullRSS> = emptyList()
    /**
     * Rebuilt on every tap and sent to the detail screen as extra_rss_list.
     */
    private val selectedItems: ArrayList<FullRSS> = arrayListOf()

    /**
     * The dialog cannot be cancelled, so its single button, which starts the login flow, is the
     * only way to close it.
     */
    protected fun showLoginDialog() {
        AlertDialog.Builder(activity)
            .setIcon(LiveFeedLayouts.dialogIconId)
            .setTitle(R.string.login_message_title)
            .setMessage(R.string.you_are_not_logged_in)
            .setNegativeButton(LiveFeedStrings.loginStringId,
                DialogInterface.OnClickListener { dialog, which ->
                    navigator.startLogin(null, null)
                })
            .setCancelable(false)
            .show()
    }

    /**
     * tracking_source tells whether the detail screen was opened from inside
     * LiveFeedDetailActivity or from elsewhere. CLEAR_TOP together with SINGLE_TOP means a detail
     * activity already in the task gets this intent through onNewIntent, and the activities above
     * it are finished.
     */
    protected fun openDetail(rssItem: FullRSS, position: Int) {
                val intent = Intent(activity, LiveFeedDetailActivity::class.java)
                if (activity is LiveFeedDetailActivity) {
                    //from article going to article
                    intent.putExtra("tracking_source", "RSS Menu")
                } else {
                    intent.putExtra("tracking_source", "RSS")
                }

                intent.putExtra(
                    "extra_rss_guid",
                    rssItem.guid
                )
                intent.putExtra(
                    "extra_rss_list", selectedItems
                )
                // position is the index within the category list in extra_rss_list, not within the
                // whole feed.
                intent.putExtra("position_livefeed_clicked", position)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                activity?.startActivity(intent)
    }

    protected fun openLink(rssItem: FullRSS, position: Int) {
        val resources = ContextHolder.instance.volatileResources
        // The detail screen is used when the openLinksExternally flag is off or the URL is not
        // valid; the item leaves the app only when both checks pass.
        if (!resources.getBoolean(FeatureFlags.openLinksExternally) || !URLHelper.isValidUrl(rssItem.url)) {
            openDetail(rssItem, position)
        } else {
            // Tracking is recorded before launching, so it counts an open even when the launch
            // falls back to the detail screen.
            try {
                TrackingUtilities.trackRssOpened(rssItem)
                if (resources.getBoolean(FeatureFlags.useCustomTabs)) {
                    CustomTabsIntent.Builder()
                        .build()
                        .launchUrl(requireContext(), Uri.parse(rssItem.url))
                } else {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(rssItem.url))
                    activity?.startActivity(intent)
                }
            } catch (e: ActivityNotFoundException) {
                // Open through the app
                openDetail(rssItem, position)
            }

            // Reached after an external launch and also after the fallback in the catch, so both
            // paths mark the item read.
            rssItem.markAsRead()
        }
    }

    override fun onItemSelected(adapterPosition: Int, item: FullRSS) {
        // Matching items are collected in feed order, anew for each tap, and the detail screen
        // is given the tapped item's place among them.
        selectedItems.clear()
        if (items.isNotEmpty()) {
            for (rssItem in items) {
                // Example: for categories [A, B, A, A] and a tap on the third item, selectedItems
                // holds the first, third and fourth items, and position below becomes 1.
                if (rssItem.category == item.category) {
                    selectedItems.add(rssItem)
                }
            }
        }
        // indexOf compares with equals and returns -1 if item is not in the list.
        val position = selectedItems.indexOf(item)

        if (ContextHolder.instance.volatileResources.getBoolean(FeatureFlags.validateUserOnItemClick)) {
            // lifecycleScope runs this coroutine on the main thread and cancels it when the
            // fragment's lifecycle is destroyed; the catch also covers exceptions thrown from
            // openLink.
            lifecycleScope
                .launch {
                    try {
                        authenticateManager.validateUser()
                        openLink(item, position)
                    } catch (e: Exception) {
                        Logging.warn(this, "Validate user failed on rssCardHelper click", e)
                        withContext(Dispatchers.Main) {
                            // An AuthenticationException with a message shows that message; one
                            // without a message asks the user to log in; any other exception shows
                            // its message in a toast.
                            if (e is AuthenticationException) {
                                if (e.message != null && !e.message!!
                                        .isEmpty()
                                ) {
                                    Toast.makeText(
                                        activity,
                                        e.message,
                                        Toast.LENGTH_LONG
                                    ).show()
                                } else {
                                    showLoginDialog()
                                }
                            } else {
                                Toast.makeText(
                                    activity,
                                    e.message,
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }
                }
        } else {
            openLink(item, position)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val root: View = inflater.inflate(LayoutIds.liveFeedContent, container, false)
        val recyclerView = root.findViewById<RecyclerView>(ViewIds.liveFeedContentRecyclerView)
        // The arguments must have been set, as newInstance does; otherwise !! throws when the view
        // is created.
        items = arguments!!.getSerializable("items") as List<FullRSS>
        val adapter = LiveFeedContentAdapter(this)
        recyclerView?.adapter = adapter

        // deviceInfo comes from LiveFeedContentFragmentBase.
        if (deviceInfo.isTablet) {
            recyclerView?.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        } else {
            recyclerView?.layoutManager = LinearLayoutManager(context)
        }
        // The list is submitted only after the adapter and the layout manager are in place.
        adapter.submitList(items)
        return root
    }
}
