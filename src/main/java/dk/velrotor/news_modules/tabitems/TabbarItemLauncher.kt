/*
 * Opens a tab bar item in one of three ways, chosen by the item's kind. Fragment containers are
 * placed into the tab container through a fragment transaction, full-screen items start their
 * activity, and external items start the intent they build. Position 4 is special in every branch
 * and shows the tab bar menu fragment instead of the item. Each fragment transaction replaces the
 * container's content and is added to the back stack under the same tag it gives the fragment. The
 * Interaction callback lets the caller react when a login tab is chosen by a user who is already
 * signed in.
 */
package dk.velrotor.news_modules.tabitems

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentManager
import com.google.android.material.transition.MaterialFadeThrough
import com.velrotor.reader.base.model.json.configuration.TabbarConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import com.velrotor.reader.base.utils.User
import dk.velrotor.news_modules.TabbarMenuFragment
import dk.velrotor.news_modules.ViewIds

class TabbarItemLauncher(private val interaction: Interaction) {

    /**
     * Each call builds a new transition, so every fragment gets its own instance, and the targets
     * limit the fade-through to the six listed view ids.
     */
    private fun buildTransition() : MaterialFadeThrough {
        val transition = MaterialFadeThrough()
        transition.addTarget(ViewIds.firstTransitionTarget)
        transition.addTarget(ViewIds.secondTransitionTarget)
        transition.addTarget(ViewIds.thirdTransitionTarget)
        transition.addTarget(ViewIds.fourthTransitionTarget)
        transition.addTarget(ViewIds.fifthTransitionTarget)
        transition.addTarget(ViewIds.sixthTransitionTarget)

        return transition
    }

    /**
     * Fragments and back stack entries are tagged with the tab's id (the menu at position 4 with
     * its own tag), so the same tab always maps to the same tag.
     */
    fun launch(item: TabbarItem, tabbarItemConfiguration: TabbarItemConfiguration, position: Int, tabbarConfig: TabbarConfiguration, fragmentManager: FragmentManager, context: Context) {
        // For example, tabbarId 7 at position 2 gives tabbar_item_7, while position 4 gives
        // tabbar_menu whatever the id.
        val tag = if (position == 4) "tabbar_menu" else "tabbar_item_" + tabbarItemConfiguration.tabbarId
        if(item is TabbarItem.ModuleContainer) {
            val fragmentContainer = item.createFragment(tabbarItemConfiguration)
            fragmentContainer.setEnterTransition(buildTransition())
            // When the fragment manager already holds a fragment with this tag, it is put back in
            // place of the one just created, so a revisited tab shows the same fragment instance.
            val foundOldFragment = fragmentManager.findFragmentByTag(tag)
            if (foundOldFragment == null) {
                // Position 4 shows the tab bar menu instead of the item itself
                if(position == 4) {
                    val tabbarMenu = TabbarMenuFragment.newInstance(tabbarConfig)
                    tabbarMenu.setEnterTransition(buildTransition())
                    val transaction = fragmentManager.beginTransaction()
                    transaction.replace(ViewIds.tabContainer, tabbarMenu, tag)
                    transaction.addToBackStack(tag)
                    transaction.commit()
                } else {
                    val transaction = fragmentManager.beginTransaction()
                    transaction.replace(ViewIds.tabContainer, fragmentContainer, tag)
                    transaction.addToBackStack(tag)
                    transaction.commit()
                }
            } else {
                val transaction = fragmentManager.beginTransaction()
                transaction.replace(ViewIds.tabContainer, foundOldFragment, tag)
                transaction.addToBackStack(tag)
                transaction.commit()
            }
        } else if(item is TabbarItem.FullScreen) {
            // Unlike in the container branch, the menu here gets no enter transition.
            if(position == 4) {
                val tabbarMenu = TabbarMenuFragment.newInstance(tabbarConfig)
                val transaction = fragmentManager.beginTransaction()
                transaction.replace(ViewIds.tabContainer, tabbarMenu, tag)
                transaction.addToBackStack(tag)
                transaction.commit()
            } else {
                val intent = Intent(context, item.getActivityClass(tabbarItemConfiguration))
                // The type is compared without regard to case, so LoginBuy or LOGINBUY also sets
                // the extra to false.
                if (tabbarItemConfiguration.type.equals("loginbuy", ignoreCase = true)) {
                    intent.putExtra("com.velrotor.areader.kiosk.supports_buy", false)
                }

                // For "loginbuy" with a signed-in user no activity starts; the interaction is
                // notified instead.
                if (tabbarItemConfiguration.type.equals("loginbuy", ignoreCase = true) && User.isLoggedIn()) {
                    interaction.onAlreadyLoggedIn()
                } else {
                    context.startActivity(intent)
                }
            }
        } else if(item is TabbarItem.External) {
            if(position == 4) {
                val tabbarMenu = TabbarMenuFragment.newInstance(tabbarConfig)
                val transaction = fragmentManager.beginTransaction()
                transaction.replace(ViewIds.tabContainer, tabbarMenu, tag)
                transaction.addToBackStack(tag)
                transaction.commit()
            } else  {
                context.startActivity(item.createIntent(tabbarItemConfiguration))
            }
        }
    }

    /**
     * Callback supplied by the caller. launch calls it only for a loginbuy tab at a position other
     * than 4 while User.isLoggedIn() is true.
     */
    interface Interaction {
        fun onAlreadyLoggedIn()
    }
}
