/*
 * Shows the podcast tab: a header with a back button and title, above a child
 * AudioUniverseFragment placed in the layout's podcast container. The view is inflated and wired
 * in onCreateView, which relies on the injected navigator and appResources already being set.
 * Instances come from the create factory method, which takes no arguments.
 */
package dk.velrotor.news_modules.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.velrotor.reader.audio.universe.AudioUniverseFragment
import com.velrotor.reader.audio.universe.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.navigator.Navigator
import dk.velrotor.news_modules.LayoutIds
import dk.velrotor.news_modules.ViewIds
import javax.inject.Inject

class PodcastTabBarFragment : HiltTabFragment() {

    @Inject lateinit var navigator: Navigator
    @Inject lateinit var appResources: AppResources

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val podcastTabBarContainer = inflater.inflate(LayoutIds.podcastTabBar, container, false)
        // Both lookups use !!, so a layout missing either view id fails with NullPointerException
        // when the view is created.
        val backBtn = podcastTabBarContainer.findViewById<ImageView>(ViewIds.backButton)!!
        val headerTitle = podcastTabBarContainer.findViewById<TextView>(ViewIds.title)!!

        backBtn.setOnClickListener {
            navigator.navigateBack()
        }

        headerTitle.text = appResources.getString(R.string.podcasts_title)

        val moduleFragment = AudioUniverseFragment.newInstance(
                true
        )

        // The list is this fragment's child, replacing the one of an earlier view.
        val fragmentManager = childFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // commit schedules the transaction, so the child fragment is attached after onCreateView
        // returns rather than during it.
        transaction.replace(ViewIds.podcastContainer, moduleFragment)
        transaction.commit()

        return podcastTabBarContainer
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {

        fun create(): PodcastTabBarFragment {
            return PodcastTabBarFragment()
        }
    }
}
