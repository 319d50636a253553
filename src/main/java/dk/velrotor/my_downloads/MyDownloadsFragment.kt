/*
 * Shows the fully downloaded catalogs from the database in a grid, keeps each visible cell in step
 * with download broadcasts, and lets the user select catalogs and delete them through an action
 * mode. onCreateView builds the adapter, registers a local broadcast receiver, picks the column
 * count and loads the list, and onDestroyView unregisters the receiver. The adapter's selection
 * callbacks start, retitle and end the action mode. Each change of inActionMode is also written to
 * the "actionMode" shared preference. Deleting goes through DownloadManager, then reloads the list
 * from the database and clears the selection.
 */
package dk.velrotor.my_downloads

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.AbstractCatalogData
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.ResourcesUtilities
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.utils.notification.NotificationHelper
import javax.inject.Inject

class MyDownloadsFragment : DownloadsFragmentBase(),
    MyDownloadsItemsAdapter.SelectionListener,
    MenuActionListener {

    companion object {
        /**
         * Creates a new instance of module.
         * @param module The current module configuration.
         *
         * @return A new module with module configuration stored.
         */
        fun newInstance(module: List<ModuleItemConfiguration>?, parentConfiguration: TabbarItemConfiguration)
            : MyDownloadsFragment
            = MyDownloadsFragment().apply {
                // A null module list is stored as a null entry under its key, since bundleOf
                // accepts null values.
                arguments = bundleOf("configuration.key" to module,
                    "parent.configuration.key" to parentConfiguration)
            }
    }

    lateinit var recyclerView: RecyclerView

    private val actionModeHelper: ActionModeHelper = ActionModeHelper()

    lateinit var adapter: MyDownloadsItemsAdapter

    /**
     * Replaced by the adapter's selection list on every selection change and cleared after a
     * delete.
     */
    private var selectedCatalogs: MutableList<Catalog> = mutableListOf()

    private var catalogs: List<Catalog> = ArrayList()

    /**
     * Positions from the last selection change; onDismiss uses them so the adapter redraws those
     * cells when the action mode closes.
     */
    private var selectedPositions: List<Int> = emptyList()

    /**
     * Guards against starting the action mode twice; every change is paired with a write of the
     * same value to prefs.
     */
    private var inActionMode = false
    private var localBroadcastManager: LocalBroadcastManager? = null
    private var broadcastReceiver: BroadcastReceiver? = null

    /**
     * Newest published catalogs come first.
     */
    private val sortOrder = "published DESC"
    /**
     * Restricts the query to rows whose partialcontent column holds the Full enum name, so partly
     * downloaded catalogs are left out.
     */
    private val SELECT_FULL_CONTENT = "partialcontent = '" +
        AbstractCatalogData.PartialContent.Full.name + "'"
    @Inject lateinit var appResources: AppResources
    @Inject lateinit var databaseHelper: DatabaseHelper
    @Inject lateinit var openCatalogHelper: OpenCatalogHelper
    @Inject lateinit var authenticateManager: AuthenticateManager

    lateinit var prefs: SharedPreferences

    private fun ImageView.setupActionModeButton() {
       // A second tap while the action mode is open does nothing.
       this.setOnClickListener {view->
            // Starts action mode with nothing selected yet and an empty title.
            if (!inActionMode) {
                inActionMode = true
                actionModeHelper.start(view, R.menu.downloads_menu, "", "", this@MyDownloadsFragment)
                prefs.edit().putBoolean("actionMode", true).apply()
            }
        }
    }

    private fun createDownloadReceiver() = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            // Used as the item id for findViewHolderForItemId, so it finds a cell only if the
            // adapter's stable ids are built the same way. For example, catalog 7 with a customer
            // hash of 100 gives 7 * 31 + 100 = 317. A missing customer extra hashes to 0, a
            // missing catalog extra gives -31 plus the hash, and the sum wraps on Int overflow.
            val hashedId: Int = intent.getIntExtra("catalog", -1).times(31).plus(
                intent.getStringExtra("customer").hashCode())

            // update UI with download status
            if (intent.action == DownloadManager.ACTION_PAGE_DOWNLOADED) {
                val download_number: Int =
                    intent.getIntExtra("pages_downloaded", -1)
                val total_number_pages: Int =
                    intent.getIntExtra("pages_total", 0)
                val success: Boolean = intent.getBooleanExtra("success", false)
                // update UI
                if (success){
                    // The lookup returns null for cells that are not laid out, so updates for
                    // items scrolled off screen are dropped here.
                    var holder = recyclerView
                        .findViewHolderForItemId(hashedId.toLong()) as? MyDownloadsItemsAdapter.MyDownloadsViewHolder
                    if (holder != null) {
                        holder.updateProgress(download_number, total_number_pages)
                        // Only the first page triggers a full rebind of the item; later pages only
                        // move the holder's progress.
                        if(download_number ==1 ){
                            recyclerView.adapter?.notifyItemChanged(holder.adapterPosition)}
                    }
                }
            }
            // update UI with download finished info
            if (intent.action == DownloadManager.ACTION_DOWNLOAD_STATUS) {
                val isDownloading: Boolean =
                    intent.getBooleanExtra("download_running", false)
                val isComplete: Boolean =
                    intent.getBooleanExtra("download_complete", false)
                val holder = recyclerView
                    .findViewHolderForItemId(hashedId.toLong()) as? MyDownloadsItemsAdapter.MyDownloadsViewHolder
                if (holder != null) {
                    L.debug("LibraryFragment.TAG", "Download is running=$isDownloading and complete=$isComplete")
                    holder.setDownloadRunning(isDownloading)
                    holder.updateActionButtonIcon()
                    // The progress container stays visible until the status says the download is
                    // complete.
                    holder.setProgressContainerVisible(!isComplete)
                }

            }
        }
    }

    /**
     * Called when the action mode ends. It redraws the last selected cells and clears the flag,
     * but leaves selectedCatalogs as it is.
     */
    override fun onDismiss() {
        adapter.notifyPositionsChanged(selectedPositions)
        inActionMode = false
        prefs.edit().putBoolean("actionMode", false).apply()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.my_downloads_fragment, container, false)

        recyclerView = view.findViewById(R.id.my_downloads_recycler_view)!!
        val btnStartActionMode: ImageView = view.findViewById(R.id.btn_start_action_mode)!!
        val toolbar: Toolbar = view.findViewById(R.id.toolbar)!!
        val toolbarTitle: TextView = view.findViewById(R.id.toolbar_title)!!
        prefs = requireActivity().getSharedPreferences("dk.velrotor.my_downloads", Context.MODE_PRIVATE)
        btnStartActionMode.setupActionModeButton()

        // Stable ids are set before the adapter is attached at the assignment below, because
        // RecyclerView rejects setHasStableIds once the adapter has observers.
        adapter = MyDownloadsItemsAdapter(
                appResources,
                openCatalogHelper,
                lifecycleScope,
                this,
                authenticateManager,
                viewLifecycleOwner)
            .apply { setHasStableIds(true) }

        // Each new view starts outside action mode, whatever an earlier view left in prefs.
        prefs.edit().putBoolean("actionMode", false).apply()
        toolbarTitle.text = ResourcesUtilities.getText(R.string.downloads_title)
        localBroadcastManager = LocalBroadcastManager.getInstance(requireContext())
        broadcastReceiver = createDownloadReceiver()
        val filter = IntentFilter()
        filter.addAction(DownloadManager.ACTION_PAGE_DOWNLOADED)
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_STATUS)
        // This receiver gets the broadcasts sent through the local broadcast manager while the
        // view exists.
        localBroadcastManager!!.registerReceiver(broadcastReceiver!!, filter)
        // Column count depends on screen orientation and size


        val numColumns = if(Screen.isLandscape()) {
            // In landscape, large tablets get 4 columns, other tablets 3, and other large devices
            // 3. Everything else gets 2.
            when {
                Screen.isTablet() -> {
                    when {
                        Screen.isLargeTablet() -> 4
                        else -> 3
                    }
                }
                else -> when {
                    Screen.isLargeTablet() -> 3
                    else -> 2
                }
            }
        } else {
            // In portrait, large tablets get 3 columns and all other screens 2.
            when {
                Screen.isLargeTablet() -> 3
                else -> 2
            }
        }

        recyclerView.layoutManager = GridLayoutManager(context, numColumns)

       recyclerView.adapter = adapter

        // No selection columns are passed. Only full-content rows are loaded, newest first.
        catalogs = databaseHelper.getCatalogs(null, sortOrder, SELECT_FULL_CONTENT)
        adapter.submitList(catalogs)

        return view
    }

    /**
     * Leaving the screen closes any open action mode, so the flag and the preference are reset
     * here as well.
     */
    override fun onPause() {
        super.onPause()
        actionModeHelper.finish()
        inActionMode = false
        prefs.edit().putBoolean("actionMode", false).apply()
    }


    /**
     * Each selected catalog is deleted through a new DownloadManager and is tracked only when
     * deletion succeeds. The list is reloaded from the database either way. Notifications are
     * cancelled for every selected catalog before the selection is cleared.
     */
    override fun onMenuItemSelected(item: MenuItem) {
        if (item.itemId == R.id.delete_item) {
            for (c in selectedCatalogs) {
                if (DownloadManager().deleteCatalog(c)) {
                    TrackingUtilities.trackCatalogDeleted(c, false)
                }
            }
            val newCatalogDb = databaseHelper.getCatalogs(null, sortOrder, SELECT_FULL_CONTENT)
            adapter.submitList(newCatalogDb)
            NotificationHelper.cancelNotifications(selectedCatalogs)
            selectedCatalogs.clear()
            actionModeHelper.finish()
        }
    }
    override fun onSelectionChanged(
            position: Int,
            item: Catalog?,
            view: View,
        selection: List<Catalog>,
        positions: List<Int>,
        showSizeOfList : Boolean
    ) {

        // The cast keeps a reference to the adapter's own list object, so the clear() after a
        // delete empties that same object.
        selectedCatalogs = selection as MutableList<Catalog>
        selectedPositions = positions

        // The first non-empty selection opens the action mode. Its title shows the selected count
        // only when the adapter asks for it, for example "3" for three catalogs.
        if (selection.isNotEmpty() && !inActionMode) {
            inActionMode = true
            prefs.edit().putBoolean("actionMode", true).apply()
            if(showSizeOfList) {
                actionModeHelper.start(
                    view, R.menu.downloads_menu, appResources.getString(R.string.selected_count, (selection.size).toString()),

                    "", this
                )
            }else{
                actionModeHelper.start(
                    view, R.menu.downloads_menu, "", "", this)
            }
        } else if (inActionMode && selection.isEmpty()) {
            // No selection active.
            actionModeHelper.finish()
            inActionMode = false
            prefs.edit().putBoolean("actionMode", false).apply()
        } else if (inActionMode) {
            // While the action mode is open and items stay selected, only the title's count
            // changes.
            actionModeHelper.updateTitle(
                appResources.getString(R.string.selected_count, (selection.size).toString())
            )
        } else if (selection.isEmpty()) {
            // Not in action mode and nothing selected: finish is still called and the flag and
            // preference are reset.
            actionModeHelper.finish()
            inActionMode = false
            prefs.edit().putBoolean("actionMode", false).apply()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onCreateView so the receiver does not outlive the view.
        localBroadcastManager?.unregisterReceiver(broadcastReceiver!!)
    }

}
