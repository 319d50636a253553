/*
 * Displays downloaded catalogs in a RecyclerView and lets the user select them or open one. Lists
 * arrive through submitList into an AsyncListDiffer, and each bind fills a card with cover, title
 * and date, then asks DownloadManager for the catalog's download status to show page progress and
 * a pause/resume button. The adapter owns two selection lists and passes the same instances to
 * every holder, so a long click, or a plain click while the stored "actionMode" flag is true,
 * changes both lists and reports them to the SelectionListener. notifyPositionsChanged ends a
 * selection by sending a payload that unchecks the given cards.
 */
package dk.velrotor.my_downloads

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.loadImage
import com.velrotor.reader.base.utils.storage.Storage

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MyDownloadsItemsAdapter(
    private val resources: AppResources,
    private val catalogHelper: OpenCatalogHelper,
    private val lifecycleScope: LifecycleCoroutineScope,
    private val listener: SelectionListener?, val authenticateManager: AuthenticateManager,private val  lifecycleOwner: LifecycleOwner
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * One shared Storage instance, used to turn each catalog's cover path into a file when
     * binding.
     */
    private val storage = Storage.getInstance()
    /**
     * Selected catalogs, matched with contains/remove. Each holder reads and changes this same
     * list, so changes made in any card are seen by all of them.
     */
    private val selectedCatalogs = mutableListOf<Catalog>()
    /**
     * Adapter positions of the selected cards. Since the list holds Ints, remove(adapterPosition)
     * takes out the first equal value, not the element at that index.
     */
    private val selectedPositions = mutableListOf<Int>()
    private val diffCallback = CatalogDiffCallback()
    /**
     * Diffs each submitted list off the main thread and sends the resulting insert, move and
     * change calls to this adapter. currentList is the list that counts, bind and getItemId read.
     */
    private val differ = AsyncListDiffer<Catalog>(this, diffCallback)

    open class MyDownloadsViewHolder(itemView: View,private val listener: SelectionListener?) : RecyclerView.ViewHolder(itemView) {
        var isDownloading = false
            private set
        val cardView = itemView.findViewById<MaterialCardView>(IdResources.cardView)
        private val coverImageView = itemView.findViewById<ImageView>(IdResources.coverImage)
        private val publishedDate = itemView.findViewById<TextView>(IdResources.publishedDate)
        private val title = itemView.findViewById<TextView>(IdResources.title)
        val progressCircular = itemView.findViewById<CircularProgressIndicator>(IdResources.progressCircular)!!
        val actionButton = itemView.findViewById<ImageButton>(IdResources.actionButton)!!
        val progressContainer = itemView.findViewById<RelativeLayout>(IdResources.progressContainer)!!
        private val clConstraintLayout = itemView.findViewById<ConstraintLayout>(IdResources.constraintLayout)
        // Copies each value from the "actionMode" LiveData into the shared box, which the card's
        // click listener reads when a click happens.
        private class ActiveStateObserver(
            private val isActive: Ref.BooleanRef
        ) : Observer<Boolean> {

            override fun onChanged(active: Boolean?) {
                isActive.element = active!!
            }

        }

        // Sets the value before the max, so the indicator briefly sees the new progress against
        // the old max.
        open fun updateProgress(progress: Int, max: Int) {
            progressCircular?.apply {
                this.progress = progress
                this.max = max
                // Reaching max hides the container; the next bind shows it again for an unfinished
                // download.
                if (progress == max) {
                    progressContainer.visibility = View.GONE
                }
            }
        }
        open fun setProgressContainerVisible(visible: Boolean) {
            progressContainer.visibility = if (visible) View.VISIBLE else View.GONE
        }
        open fun updateActionButtonIcon(){
            if(isDownloading){
                actionButton.setImageResource(DownloadsIds.downloadButtonId)
            }else{
                actionButton.setImageResource(DownloadsIds.downloadIconId)
            }
        }
        open fun updateDownloading(active: Boolean) {
            isDownloading = active
        }

        fun setDownloadRunning(enabled: Boolean) {
            isDownloading = enabled
        }

        fun setItemPosition(position: Int) {
        }
        // Returns the result of setOnClickListener on the nullable cardView, so it gives null only
        // when the card view is missing.
        fun bind(item: Catalog, lifecycleScope: LifecycleCoroutineScope, resources: AppResources, storage: Storage, catalogHelper: OpenCatalogHelper, selectedCatalogs: MutableList<Catalog>, selectedPositions: MutableList<Int>, lifecycleOwner: LifecycleOwner): Unit? {

            cardView?.run {
                // A recycled card shows this catalog's selection, not the one it was bound to.
                isChecked = selectedCatalogs.contains(item)
                // A long click toggles the selection whatever the action-mode flag says, and
                // reports the new lists with selected always passed as true.
                setOnLongClickListener {
                    isChecked = !isChecked
                    if (isChecked) {

                        selectedCatalogs.add(item)
                        selectedPositions.add(adapterPosition)

                    }
                    if (!isChecked) {
                        selectedCatalogs.remove(item)
                        selectedPositions.remove(adapterPosition)

                    }
                    listener?.onSelectionChanged(adapterPosition,item,it,selectedCatalogs,selectedPositions,true)
                    true
                }
            }
            // Asks for the cover through getCoverLocation(1) and formats the published date with
            // the pattern from resources.
            val coverPath = item.getCoverLocation(1)
            val published = item.getPublished()
            val publishedString = DateHelper.formatDate(
                published, resources.getString(
                    DownloadsDimens.dateFormatStringId
                )
            )
            // Sets the cover to a fixed 128:175 width-to-height ratio on every bind, working from
            // a copy of the layout's current constraints.
            val constraintSet =  androidx.constraintlayout.widget.ConstraintSet()
            constraintSet.clone(clConstraintLayout)
            coverImageView?.let { constraintSet.setDimensionRatio(it.id, "128:175") }
            constraintSet.applyTo(clConstraintLayout)

            coverImageView?.let { it.loadImage(storage.getFile(coverPath)) }
            title?.text = item.getTitle()
            publishedDate?.text = publishedString
            // A mutable box, so the observer can update the flag after bind returns and the click
            // listener still sees the current value.
            val isActiveActionMode = Ref.BooleanRef()
            val sharedPref = itemView.context.getSharedPreferences("dk.velrotor.my_downloads", Context.MODE_PRIVATE)

            // Ties the observer to lifecycleOwner, so updates stop once that owner is destroyed.
            sharedPref.booleanLiveData("actionMode", false).observe(lifecycleOwner,ActiveStateObserver(isActiveActionMode))


                // A plain click toggles selection only while action mode is on. Otherwise it
                // stores false for "actionMode" and opens the catalog on the IO dispatcher, but
                // only when nothing is selected.
                return cardView?.setOnClickListener { view ->


                    if (isActiveActionMode.element) {
                        cardView.isChecked = !cardView.isChecked
                        if (cardView.isChecked) {
                            selectedCatalogs.add(item)
                            selectedPositions.add(adapterPosition)

                        }
                        if (!cardView.isChecked) {
                            selectedCatalogs.remove(item)
                            selectedPositions.remove(adapterPosition)

                        }



                        listener?.onSelectionChanged(adapterPosition,item,view,selectedCatalogs,selectedPositions,true)

                    } else {
                        sharedPref
                            .edit()
                            .putBoolean("actionMode", false)
                            .apply()

                        if (selectedCatalogs.isEmpty()) {
                            lifecycleScope.launch(Dispatchers.IO) {
                                catalogHelper.openCatalog(
                                    item
                                )
                            }
                        }
                    }
                }


        }
    }






    private class CatalogDiffCallback : DiffUtil.ItemCallback<Catalog>() {

        /**
         * Items count as the same when getUniqueId matches, even if other fields differ.
         */
        override fun areItemsTheSame(
            oldItem: Catalog,
            newItem: Catalog
        ): Boolean =
            oldItem.getUniqueId() == newItem.getUniqueId()

        /**
         * Only getContentState is compared, so a change to the title or date alone does not rebind
         * a visible card.
         */
        override fun areContentsTheSame(
            oldItem: Catalog,
            newItem: Catalog
        ): Boolean =
            (oldItem.getContentState() == newItem.getContentState())

    }

    /**
     * Sends selectedCatalogs as the payload to each position, which takes the payload branch of
     * onBindViewHolder and unchecks those cards. The catalog list is then emptied.
     */
    fun notifyPositionsChanged(adapterPositions: List<Int>) {
        adapterPositions.forEach { position ->
            notifyItemChanged(position, selectedCatalogs)
        }
        selectedCatalogs.clear()


    }
    override fun getItemCount(): Int = differ.currentList.size


    /**
     * Combines catalog id and customer. For example, catalog id 2 with a customer hash of 5 gives
     * 2 * 31 + 5 = 67.
     */
    override fun getItemId(position: Int): Long {
        val item = differ.currentList[position]
        return (item.getCatalogId() * 31).toLong() + item.getCustomer().hashCode()
    }
    fun submitList(catalogs: List<Catalog>) {
        differ.submitList(catalogs)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
        // Any non-empty payload only clears the checked state. The cover, text and download state
        // stay as they were.
        if (payloads.isNotEmpty()) {
            if (holder is MyDownloadsViewHolder && holder.cardView?.isChecked == true) {
                holder.cardView.isChecked = false
            }

        } else {
            onBindViewHolder(holder, position)
        }

    }

    /**
     * Every row uses the same layout, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(DownloadsStrings.itemLayoutId, parent, false)
        return MyDownloadsViewHolder(view,listener)
    }

    /**
     * Sets max before progress, so the new value is not clamped to a smaller old max.
     */
    private fun setCatalogProgress(holder: MyDownloadsViewHolder, progress: Int, max: Int) {
        holder.progressCircular.max = max
        holder.progressCircular.progress = progress
    }

    private fun setProgressContainerVisibility(holder: MyDownloadsViewHolder, visible: Boolean) {
        holder.progressContainer.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * First rebinds the card, then hides progress so a recycled holder does not keep another
     * catalog's bar. The bar is shown again only when bindDownloadState finds an unfinished
     * download with pages left.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MyDownloadsViewHolder) {
            val current = differ.currentList[position]
            holder.setItemPosition(current.getCatalogId())

            holder.bind(current, lifecycleScope,resources,storage,catalogHelper,selectedCatalogs,selectedPositions,lifecycleOwner)
            setProgressContainerVisibility(holder, false)

            fun toggleDownload(
                holder: MyDownloadsViewHolder,
                current: Catalog
            ) {

                // Passes the holder itself to MyDownloadsPauseResumeHandler, together with the
                // catalog and authenticateManager.
                MyDownloadsPauseResumeHandler
                    .toggleDownload(
                        holder,
                        current,
                        authenticateManager
                    )
            }

            fun setOnClickListenerForPauseAndResume(
                holder: MyDownloadsViewHolder,
                current: Catalog
            ) {

                holder.actionButton.setOnClickListener {
                    toggleDownload(holder, current)
                }
            }

            // A new DownloadManager is created on each bind and looked up by customer and catalog
            // id. When there is no download info, only the click handler is attached.
            fun bindDownloadState(holder: MyDownloadsViewHolder, current: Catalog) {

                    val downloadManager = DownloadManager()

                    val downloadInfo = downloadManager
                        .getDownloadInfo(
                            current
                                .getCustomer(), current.getCatalogId()
                        )

                    if (downloadInfo != null) {
                        // A running download turns on the holder's isDownloading, which picks the
                        // download-button icon in updateActionButtonIcon; a finished one skips
                        // the progress display entirely.
                        holder.setDownloadRunning(downloadInfo.status == DownloadManager.STATUS_RUNNING)

                        if (downloadInfo.status != DownloadManager.STATUS_SUCCESS) {
                            // The page count as stored now: the list's copy may predate the
                            // download's page list.
                            val stored = DatabaseHelper.getDatabaseHelper()
                                .getCatalog(current.getCustomer(), current.getCatalogId()) ?: current
                            // A failure while reading the pages list counts as unknown, and no
                            // progress is shown.
                            val numberOfPages = runCatching {
                                stored.getPagesToDownload().size
                            }
                            // Progress appears only when at least one page is still waiting. For
                            // example, 40 pages with 10 left to download shows 30 of 40.
                            if (numberOfPages.isSuccess && numberOfPages.getOrThrow() > 0) {
                                val pagesDownloaded = stored.getPageCount() - numberOfPages.getOrThrow()
                                setCatalogProgress(holder, pagesDownloaded, stored.getPageCount())
                                setProgressContainerVisibility(holder, true)
                                // The icon is updated only here, so a download with no pages left
                                // keeps whatever icon the holder already showed.
                                holder.updateActionButtonIcon()

                            }
                        }
                    }

                // The pause/resume handler is attached on every bind, with or without download
                // info, and replaces any earlier handler on the recycled button.
                setOnClickListenerForPauseAndResume(holder, current)

            }
            bindDownloadState(holder, current)



        }
    }

    /**
     * Receives the changed position, the catalog, the clicked view and the full shared selection
     * lists after every toggle.
     */
    interface SelectionListener {
        fun onSelectionChanged(position:Int,item:Catalog?,view:View,selectedCatalogs:List<Catalog>,selectedPositions:List<Int>,selected:Boolean)

    }
}
