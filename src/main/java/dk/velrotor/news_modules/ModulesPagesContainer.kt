package dk.velrotor.news_modules

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.transition.Fade
import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
import androidx.transition.TransitionManager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.exception.InvalidConfigurationException
import com.velrotor.reader.base.model.config.JSONHelper
import com.velrotor.reader.base.model.json.configuration.PagesItemConfiguration
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.ConnectivityManager
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.android.getType
import com.velrotor.reader.base.view.RegionPickerPopupView
import com.velrotor.reader.receivers.CloudMessagingUtilities
import com.velrotor.reader.utilities.AdUtility
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.Serializable

class ModulesPagesContainer : NewsModulesFragmentBase(), TabLayout.OnTabSelectedListener {

    /**
     * Host screens must implement this interface, because onAttach casts the attaching context to
     * it and a host that does not implement it makes that cast throw a ClassCastException.
     */
    interface RegionChangeListener {
        /**
         * The kiosk icon, the info button's icon, was tapped: the host opens what its info button
         * points at.
         */
        fun onChangeRegion() {
            (this as? BaseKtActivity)?.applyShortcuts()
        }
    }

    /**
     * Both properties must be assigned before onViewCreated and onStart run, since those methods
     * read them without a null check.
     */
    lateinit var userPreferences: UserPreferences
    lateinit var connectivityManager: ConnectivityManager

    /**
     * Set by each setupPages call and compared in onResume to decide whether the kiosk pages are
     * rebuilt.
     */
    private var lastLoadTime: Long = 0L
    /**
     * Read from the AppConfig singleton when the fragment is constructed; setKioskIcon only scans
     * it for an info button icon.
     */
    private val tabbarConfiguration: TabbarConfiguration = AppConfig.getInstance().getTabbarConfiguration()
    /**
     * Updated by the connectivity observer registered in onViewCreated; the region picker refuses
     * a new region while this is false.
     */
    private var online = true
    private var viewPager: ViewPager2? = null
    private var tabLayout: TabLayout? = null

    private var pagerAdapter: PagesAdapter? = null

    private var regionPickerAnchor: ImageView? = null
    private var kioskIcon: ImageView? = null
    /**
     * Taken from the fragment arguments in onViewCreated and cast to TabbarItemConfiguration
     * wherever it is used.
     */
    private var configuration: Serializable? = null
    private var regionPickerView: RegionPickerPopupView? = null
    private var selectedRegion: RegionItemConfiguration? = null
    private var listener: RegionChangeListener? = null
    /**
     * Tab position restored after pages are rebuilt, captured in onResume before a reload or when
     * the region picker opens.
     */
    private var selectedTabIndex: Int = 0
    /**
     * While true, setupPages skips restoring selectedTabIndex; onViewCreated sets it so the first
     * build keeps the default tab, and every setupPages call clears it.
     */
    private var tabSelectionPending: Boolean = false

    companion object Factory {

        /**
         * A page from a layout configuration
         */
        fun newInstance(configuration: TabbarItemConfiguration): ModulesPagesContainer {
            val fragment = ModulesPagesContainer()
            // The key must match the one onViewCreated reads the configuration back from.
            val args = bundleOf(
                "configuration.key" to configuration
            )
            fragment.arguments = args
            return fragment
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
            = inflater.inflate(R.layout.modules_pages, container, false)

    override fun onResume() {
        super.onResume()
        val currentTime = System.currentTimeMillis()
        this.viewPager?.requestFocus()
        // Reload the kiosk when it was last loaded more than five minutes ago
        if (currentTime - this.lastLoadTime > 60 * 5 * 1000) {
            Logging.debug(this, "** ModulesPagesContainer onResume : reload kiosk")
            lifecycleScope.launch(Dispatchers.Main) {
                // The open tab is the one setupPages restores.
                selectedTabIndex = tabLayout?.selectedTabPosition ?: selectedTabIndex
                this@ModulesPagesContainer.viewPager.also { v ->
                    this@ModulesPagesContainer.pagerAdapter = null
                    v?.adapter = null
                    setupPages(
                        this@ModulesPagesContainer.configuration as TabbarItemConfiguration,
                        this@ModulesPagesContainer.selectedRegion
                    )
                }
            }
        } else Logging.debug(this, "** ModulesPagesContainer onResume : did not reload kiosk - recently updated")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.configuration = arguments?.getSerializable("configuration.key")
        this.connectivityManager.getMutableConnectivity().observe(
            viewLifecycleOwner,
            { online ->
                setOnline(online)
            }
        )
        // Set before the first setupPages call below so that call leaves the tab selection alone;
        // if there is no configuration the flag stays true until the next setupPages.
        tabSelectionPending = true
        this.configuration?.also { passedConfiguration ->
            this.kioskIcon = view.findViewById<View>(R.id.kiosk_icon) as? ImageView
            this.viewPager = view.findViewById<View>(R.id.view_pager) as? ViewPager2
            this.tabLayout = view.findViewById<View>(R.id.tab_layout) as? TabLayout

            // Swiping is off, so pages change only through onTabSelected.
            viewPager?.isUserInputEnabled = false

            val config = passedConfiguration as TabbarItemConfiguration

            setKioskIcon()
            // Must run before setupPages, because it fills selectedRegion, which the adapter is
            // built with, and it throws when the configuration has no regions.
            setupRegions(config, view)
            setupPages(config, this.selectedRegion)

            val pageConfigurations = config.pages

            // The mediator is attached only after setupPages has set the adapter, since
            // TabLayoutMediator.attach throws when the ViewPager2 has none; with null pages
            // neither the adapter nor the mediator is set up.
            pageConfigurations?.let { pageConfigs ->
                if ((this.tabLayout != null) && (this.viewPager != null)) {
                    TabLayoutMediator(
                        this.tabLayout!!,
                        this.viewPager!!,
                        PageTabTextBinder(pageConfigs)
                    ).attach()
                }
            }
            // The tap is forwarded to the host captured in onAttach.
            kioskIcon?.setOnClickListener { listener?.onChangeRegion() }
        }
        tabLayout?.addOnTabSelectedListener(this)
    }

    override fun onStart() {
        super.onStart()
        // Connectivity observation runs from onStart until onDestroy stops it.
        this.connectivityManager.observe(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        tabSelectionPending = false
        connectivityManager.stopObserving(this)
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Moves the pager to the tapped tab with the default smooth scroll.
        tab?.let { value -> viewPager?.setCurrentItem(value.position) }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        // do nothing
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        // do nothing
    }

    override fun onPause() {
        super.onPause()
        // The popup is closed on pause so it does not stay open over a screen that is no longer
        // active.
        regionPickerView?.dismiss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as RegionChangeListener
    }

    /**
     * Stamps lastLoadTime, builds a fresh adapter for the given region and fades it in; on a
     * rebuild, the saved tab is selected without smooth scrolling.
     */
    private fun setupPages(tabbarItemConfiguration: TabbarItemConfiguration, regionItem: RegionItemConfiguration?) {
        lastLoadTime = System.currentTimeMillis()
        tabbarItemConfiguration.pages?.let {
            pagerAdapter = PagesAdapter(this, it, regionItem, tabbarItemConfiguration)
            TransitionManager.beginDelayedTransition(viewPager!!, Fade(Fade.IN))
            viewPager?.adapter = pagerAdapter
        }

        if (!tabSelectionPending) {
            tabLayout?.getTabAt(selectedTabIndex)?.select()
            // Example: with tab 2 open when a new region is picked, selectedTabIndex is 2, so tab
            // 2 and page 2 are shown again after the rebuild.
            viewPager?.setCurrentItem(selectedTabIndex, false)
        }
        tabSelectionPending = false
    }

    private fun executeLoadAds() {
        // Runs off the main thread and is cancelled with the fragment's lifecycle scope.
        lifecycleScope.launch(Dispatchers.Default) {
            AdUtility.loadAds(AdUtility.getAds())
        }
    }

    private fun setupRegions(
        tabbarItemConfiguration: TabbarItemConfiguration,
        rootView: View
    ) {
        // If no regions are found in the configuration a exception is throw because it will not be possible
        // To load anything
        val regions = tabbarItemConfiguration.region
            ?: throw InvalidConfigurationException("Kiosk with tabbar id ${tabbarItemConfiguration.tabbarId} don't have any regions configurated.")

        // Load region id from persistent storage
        val selected = userPreferences.getSelectedRegionId(tabbarItemConfiguration.tabbarId!!)

        // - Get region holding the currently selected id
        // - If this does not exist, choose the first region of the kiosk
        // - In case the first item is selected, also store this as our current selected region
        selectedRegion = regions.firstOrNull { it.id == selected } ?: regions.first().also {
            it.id?.also { region ->
                userPreferences.setSelectedRegionId(region, tabbarItemConfiguration.tabbarId!!)
            }
        }

        // Push titles depend on the selected regions of all kiosks, so they are refreshed after
        // the selection is settled.
        registerPushNotificationTitles()

        // In case we only have a single region, the "change region" option on the kiosk will be hidden
        if (regions.size > 1) {
            setupRegionButton(rootView, regions)
        } else hideRegionButton(rootView)
    }

    protected suspend fun registerPushCoroutine(registrationId: String) {
        // Token registration runs on the Default dispatcher instead of the main thread.
        withContext(Dispatchers.Default) {
            CloudMessagingUtilities.registerToken(registrationId)
        }
    }

    /**
     * Takes the first object of the configuration array, turns its values into an array and reads
     * the first value as the module list; for each "kiosk" entry it looks up that tabbar's stored
     * region and appends the JSON text of the region's titles array. Kiosks whose stored region is
     * not found add nothing, so no match yields an empty string.
     */
    protected fun getPushNotificationTitles(): String {
        var titles = ""
        AppConfig.getInstance().getConfiguration().getConfigurationArray().getJSONObject(0)?.let { notificationItems ->
            AppConfig.getInstance().getConfiguration().getConfigurationArray().getJSONObject(0).names()
                ?.also {
                    notificationItems.toJSONArray(it)
                        ?.getJSONArray(0)?.let { items ->
                            JSONHelper.iterator(items)
                                ?.asSequence()
                                ?.filter { subConfig -> subConfig.getType() == "kiosk" }
                                ?.forEach { next ->
                                    val tabbarid = next.getString("tabbar_id");
                                    // A tabbar_id that is not numeric makes parseInt throw
                                    // NumberFormatException.
                                    var selectedRegionId = userPreferences.getSelectedRegionId(Integer.parseInt(tabbarid));
                                    val selectedRegion = JSONHelper.iterator(next.getJSONArray("regions"))
                                        .asSequence()
                                        .filter { it.getInt("id") == selectedRegionId }
                                        .firstOrNull()
                                    if (selectedRegion != null) {
                                        titles += "${selectedRegion.getJSONArray("titles").toString()}"
                                    }
                                }
                        }
                }
        }

        // Flattens the joined arrays into a comma-separated list. Example: ["a","b"]["c"] becomes
        // ["a","b,c"] after the second replace, then a","b,c]... after the third, a","b,c after
        // the fourth, and a,b,c after the last.
        titles = titles.replace("\\", "")
            .replace("\"][\"", ",")
            .replace("[\"", "")
            .replace("\"]", "")
            .replace("\",\"", ",")
        return titles
    }

    protected fun registerPushNotificationTitles() {
        // The titles are stored even when there is no registration id; the token is registered
        // again only when an id exists.
        ReaderPreferenceUtilities.putString("push_titles", this.getPushNotificationTitles())
        val registrationId = CloudMessagingUtilities.getRegistrationId()
        if (!TextUtils.isEmpty(registrationId)) {
            lifecycleScope.launch {
                this@ModulesPagesContainer.registerPushCoroutine(registrationId)
            }
        }
    }

    /**
     * Builds a new popup on each tap and collects its selection flow in the fragment's lifecycle
     * scope. Offline, a pick only closes the popup and shows a toast. Online, the region is saved,
     * push titles are refreshed and the pager fades out with its adapter removed; the new pages
     * are built only when that fade ends.
     */
    private fun showRegionPickerView(regions: List<RegionItemConfiguration>) {
        regionPickerView = RegionPickerPopupView(
            requireContext(),
            appResources
        )

        regionPickerView?.show(
            regionPickerAnchor!!,
            regions,
            selectedRegion
        )
        regionPickerView?.getSelectionFlow()
            ?.onEach { configuration ->
                pagerAdapter = null
                if (!getOnline()) {
                    regionPickerView?.dismiss()
                    Toast.makeText(
                        activity,
                        "Offline unable to change region",
                        Toast.LENGTH_SHORT
                    ).apply {
                        show()
                    }
                } else {
                    selectedRegion = configuration
                    val tabbarItemConfiguration = this.configuration as TabbarItemConfiguration
                    userPreferences.setSelectedRegionId(
                        configuration.id!!,
                        tabbarItemConfiguration.tabbarId!!
                    )
                    registerPushNotificationTitles()

                    val transition = Fade(Fade.OUT)
                    transition.addListener(
                        object : TransitionListenerAdapter() {
                            override fun onTransitionEnd(transition: Transition) {
                                // Runs after the fade-out, when tabSelectionPending is false, so
                                // the tab captured when the picker opened is selected again.
                                setupPages(tabbarItemConfiguration, selectedRegion)
                            }
                        }
                    )

                    TransitionManager.beginDelayedTransition(viewPager!!, transition)
                    viewPager?.adapter = null
                    executeLoadAds()
                    regionPickerView?.dismiss()
                }
            }?.launchIn(lifecycleScope)
        // Captured when the picker opens, before any pick; the !! throws if the tab layout was not
        // found.
        selectedTabIndex = tabLayout?.selectedTabPosition!!

    }

    private fun setupRegionButton(rootView: View, regions: List<RegionItemConfiguration>) {
        regionPickerAnchor = rootView.findViewById<View>(R.id.region_picker_anchor) as? ImageView
        regionPickerAnchor?.setOnClickListener {
            showRegionPickerView(regions)
        }
    }

    private fun hideRegionButton(rootView: View) {
        regionPickerAnchor = rootView.findViewById<View>(R.id.region_picker_anchor) as? ImageView
        regionPickerAnchor?.visibility = View.GONE
    }

    private fun setKioskIcon() {
        tabbarConfiguration.tabbarItems.forEach {
            // Every tabbar item with an info button sets the icon, so when several have one the
            // last item wins.
            if (it.infoButton != null) {
                val resourceId = appResources.getIdentifier(
                    it.infoButton?.icon!!,
                    "drawable",
                    requireActivity().packageName
                )
                this.kioskIcon?.setImageResource(resourceId)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Read by the region picker to block region changes while offline.
     */
    fun getOnline(): Boolean {
        return this.online
    }

    fun setOnline(onLineSetter: Boolean) {
        this.online = onLineSetter
    }

    private class PageTabTextBinder(
        private val pages:
        List<PagesItemConfiguration>
    ) : TabLayoutMediator.TabConfigurationStrategy {

        override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
            // The titles come from the same page list given to the adapter, so each tab position
            // has a matching page entry.
            tab.text = pages[position].pageBarTitle
        }
    }
}
