/*
 * Hosts the bottom-tab screen. It builds the tab menu from the app-wide tabbar configuration,
 * launches each selected tab's content through TabbarItemLauncher, and relaunches the remembered
 * tab on each resume. Menu item ids are the configured tabbarIds, so every handler maps a menu
 * item back to its configuration and a newly created TabbarItem before launching. The flags
 * isStarting, isHandlingShortcut and isPaused are set by onCreate, applyShortcuts and onPause, and
 * cleared at the end of onResume; they decide whether handleMenuItemClick launches again. When the
 * consent flow finishes, the activity stores consent data and restarts itself.
 */
package dk.velrotor.news_modules

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velrotor.reader.Application
import com.velrotor.reader.R as ReaderR
import com.velrotor.reader.base.model.json.configuration.TabbarConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import com.velrotor.reader.base.modules.factory.TabBarItemFactory
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.preferences.ConsentPreferences
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.User
import com.velrotor.reader.ui.tracking.consent.Consent3SharedViewModel
import com.velrotor.reader.ui.tracking.consent.Consent3SharedViewModel.ViewModelEvents.FinishedFlow
import com.velrotor.reader.ui.tracking.consent.GDPR3ConsentDialog
import com.velrotor.reader.utilities.ActivityUtility
import dk.velrotor.my_downloads.booleanLiveData
import dk.velrotor.news_modules.tabitems.TabbarItemLauncher
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import org.json.JSONException

class UniverseActivity : NewsActivityBaseKt(),
    ModulesPagesContainer.RegionChangeListener,
    TabbarItemLauncher.Interaction {

    @Inject
    lateinit var tabbarItemFactory: TabBarItemFactory
    @Inject
    override lateinit var kioskRepository: KioskRepository
    @Inject
    override lateinit var navigator: Navigator

    /**
     * Set in onCreate and cleared at the end of onResume, so it is true only until the first
     * onResume completes. While it is true, handleMenuItemClick skips its first two branches.
     */
    private var isStarting = false
    /**
     * Stays true from onPause until the end of the next onResume, so handleMenuItemClick's last
     * branch does not launch during a resume that follows a pause.
     */
    private var isPaused = false
    private lateinit var bottomBar: BottomNavigationView
    /**
     * Type of the tab last launched. While it is "kiosk", an ordinary resume or dialog dismissal
     * leaves the tab as it is instead of launching it again.
     */
    private var currentTabType: String? = null
    /**
     * Menu position, not id, read through menu.getItem on resume and on sign-out dialog dismissal.
     * It starts at 0, the first entry.
     */
    private var lastTabbarItemPosition = 0
    /**
     * Read once, when the activity is constructed, and shared by every lookup below.
     */
    private val tabbarConfiguration = AppConfig.getInstance().tabbarConfiguration
    private var isHandlingShortcut = false
    /**
     * Comes from the launching intent. It makes every onResume call showConsentDialogIfNeeded.
     */
    private var showConsentDialog = false

    fun getBottomBar() = bottomBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra or missing extras leave the flag false.
        intent?.extras?.let { bundle ->
            showConsentDialog = bundle.getBoolean("showConsentDialog", false)
        }
        setContentView(R.layout.news_activity_universal)
        isStarting = true
        setupToolbar()

        // The items are added before the selection listener is attached, so building the menu
        // launches nothing.
        addTabMenuItems(tabbarConfiguration)

        bottomBar = findViewById(R.id.bottom_navigation)!!
        with(bottomBar) {
            setOnNavigationItemSelectedListener {
                onTabItemSelected(it, tabbarConfiguration)
            }
        }
        // This only marks the first entry. The launch happens in the first onResume: isStarting is
        // true and isPaused false, so handleMenuItemClick takes its last branch.
        selectFirstTab(bottomBar)
        // Phones are locked to portrait. Tablets, as flagged by the boolean resource, keep free
        // rotation.
        if (!Application.getInstance().getBoolean(ReaderR.bool.tablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        val sharedPreferences: SharedPreferences = getSharedPreferences(
            "dk.velrotor.podcastModule", Context.MODE_PRIVATE
        )

        // The flag is reset before the tab is selected, so each click opens the podcasts tab once,
        // not on every later emission of the stored true value.
        sharedPreferences.booleanLiveData("podcastLinkClicked", false).observe(this) {
            if (it) {
                sharedPreferences.edit().putBoolean("podcastLinkClicked", false).apply()
                selectTabByType("podcasts")
            }
        }
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
    }

    override fun onResume() {
        super.onResume()
        // The remembered position must still exist in the menu; getItem throws for an index past
        // its end.
        val item = bottomBar.menu.getItem(lastTabbarItemPosition)
        setupAds()
        setupTracking(this)
        setupNavigator(this, navigator)
        // This call comes before the flags are cleared, so it still sees the start and shortcut
        // state.
        handleMenuItemClick(item)
        updateLoginBuyTitles()
        setupToolbar()
        isStarting = false
        isHandlingShortcut = false
        isPaused = false
        if (showConsentDialog) {
            showConsentDialogIfNeeded()
        }
    }

    /**
     * Adds items to the bottom navigation.
     */
    private fun addTabMenuItems(tabbarConfiguration: TabbarConfiguration) {
        // With more than four items, items 0 to 3 get their own entries, item 4 becomes a "More"
        // entry carrying its tabbarId, and later items get no entry. For example, seven items give
        // five entries. With four or fewer items, each item gets its own entry.
        val bottomBar = findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
        tabbarConfiguration.tabbarItems.forEachIndexed { index, tabbarItemConfiguration ->
            if (tabbarConfiguration.tabbarItems.size > 4) {
                when (index) {
                    in 0..3 -> {
                        addTabMenuItem(tabbarItemConfiguration, bottomBar, index)
                    }
                    4 -> {
                        bottomBar.menu.add(0,
                            tabbarItemConfiguration.tabbarId!!, index, appResources.getString(
                                R.string.more
                            )
                        ).setIcon(R.drawable.tab_more)
                    }
                }
            } else {
                addTabMenuItem(tabbarItemConfiguration, bottomBar, index)
            }
        }
    }

    private fun addTabMenuItem(
        tabbarItemConfiguration: TabbarItemConfiguration,
        bottomBar: BottomNavigationView,
        index: Int
    ) {
        // The menu id is the tabbarId and the order is the configuration index; later lookups rely
        // on both.
        val item =  bottomBar.menu.add(
            Menu.NONE,
            tabbarItemConfiguration.tabbarId!!, index, tabbarItemConfiguration.tabbarTitle
        )
        val tabbarIconLoc: Int
        if (!tabbarItemConfiguration.tabbarIcon.isNullOrEmpty()) {
            // The icon is looked up by drawable name. getIdentifier returns 0 when no drawable has
            // that name, and then the entry has no icon.
            tabbarIconLoc = appResources.getIdentifier(
                tabbarItemConfiguration.tabbarIcon!!, "drawable", this.packageName
            )
            if (tabbarIconLoc > 0) item.setIcon(tabbarIconLoc)
        }
    }

    /**
     * Handles tab/menu item selection.
     */
    private fun onTabItemSelected(
        menuItem: MenuItem,
        tabbarConfiguration: TabbarConfiguration
    ): Boolean {
        // Every menu id must match a configured tabbarId, or the !! throws.
        val (tabbarItem, configuration) = getTabItemById(menuItem.itemId)!!
        // Both branches do the same work: record the type, mark the item, launch it at its menu
        // order, and maybe remember the position.
        if (menuItem.itemId == 5) {
            currentTabType = configuration.type
            menuItem.isChecked = true
            TabbarItemLauncher(this@UniverseActivity).launch(
                tabbarItem,
                configuration,
                menuItem.order,
                tabbarConfiguration,
                supportFragmentManager,
                this@UniverseActivity)
            updateLastTabPosition(configuration, menuItem)
        } else {
            currentTabType = configuration.type
            menuItem.isChecked = true
            TabbarItemLauncher(this@UniverseActivity).launch(
                tabbarItem,
                configuration,
                menuItem.order,
                tabbarConfiguration,
                supportFragmentManager,
                this@UniverseActivity)
            updateLastTabPosition(configuration, menuItem)
        }
        // Returning false tells the view not to select the item itself; the item was already
        // checked by hand above.
        return false
    }

    @SuppressLint("ResourceType")
    private fun selectTabByType(type: String) {
        // The configuration lookup matches type exactly, while the menu lookup ignores case.
        val pair = getTabItemByType(type)
        val menuItem = findMenuItemByType(type)
        val tabItem = pair?.first
        // If the type has no configuration item, nothing happens. If it has one but no menu entry,
        // it is launched directly at position 5, and the "more" entry is marked selected.
        if (pair == null || menuItem == null) {
            if (tabItem != null) {
                // Index 4 is the "More" entry built by addTabMenuItems.
                bottomBar.menu.getItem(4).isChecked = true
                TabbarItemLauncher(this).launch(
                    item = tabItem,
                    tabbarItemConfiguration = pair!!.second,
                    position = 5,
                    tabbarConfig = tabbarConfiguration,
                    fragmentManager = supportFragmentManager,
                    context = this
                )
            }
            return
        }
        // Setting selectedItemId fires the selection listener, which does the launch through
        // onTabItemSelected.
        bottomBar.selectedItemId = menuItem.itemId
    }

    /**
     * Menu ids are the items' tabbarIds. Matching ignores case, and the last match wins.
     */
    private fun findMenuItemByType(type: String): MenuItem? {
        // Every matching item is checked, so a later match replaces an earlier one. A match with
        // no menu entry gives null, so the last match can erase an earlier hit.
        var item: MenuItem? = null
        for (findItem in tabbarConfiguration.tabbarItems) {
            if ((findItem.type.equals(type, ignoreCase = true))) {
                item = bottomBar.menu.findItem(findItem.tabbarId!!)
            }
        }
        return item
    }

    private fun getTabItemById(itemId: Int): Pair<TabbarItem, TabbarItemConfiguration>? {
        // The first matching tabbarId wins. Each call makes a new TabbarItem from the factory, and
        // each match is logged.
        for ((_, findItem)  in tabbarConfiguration.tabbarItems.withIndex()) {
            if ((findItem.tabbarId == itemId)) {
                Logging.log(this, findItem.type)
                val tabbarItem = tabbarItemFactory.create(findItem.type)
                return Pair(tabbarItem, findItem)
            }
        }
        return null
    }

    private fun getTabItemByType(type: String): Pair<TabbarItem, TabbarItemConfiguration>? {
        for ((_, findItem)  in tabbarConfiguration.tabbarItems.withIndex()) {
            // Unlike findMenuItemByType, the match is exact and the first one wins.
            if ((findItem.type == type)) {
                Logging.log(this, findItem.type)
                val tabbarItem = tabbarItemFactory.create(findItem.type)
                return Pair(tabbarItem, findItem)
            }
        }
        return null
    }

    /**
     * Handles a selected menu item click
     */
    private fun handleMenuItemClick(menuItem: MenuItem) {
        // Outside start and shortcut handling, any tab except the kiosk is launched again. During
        // a shortcut, after start, a kiosk tab is launched. Otherwise the tab is launched only
        // when the activity is not paused: on the first onResume, or for a non-kiosk tab whose
        // dialog is dismissed during a shortcut.
        val (tabItem, configuration) = getTabItemById(menuItem.itemId)!!
        if (!isStarting && !isHandlingShortcut) {
            if (currentTabType != "kiosk") {
                menuItem.isChecked = true
                currentTabType = configuration.type
                TabbarItemLauncher(this).launch(
                    item = tabItem,
                    tabbarItemConfiguration = configuration,
                    position = menuItem.order,
                    tabbarConfig = tabbarConfiguration,
                    fragmentManager = supportFragmentManager,
                    context = this
                )
            }
        } else if (!isStarting && configuration.type == "kiosk" && isHandlingShortcut) {
            menuItem.isChecked = true
            currentTabType = configuration.type
            TabbarItemLauncher(this).launch(
                item = tabItem,
                tabbarItemConfiguration = configuration,
                position = menuItem.order,
                tabbarConfig = tabbarConfiguration,
                fragmentManager = supportFragmentManager,
                context = this
            )
        } else if (!isPaused) {
            menuItem.isChecked = true
            currentTabType = configuration.type
            TabbarItemLauncher(this).launch(
                item = tabItem,
                tabbarItemConfiguration = configuration,
                position = menuItem.order,
                tabbarConfig = tabbarConfiguration,
                fragmentManager = supportFragmentManager,
                context = this
            )
        }
    }

    override fun onBackPressed() {
        // Back pops the fragment back stack down to the first tab shown, then leaves.
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStackImmediate()
        } else {
            finish()
        }
    }

    /**
     * Saves the last selected tab if nav_position_save in the config file is set to true or if
     * the menu position is the last one.
     */
    private fun updateLastTabPosition(
        tabItemConfiguration: TabbarItemConfiguration,
        selectedTabItem: MenuItem
    ) {
        // Order 4, the fifth entry, is always remembered. Other entries are remembered only when
        // nav_position_save is true; null counts as false.
        if (tabItemConfiguration.nav_position_save != null) {
            if (selectedTabItem.order == 4 || tabItemConfiguration.nav_position_save!!) {
                lastTabbarItemPosition = selectedTabItem.order
            }
        } else if (selectedTabItem.order == 4) {
            lastTabbarItemPosition = selectedTabItem.order
        }
    }

    /**
     * Marks the first tab of the bottom navigation, which the first onResume launches, and marks
     * the kiosk as the current tab type.
     */
    private fun selectFirstTab(bottomBar: BottomNavigationView) {
        // Entry 0 must exist, so the configuration needs at least one item.
        val item = bottomBar.menu.getItem(0)
        item.isChecked = true
        currentTabType = "kiosk"
    }

    /**
     * Method that checks if a LoginBuy tab exists, and if that is the case,
     * inspects if the user is logged in or not, then updates accordingly the title
     */
    private fun updateLoginBuyTitles() {
        // Runs on every resume and after sign-out, so the title follows the current login state.
        for ((index, findItem) in tabbarConfiguration.tabbarItems.withIndex()) {
            // Only the first four items have their own menu entries.
            if (index in 0..3 && findItem.type.equals("loginbuy", ignoreCase = true)) {
                if (User.isLoggedIn()) {
                    val item = bottomBar.menu.findItem(findItem.tabbarId!!)
                    item.title = appResources.getString(ReaderR.string.sign_out)
                } else {
                    val item = bottomBar.menu.findItem(findItem.tabbarId!!)
                    item.title = appResources.getString(ReaderR.string.login_buy)
                }
            }
        }
    }

    override fun onAlreadyLoggedIn() {
        // Called when the login/buy tab is chosen while a user is already logged in.
        showConfirmDialog(this)
    }

    private fun showConfirmDialog(context: Context) {
        val alertDialog = MaterialAlertDialogBuilder(context)
        alertDialog.setTitle(R.string.sign_out).setMessage(R.string.sign_out_confirm_message)
            .setCancelable(true)
            .setPositiveButton(R.string.sign_out) { dialog, id ->
                authenticateManager.logOut(this)
                updateLoginBuyTitles()
                dialog.cancel()
            }.setNegativeButton(R.string.cancel, CancelClickListener.instance)
            .setOnDismissListener {
                val currentTabItem =
                    bottomBar.menu.getItem(lastTabbarItemPosition)
                handleMenuItemClick(currentTabItem)
            }
        alertDialog.create().show()
    }

    fun showConsentDialogIfNeeded() {
        // The tag check keeps a second consent dialog off screen if one is already showing, for
        // example after several resumes.
        if (supportFragmentManager.findFragmentByTag("GDPR3ConsentDialog") == null) {
            try {
                // The dialog class is named in a string resource and loaded by reflection. Its
                // static newInstance is invoked with a null receiver, and the result must be a
                // GDPR3ConsentDialog. Any failure is printed, and the dialog is skipped.
                val gdprDialog = classLoader.loadClass(appResources.getString(R.string.consent_consent_dialog))
                val newInstanceMethod = gdprDialog.getMethod("newInstance")

                (newInstanceMethod.invoke(null) as GDPR3ConsentDialog)?.run {
                    this.show(supportFragmentManager, "GDPR3ConsentDialog")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // A new subscription is made on each call and is bound to the activity lifecycle. With
        // debounce, only the last event of a burst passes, and only once 100 ms have gone by with
        // no newer event.
        getViewModel(Consent3SharedViewModel::class.java)
            .eventStream
            .compose(bindToLifecycle())
            .debounce(100, TimeUnit.MILLISECONDS)
            .subscribe {
                when (it) {
                    is FinishedFlow -> {
                        // Tracking is switched on only when the user allowed it; refusing leaves
                        // the stored value as it was.
                        if (it.allowTracking) {
                            TrackingUtilities.tracker.setCurrentScreen("Splash")
                            userPreferences.isTrackingAllowed = true
                        }

                        ConsentPreferences.getInstance().run {
                            // The eleven titles are joined with no separator between them.
                            setConsentTitles(
                                appResources.getString(R.string.consent_titles_marketing_title) +
                                        appResources.getString(R.string.consent_titles_analytic_title) +
                                        appResources.getString(R.string.consent_titles_em_title) +
                                        appResources.getString(R.string.consent_titles_ga_title) +
                                        appResources.getString(R.string.consent_titles_affiliate_title) +
                                        appResources.getString(R.string.consent_titles_sales_title) +
                                        appResources.getString(R.string.consent_titles_em_portal_title) +
                                        appResources.getString(R.string.consent_titles_com_title) +
                                        appResources.getString(R.string.consent_titles_tp_title) +
                                        appResources.getString(R.string.consent_titles_campaigner_title) +
                                        appResources.getString(R.string.consent_titles_publication_title))
                        }
                        // A missing consent_groups array stores null rather than keeping an old
                        // value. consent_links below follows the same rule.
                        AppConfig.getInstance().getConfig().optJSONArray("consent_groups")?.run {
                            ConsentPreferences.getInstance().setConsentGroups(this.toString())
                        } ?: run {
                            ConsentPreferences.getInstance().setConsentGroups(null)
                        }
                        AppConfig.getInstance().getConfig().optJSONArray("consent_links")?.run {
                            ConsentPreferences.getInstance().setConsentLinks(this.toString())
                        } ?: run {
                            ConsentPreferences.getInstance().setConsentLinks(null)
                        }
                        userPreferences.setConsentShown(true)
                        // The date is stored as two-digit day, two-digit month and four-digit
                        // year, separated by slashes, in the default locale.
                        val currentDate = Calendar.getInstance().time
                        val format = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                        val dateToStr = format.format(currentDate)
                        ConsentPreferences.getInstance().setConsentDate(dateToStr)
                        // The restart and finish come after all consent data is stored, so the new
                        // instance reads it.
                        ActivityUtility.restart(this@UniverseActivity)
                        finish()
                    }
                }
            }
    }

    /**
     * The flag is cleared by the next onResume, which sees it first through handleMenuItemClick.
     * Each configured item with an infoButton is processed in order, so several shortcuts can
     * select tabs one after another.
     */
    override fun applyShortcuts() {
        isHandlingShortcut = true
        for (findItem in tabbarConfiguration.tabbarItems) {
            if (findItem.infoButton == null) continue
            // The type stays empty only if reading the shortcut throws, and then the item is
            // skipped with a message.
            var type = ""
            try {
                type = findItem.infoButton?.shortcutToTabbarType.toString()
            } catch (e: JSONException) {
                Toast.makeText(this, "Shortcut was not specified", Toast.LENGTH_SHORT).show()
            }
            if (type.isEmpty()) {
                Toast.makeText(this, "Shortcut type was not specified", Toast.LENGTH_SHORT).show()
                continue
            }
            // "menu", in any case, selects the fifth entry, the "More" entry when there are more
            // than four items.
            if (type.equals("menu", ignoreCase = true)) {
                val item = bottomBar.menu.getItem(4)
                bottomBar.selectedItemId = item.itemId
                continue
            }
            // Every item whose type matches, ignoring case, is opened, not just the first.
            for ((targetIndex, targetItem) in tabbarConfiguration.tabbarItems.withIndex()) {
                if ((targetItem.type.equals(type, ignoreCase = true))) {
                    // The first four items have a menu entry, whose id is the item's tabbarId.
                    // Later items are launched directly at position 0.
                    if (targetIndex < 4) {
                        bottomBar.selectedItemId = targetItem.tabbarId!!
                    } else {
                        val item = tabbarItemFactory.create(targetItem.type)
                        TabbarItemLauncher(this@UniverseActivity).launch(
                            item = item,
                            tabbarItemConfiguration = targetItem,
                            position = 0,
                            tabbarConfig = tabbarConfiguration,
                            fragmentManager = supportFragmentManager,
                            context = this@UniverseActivity
                        )
                    }
                }
            }
        }
    }

    /**
     * The listener holds no state, so one shared instance serves every dialog. It only cancels the
     * dialog, which then fires that dialog's dismiss listener.
     */
    private class CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.cancel()
        }

        companion object {
            val instance = CancelClickListener()
        }
    }

}
