package dk.velrotor.live_feed.tabbaritem

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.velrotor.reader.base.model.FullRSS

/**
 * The pages of the live feed tab: one per category, in the order the feed first names them, each
 * listing that category's items.
 */
class LiveFeedPagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var pages: List<Pair<String, ArrayList<FullRSS>>> = emptyList()

    fun setItems(items: List<FullRSS>) {
        pages = items.groupByTo(LinkedHashMap()) { it.category.orEmpty() }.map { (category, list) -> category to ArrayList(list) }
        notifyDataSetChanged()
    }

    override fun getCount() = pages.size

    override fun getItem(position: Int): Fragment = LiveFeedContentFragment.newInstance(pages[position].second)

    override fun getPageTitle(position: Int): CharSequence = pages[position].first
}
