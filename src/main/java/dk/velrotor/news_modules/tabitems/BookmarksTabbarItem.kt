/*
 * Declares the bookmarks tab as a fragment-backed tab item: createFragment builds a
 * BookmarksFragment from the tab configuration's modules together with the whole configuration.
 */
package dk.velrotor.news_modules.tabitems

import androidx.fragment.app.Fragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.bookmarks.BookmarksFragment

class BookmarksTabbarItem : TabbarItem.ModuleContainer() {

    override fun createFragment(tabbarItemConfiguration: TabbarItemConfiguration): Fragment {
        return BookmarksFragment.newInstance(tabbarItemConfiguration.modules, tabbarItemConfiguration)
    }

}
