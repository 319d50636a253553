/*
 * Is the ViewPager2 adapter that makes one `NewsModuleFragment` per page. Each fragment gets that
 * page's module list together with the region item and tab bar item configuration shared by all
 * pages.
 */
package dk.velrotor.news_modules

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.velrotor.reader.base.model.json.configuration.PagesItemConfiguration
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration

class PagesAdapter(fragment: Fragment,
                   private val pages: List<PagesItemConfiguration>,
                   private val regionItem: RegionItemConfiguration?,
                   private val tabbarItemConfiguration: TabbarItemConfiguration) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int {
        return pages.size
    }

    /**
     * `position` runs from 0 to `pages.size - 1`. `FragmentStateAdapter` calls this only when it
     * has no saved fragment for that position.
     */
    override fun createFragment(position: Int): Fragment {
        val page = pages[position]
        return NewsModuleFragment.newInstance(
                page.modules, regionItem, tabbarItemConfiguration)
    }

}
