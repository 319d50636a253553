/*
 * getItem builds an ItemFragment per position and passes its FullRSS as a parcelable argument
 * under "item". Each page fills its views from that argument and listens to the
 * "live.feed.actvitiy" preferences, so a zoomText change resizes every page whose view exists.
 * Listening starts in onCreateView and stops in onDestroyView, matching the view's lifetime.
 */
package dk.velrotor.live_feed.tabbaritem

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.bumptech.glide.Glide
import com.velrotor.reader.base.model.FullRSS
import dk.velrotor.live_feed.LayoutIds
import dk.velrotor.live_feed.ViewIds

/**
 * The detail screen's pages: one per item.
 */
class LiveFeedDetailPagerAdapter(fragmentManager: FragmentManager, private val items: ArrayList<FullRSS>) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = items.size

    /**
     * The item travels in the arguments rather than a constructor, so the page can be recreated
     * from saved state.
     */
    override fun getItem(position: Int): Fragment = ItemFragment().apply { arguments = bundleOf("item" to items[position]) }

    /**
     * One item: image, time, title and text. The text size follows the detail screen's
     * "zoomText" setting, a percentage of 30sp (at least 50).
     */
    class ItemFragment : Fragment(), SharedPreferences.OnSharedPreferenceChangeListener {
        private lateinit var prefs: SharedPreferences

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val view = inflater.inflate(LayoutIds.liveFeedDetailPage, container, false)
            // The !! throws if the fragment lacks the "item" argument, which getItem always
            // supplies.
            val item = requireArguments().getParcelable<FullRSS>("item")!!
            view.findViewById<TextView>(ViewIds.liveFeedDetailTitle)!!.text = item.title
            view.findViewById<TextView>(ViewIds.liveFeedDetailTime)!!.text = item.time
            view.findViewById<TextView>(ViewIds.liveFeedDetailText)!!.text =
                HtmlCompat.fromHtml(item.description.orEmpty(), HtmlCompat.FROM_HTML_MODE_COMPACT)
            val image = view.findViewById<ImageView>(ViewIds.liveFeedDetailImage)!!
            // Each onCreateView inflates a fresh view, so only the empty case needs handling and
            // no reset to VISIBLE is needed.
            if (item.image.isNullOrEmpty()) image.visibility = View.GONE else Glide.with(image).load(item.image).into(image)
            prefs = requireContext().getSharedPreferences("live.feed.actvitiy", Context.MODE_PRIVATE)
            prefs.registerOnSharedPreferenceChangeListener(this)
            return view
        }

        /**
         * Zoom is applied here because applyZoom reaches the views through view, which stays null
         * until onCreateView returns.
         */
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) = applyZoom()

        override fun onDestroyView() {
            super.onDestroyView()
            prefs.unregisterOnSharedPreferenceChangeListener(this)
        }

        override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
            // Changes to other keys in the same preferences are ignored.
            if (key == "zoomText") applyZoom()
        }

        private fun applyZoom() {
            // The default of 50 gives 30·50/100 = 15sp text and a 19.5sp title; 100 gives 30sp and
            // 39sp.
            val size = 30f * prefs.getInt("zoomText", 50) / 100
            // view? turns a callback that arrives after the view is gone into a no-op.
            view?.findViewById<TextView>(ViewIds.liveFeedDetailTitle)?.textSize = size * 1.3f
            view?.findViewById<TextView>(ViewIds.liveFeedDetailText)?.textSize = size
        }
    }
}
