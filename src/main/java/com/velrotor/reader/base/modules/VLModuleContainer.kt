/*
 * Hosts a list of modules in a RecyclerView: onViewCreated reads the module, region and tab bar
 * configurations from the fragment arguments, has the view model build the modules, and subscribes
 * to each module's loading, refreshing and pull-to-refresh flows. Modules reach the adapter only
 * through onVisibilityChanged and updateAllVisibility, which add modules with loaded content and
 * remove the rest on the main thread. While suppressVisibilityUpdates is true those calls change
 * nothing. Refreshable modules are therefore held back until all of them report loaded content or
 * two seconds pass, whichever comes first.
 */
package com.velrotor.reader.base.modules

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.utils.Logging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

abstract class VLModuleContainer : BaseFragment() {

    open fun getSwipeRefreshLayout(): SwipeRefreshLayout? {
        return null
    }

    open fun getRecyclerView(): RecyclerView? {
        return null
    }

    open fun onLoadingIndicatorChanged(visibility: Int) {}

    lateinit var moduleAdapter: VLModuleAdapter
    private var moduleConfigurations: List<ModuleItemConfiguration>? = null
    private var regionItemConfiguration: RegionItemConfiguration? = null
    private var tabbarItemConfiguration: TabbarItemConfiguration? = null


    private val moduleContainerViewModel by lazy {
        obtainViewModel(VLModuleContainerViewModel::class.java) as VLModuleContainerViewModel
    }

    /**
     * Number of refreshable modules that have not yet reported loaded content; onVisibilityChanged
     * counts it down and lifts suppression when it reaches zero.
     */
    private var visibleModuleCount = 0
    /**
     * Starts true so nothing reaches the adapter before onViewCreated has counted the refreshable
     * modules.
     */
    private var suppressVisibilityUpdates = true


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This list and the parent configuration read below are both required, because loadModules
        // unwraps them with !!, so a missing argument throws NullPointerException; the region
        // configuration may be absent.
        moduleConfigurations =
            arguments?.getSerializable("configuration.key") as List<ModuleItemConfiguration>?

        if (arguments?.getSerializable("region_item.configuration.key") !=null)
            regionItemConfiguration = arguments?.getSerializable("region_item.configuration.key") as RegionItemConfiguration

        if (arguments?.getSerializable("parent.configuration.key") !=null)
            tabbarItemConfiguration = arguments?.getSerializable("parent.configuration.key") as TabbarItemConfiguration

        val rv = getRecyclerView()
        val layManager = LinearLayoutManager(context)

        moduleAdapter = VLModuleAdapter()

        // A single module is laid out horizontally and its configuration is flagged to fill the
        // container; any other count, including zero, gets a vertical list.
        if (moduleConfigurations?.size==1) {
            layManager.orientation = RecyclerView.HORIZONTAL
            moduleConfigurations!![0].fillContainer = true
        }
        else
            layManager.orientation = RecyclerView.VERTICAL

        rv?.layoutManager = layManager
        rv?.adapter = moduleAdapter


        // If any of the modules requires visibility, don't show them right away...
        moduleContainerViewModel.loadModules(moduleConfigurations!!, regionItemConfiguration, tabbarItemConfiguration!!, this)
        // Cleared once the modules exist; the loop below sets it again if any module can refresh,
        // so with no refreshable module visibility updates take effect at once.
        suppressVisibilityUpdates = false

        moduleContainerViewModel.listOfModules.forEach { module ->
            module.moduleContainer = this

            listenForModuleLoadingIndicator(module)
            listenForRefreshingFromModule(module)
            listenForRefreshLayoutEnabled(module)

            if (module.canRefresh()) {
                suppressVisibilityUpdates = true
                visibleModuleCount += 1
            }

            Logging.debug(this, "** module in list: {$module}")
        }

        // Marks each module's content loaded in list order off the main thread, pausing 50 ms
        // after each, so with four modules the last is marked about 150 ms after the first.
        lifecycleScope.launch(Dispatchers.IO) {
            moduleContainerViewModel.listOfModules.forEach {
                it.markContentLoadedSuspend()
                delay(50)
            }
        }


        // If some refreshable module never reports loaded content, suppression is lifted after two
        // seconds anyway and every module with loaded content is shown.
        if (suppressVisibilityUpdates)
            lifecycleScope.launch(Dispatchers.IO) {
                delay(2000)
                suppressVisibilityUpdates = false
                updateAllVisibility()
            }

        val swipeRefreshLayout = getSwipeRefreshLayout()
        // Pull-to-refresh starts enabled when a module can refresh. Every module's
        // swipeToRefreshState writes the same flag, so the latest emission from any module decides.
        swipeRefreshLayout?.isEnabled = moduleContainerViewModel.listOfModules.any { it.canRefresh() }
        // A pull reaches every module's onSwipeToRefresh. The spinner is turned off only through
        // each module's refreshingState.
        swipeRefreshLayout?.setOnRefreshListener {
            moduleContainerViewModel.listOfModules.forEach {
                it.onSwipeToRefresh()
            }
        }

    }

    /**
     * With two refreshable modules the count starts at 2. The first loaded report drops it to 1
     * and, while still suppressed, returns without touching the adapter. The second drops it to 0,
     * lifts suppression and shows every loaded module.
     */
    fun onVisibilityChanged(module: VLModule<ModuleViewHolder, ModuleItemConfiguration>) {
        if (module.canRefresh() && module.isContentLoaded) {
            visibleModuleCount--
            if (visibleModuleCount == 0) {
                // The modules that loaded while suppressed are shown with this one.
                suppressVisibilityUpdates = false
                updateAllVisibility()
            }
        }

        if (suppressVisibilityUpdates) return

        // Adapter changes are posted to the main dispatcher because callers such as the two-second
        // fallback run on Dispatchers.IO.
        lifecycleScope.launch(Dispatchers.Main) {
            if (module.isContentLoaded) {
                moduleAdapter.addModule(module)
            } else {
                moduleAdapter.removeModule(module)
            }
        }
    }

    fun updateAllVisibility() {
        // Does nothing while suppressed; otherwise syncs the adapter with the isContentLoaded flag
        // of every module.
        if (suppressVisibilityUpdates) return

        lifecycleScope.launch(Dispatchers.Main) {
            moduleContainerViewModel.listOfModules.forEach {
                if (it.isContentLoaded) moduleAdapter.addModule(it)
                else moduleAdapter.removeModule(it)
            }
        }
    }



    private fun listenForModuleLoadingIndicator(module: VLModule<ModuleViewHolder, ModuleItemConfiguration>) {
        // Collection runs in the view's lifecycleScope and ends when the view is destroyed.
        module.loadingState.onEach {
            onLoadingIndicatorChanged(it)
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun listenForRefreshLayoutEnabled(module: VLModule<ModuleViewHolder, ModuleItemConfiguration>) {
        module.swipeToRefreshState.onEach {
            getSwipeRefreshLayout()?.isEnabled = it
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun listenForRefreshingFromModule(module: VLModule<ModuleViewHolder, ModuleItemConfiguration>) {
        module.refreshingState.onEach {
            // The spinner is shared, so any module emitting false stops it even while other
            // modules are still refreshing.
            getSwipeRefreshLayout()?.isRefreshing = it
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    // Refreshes all modules, then stops the refresh indicator after a second
    private suspend fun refreshModulesAndStop(swipeRefreshLayout: SwipeRefreshLayout) {
        moduleContainerViewModel.listOfModules.forEach {
            it.onModuleReady()
        }
        delay(1000)
        swipeRefreshLayout.isRefreshing = false
    }

    // ---------------------------------------------------------------------------

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object

}
