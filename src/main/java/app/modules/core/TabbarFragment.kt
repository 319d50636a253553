/*
 * Provides the content area shown below a tabbar's tabs as a module container fragment. It
 * inflates a layout that holds a recycler and hands that recycler to the VLModuleContainer base
 * through getRecyclerView. Instances are built with newInstance, which stores the module
 * configurations and the parent tab configuration in the fragment arguments under two string keys.
 */
package app.modules.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.modules.VLModuleContainer
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

/**
 * Handles the actual content of tabbar regions - y'know, the content below the tabs themselves!
 */
class TabbarFragment : VLModuleContainer() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.tabbar, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * requireView throws when there is no view yet or any more, and the safe cast gives null when
     * the recycler id is missing or is not a RecyclerView.
     */
    override fun getRecyclerView(): RecyclerView? =
        requireView().findViewById<View>(R.id.recycler) as? RecyclerView

    companion object FragmentFactory {
        fun newInstance(
            configuration: List<ModuleItemConfiguration>?,
            parentConfiguration: TabbarItemConfiguration
        ): TabbarFragment {
            val args = bundleOf(
                "configuration.key" to configuration,
                "parent.configuration.key" to parentConfiguration
            )
            return TabbarFragment().apply {
                arguments = args
            }
        }
    }
}
