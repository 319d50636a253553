/*
 * Shows the newest issue of a set of catalogs as a cover image with its date as title, an optional
 * "new" badge, and on large screens a strip of either the issue's section front pages or related
 * issues. markContentLoadedSuspend reads the configuration and picks the catalog ids, then
 * updateContent fetches the provisionals, keeps the first item in provisionalItem, sets
 * issueLoaded and calls show(). bindViewHolder fills the views only once issueLoaded is true. On
 * large screens in "related" mode a second fetch fills provisionalData and calls show() again.
 * Clicks start a catalog-opening coroutine held in job, so a new one starts only when no earlier
 * one is still active.
 */
package dk.velrotor.newest_issue

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.ProvisionalSectionFrontPage
import com.velrotor.reader.base.model.json.modules.NewestIssueModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.view.AspectImageView
import com.velrotor.reader.base.view.fonts.LocalFonts
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import java.util.Locale

open class NewestIssueModule(
    private val kioskRepository: KioskRepository,
    private val appResources: AppResources,
    private val openCatalogHelper: OpenCatalogHelper,
    private val databaseHelper: DatabaseHelper) : VLModule<IssueViewHolder, NewestIssueModuleConfiguration>(), SectionFrontPageAdapter.SectionFrontPageListener,
    ProvisionalItemAdapter.ProvisionalItemListener {

    /**
     * Holds 1 and is not changed anywhere in this class, so viewType always reports 1.
     */
    private var moduleViewType = 1

    override val viewType: Int
        get() = moduleViewType

    /**
     * Filled only by the related fetch in updateContent; until then bindViewHolder shows no
     * related list.
     */
    private var provisionalData: ProvisionalKt? = null
    private var job: Job? = null
    /**
     * Gates bindViewHolder. It becomes true only after a fetch returns at least one item and is
     * never reset, so a later failed refresh keeps the last issue on screen.
     */
    private var issueLoaded = false
    private var relatedEnabled = false
    /**
     * One cached holder that createViewHolder hands back on every call. onModuleDetached clears
     * it, so the next call inflates and styles a fresh view.
     */
    private var holder: IssueViewHolder? = null
    private var largeScreen = false
    /**
     * Assigned in updateContent before issueLoaded is set. Reading it earlier, for example from a
     * section click before any fetch succeeded, throws UninitializedPropertyAccessException.
     */
    lateinit var provisionalItem:ProvisionalKt.ProvisionalItem
    /**
     * Stays null until markContentLoadedSuspend runs; updateContent dereferences it with !!.
     */
    private var catalogIds: Array<String>? = null

    /**
     * Created on first use with this module as its listener, so section clicks come back through
     * onItemClick(position, ProvisionalSectionFrontPage).
     */
    private val sectionAdapter: SectionFrontPageAdapter by lazy {
        SectionFrontPageAdapter(
            this
        )
    }
    /**
     * Created on first use; related-item clicks come back through onItemClick(position,
     * ProvisionalItem).
     */
    private val relatedAdapter: ProvisionalItemAdapter by lazy {
        ProvisionalItemAdapter(
            this
        )
    }

    /**
     * Ignores taps while an earlier open is still running, so a double tap opens the catalog once.
     * dialogHelper must be non-null or the coroutine throws.
     */
    private fun onNewestIssueClick() {
        if (job == null || job?.isActive == false) {
            job =
                fragmentLifecycleScope.launch(Dispatchers.IO) {
                    showLoading()
                    openCatalogHelper.openCatalog(
                        provisionalItem,
                        dialogHelper!!
                    )
                    hideLoading()
                }
        }
    }

    private fun applyBackgroundColor(holder: IssueViewHolder) {
        // A null or empty colour leaves the background untouched, and a malformed hex value is
        // only logged.
        if (!(moduleConfiguration?.moduleBackgroundColour.isNullOrEmpty())){
        try {
            holder.container.setBackgroundColor(Color.parseColor(moduleConfiguration?.moduleBackgroundColour))
        } catch (e: NumberFormatException) {
            Logging.debug(this,"Parsing color error publication module")
        }
        }
    }

    /**
     * The image loads into a CustomTarget that sets the container background instead of an
     * ImageView, cross-fading over 400 ms. Without an image URL, the placeholder resource is used
     * only when the enable flag holds.
     */
    private fun applyBackgroundImage(holder: IssueViewHolder) {
        if (!(moduleConfiguration?.backgroundImageSource.isNullOrEmpty())) {
            val request =
                Glide.with(holder.view.context)
                    .load(moduleConfiguration?.backgroundImageSource)
                    .transition(DrawableTransitionOptions().crossFade(400))
            request.into(BackgroundTarget(holder))
        } else if (moduleConfiguration?.enableBackgroundImage.toBoolean()) {
            holder.container
                .setBackgroundResource(NewestIssueIds.newestPlaceholderId)
        }
    }

    /**
     * Size and font are applied only when the subtitle already has text from the layout, and the
     * font is the configured title font. Text, visibility and colour then come from the
     * configuration. Any exception is logged and skips the remaining steps. bindViewHolder may
     * later set this view to GONE.
     */
    private fun  applySubtitle(context: Context,holder: IssueViewHolder, subtitleView:TextView?){
        try {
            if (subtitleView != null && !subtitleView.text.isNullOrEmpty()) {
                if(moduleConfiguration?.moduleSubTitleSize != null){
                    subtitleView.textSize = moduleConfiguration!!.moduleSubTitleSize!!.toFloat()
                }
                if(!moduleConfiguration?.moduleTitleFont.isNullOrEmpty()) {
                    val fonts = LocalFonts()
                    fonts.applyFont(
                        context,
                        moduleConfiguration?.moduleTitleFont!!,
                        subtitleView
                    )
                }
            }
            if (!moduleConfiguration?.moduleSubTitle.isNullOrEmpty()){
                holder.subtitleView?.text = moduleConfiguration?.moduleSubTitle
                holder.subtitleView?.visibility = View.VISIBLE
            }
            if (!moduleConfiguration?.moduleSubTitleColour.isNullOrEmpty()){
                holder.subtitleView?.setTextColor(Color.parseColor(moduleConfiguration?.moduleSubTitleColour))
            }

        } catch (e: Exception){
            Logging.debug(this,"Parsing custom subtitle error in Newest Issue module")
        }
    }

    private fun applyTitle(holder: IssueViewHolder) {   // Modifies the title if the customer has customized it with color, size or a different font
        val context = holder.view.context
        val title = holder.titleView
        if( title!= null){
            if (!(moduleConfiguration?.moduleTitleColour.isNullOrEmpty())) {
                try {
                    title.setTextColor(Color.parseColor(moduleConfiguration?.moduleTitleColour))
                } catch (e: NumberFormatException) {
                    Logging.debug(this, "Parsing color title error newestIssueModule module")
                }

            }

            // moduleConfiguration must be non-null here; the configured size is used both as the
            // fixed size and as the auto-size maximum.
            val titleSize = moduleConfiguration!!.moduleTitleSize.toFloat()
            title.textSize = titleSize
            // On API 26 and above, the title shrinks in uniform 2 sp steps (unit 2 is sp) from the
            // configured size down to 12 sp; for example, a size of 20 allows 12, 14, 16, 18 and
            // 20.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                title.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
                title.setAutoSizeTextTypeUniformWithConfiguration(
                    12,
                    titleSize.toInt(),
                    2,
                    2
                )
            }
            if(!moduleConfiguration?.moduleTitleFont.isNullOrEmpty()) {
                val fonts = LocalFonts()
                fonts.applyFont(context, moduleConfiguration?.moduleTitleFont!!, title)
            }
        }
    }

    /**
     * Runs only when enableNewBanner is true.
     */
    private fun updateSpreadBadge(holder: IssueViewHolder) {
        //Check if spread in db is lower than new spread
        val databaseSpread =
            databaseHelper.getCatalog(
                provisionalItem.customer,
                provisionalItem.catalog
            )
        // With no stored catalog the label is left as it was.
        if (databaseSpread != null) {
            val databaseSpreadVersion = databaseSpread.spreadVersion
            // The badge shows only when a positive stored version is older than the fetched one;
            // for example, stored 3 and fetched 5 shows it, while stored 0 or stored 5 hides it.
            if ((databaseSpreadVersion > 0) && (databaseSpreadVersion < provisionalItem.spreadVersion)) {
                //show badge
                holder.label?.visibility = View.VISIBLE
                holder.label?.text = appResources.getString(NewestIssueStrings.newBadgeStringId)
            } else {
                //hide badge
                holder.label?.visibility = View.GONE
            }
        }
    }

    /**
     * Setting the aspect ratio from the largest front page first lets the view take its final
     * shape before the image arrives.
     */
    private fun loadCoverImage(view: AspectImageView) {
        provisionalItem.largestFrontPage?.let { provisionalImage ->
            view.setAspectRatio(provisionalImage.width, provisionalImage.height)
        }

        //skip the disk cache and give the current publications high priority for fast loading
        val priority = if (provisionalItem.publicationDate == DateHelper.getTodayDate() || provisionalItem.publicationDate == DateHelper.getTomorrowDate()) Priority.HIGH else Priority.NORMAL
        // SIZE_ORIGINAL loads the full-resolution image. With no disk cache, every bind fetches
        // the cover again, shown under the placeholder with a 400 ms cross-fade.
        Glide.with(view)
            .load(provisionalItem.coverImageUrl)
            .apply(RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).diskCacheStrategy(
                DiskCacheStrategy.NONE).placeholder(NewestIssueIds.coverPlaceholderId).priority(priority))
            .transition(DrawableTransitionOptions().crossFade(400))
            .into(view)

    }

    /**
     * Dropping the cached holder makes the next createViewHolder inflate a new view instead of
     * returning a detached one.
     */
    override fun onModuleDetached(holder: IssueViewHolder) {
        this.holder = null
    }

    /**
     * Refresh is ignored until markContentLoadedSuspend has marked the content loaded.
     * updateContent stops the indicator on success, on failure and on an empty list.
     */
    override fun onSwipeToRefresh() {
        if (!isContentLoaded) {
            return
        } else {
            showRefreshing()
            fragmentLifecycleScope.launch(Dispatchers.IO) {
                updateContent()
            }
        }

    }

    /**
     * Fades the divider in over 500 ms. It does nothing once the holder has been detached.
     */
    override fun onImageReady() {
        val divider = holder?.divider
        divider?.animate()
            ?.alpha(1f)
            ?.setDuration(500)
    }

    /**
     * Opens the tapped related issue, using the same single-job guard as a cover tap.
     */
    override fun onItemClick(position: Int, item: ProvisionalKt.ProvisionalItem) {
        if (job == null || job?.isActive == false) {
            job =
                fragmentLifecycleScope.launch(Dispatchers.IO) {
                    showLoading()
                    openCatalogHelper.openCatalog(
                        item,
                        dialogHelper!!
                    )
                    hideLoading()
                }
        }
    }

    /**
     * Opens the current newest issue, not a different one, at the tapped section's page number.
     */
    override fun onItemClick(position: Int, item: ProvisionalSectionFrontPage) {
        if (job == null || job?.isActive == false) {
            job =
                fragmentLifecycleScope.launch(Dispatchers.IO) {
                    showLoading()
                    openCatalogHelper.openCatalog(
                        provisionalItem,
                        dialogHelper!!,
                        item.pageNumber
                    )
                    hideLoading()
                }
        }
    }

    /**
     * Loading is hidden first, so even an early return before the issue loads clears the
     * indicator.
     */
    override fun bindViewHolder(holder: IssueViewHolder, position: Int) {
        hideLoading()
        if (!issueLoaded) {
            return
        } else {
            holder.coverImage?.let { loadCoverImage(it) }
            val date = provisionalItem.formattedPublicationDate
            holder.titleView?.also {
                val locale = Locale.getDefault()
                // Only the first character is upper-cased, using the device's default locale.
                it.text = date.capitalize(locale)
            }
            holder.coverImage?.setOnClickListener {
                onNewestIssueClick()
            }
            if(moduleConfiguration?.enableNewBanner == true){
                updateSpreadBadge(holder)
            }
            holder.recyclerView?.apply {
            setHasFixedSize(true)
            // In section mode, a single-page issue submits an empty list, so the strip has nothing
            // to show.
            if (!relatedEnabled) {
                adapter = sectionAdapter
                if (provisionalItem.frontPages.size > 1) {
                    sectionAdapter.submitList(provisionalItem.frontPages)
                } else sectionAdapter.submitList(emptyList())
            }
            // In related mode the adapter is attached only after provisionalData has arrived; the
            // second show() call triggers the bind that does this.
            provisionalData?.let {
                if (relatedEnabled) {
                    adapter = relatedAdapter
                    relatedAdapter.submitList(it.provisionalItems)
                }

            }
        }
            // The strip, divider and subtitle show only on large screens with something to list (a
            // section list needs more than one page). Otherwise all three are GONE, which
            // overrides the VISIBLE set by applySubtitle.
            if (largeScreen && (relatedAdapter.itemCount > 0 || sectionAdapter.itemCount > 1)) {
                holder.divider?.invalidate()
                holder.divider?.setAlpha(0f)
                holder.divider?.setVisibility(View.VISIBLE)
                holder.subtitleView?.setVisibility(View.VISIBLE)
                holder.recyclerView?.setVisibility(View.VISIBLE)
                holder.divider?.animate()
                    ?.alpha(1f)
                    ?.setDuration(500)
            } else {
                holder.divider?.setVisibility(View.GONE)
                holder.subtitleView?.setVisibility(View.GONE)
                holder.recyclerView?.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Styling runs once per inflation. Background colour is set right away, and a configured
     * background image replaces it when Glide delivers it.
     */
    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): IssueViewHolder {
        if (holder != null) {
            return holder!!
        } else {
            val view =layoutInflater.inflate(NewestIssueResources.moduleLayoutId, parent, false)
            holder = IssueViewHolder(view)
            applyBackgroundImage(holder!!)
            applyBackgroundColor(holder!!)
            applyTitle(holder!!)
            applySubtitle(view.context, holder!!, holder!!.subtitleView)
            return holder!!
        }
    }

    open suspend fun updateContent() {
        // runCatching also catches the NullPointerException from catalogIds!! and routes it to
        // onFailure.
        runCatching{
            kioskRepository.getProvisionals(
                catalogIds=catalogIds!!)
        }.onSuccess { response ->
            val provisionalItems = response.provisionalItems
            // These returns sit in inline lambdas, so they exit updateContent itself; on an empty
            // list or a failed request issueLoaded stays as it was and show is not called, but
            // the refresh indicator stops.
            if (provisionalItems.isNullOrEmpty()) { stopRefreshing(); return }
            // The first item of the response is taken as the issue to show.
            provisionalItem = provisionalItems.first()
        } .onFailure {
            Logging.debug(this,"** NewestIssueModule failed to updateContent")
            stopRefreshing()
            return
        }
        issueLoaded = true
        show()
        stopRefreshing()
        // The related fetch is launched as its own coroutine, so updateContent returns without
        // waiting for it.
        if (largeScreen) {
            if (relatedEnabled) {
                fragmentLifecycleScope.launch(Dispatchers.IO) {
                    provisionalData = kioskRepository.getRelatedProvisionals(
                        catalogs = catalogIds!!,
                        assets = arrayOf(provisionalItem.payload),
                        tags = moduleConfiguration.tags,
                        matchTags = moduleConfiguration.matchTags,
                        tagsCombinationMode = moduleConfiguration.tagsCombinationMode,
                        limit = moduleConfiguration.limit,
                        daySpan = moduleConfiguration.dates
                    )
                    // Calling show() again rebinds, so bindViewHolder can attach relatedAdapter
                    // with the new data.
                    show()
                    stopRefreshing()
                }
            }
        }

    }
    override suspend fun markContentLoadedSuspend() {
        // Any mode other than "related" keeps the section-front-page strip.
        if (moduleConfiguration!!.mode!= null && moduleConfiguration!!.mode == "related") {
            relatedEnabled = true
        }
        largeScreen = Screen.isLargeScreen()
        // Titles from the module configuration take precedence over the region's list of titles.
        catalogIds = if (moduleConfiguration.titles!= null) {
            moduleConfiguration.titles?.toTypedArray()
        } else {
            regionItemConfiguration?.listOfTitles?.toTypedArray()
        }
        // With no catalog ids the module never marks itself loaded, so it fetches nothing and
        // swipe-to-refresh stays ignored.
        if (catalogIds == null ) return
        // Marking the content loaded before the fetch allows swipe-to-refresh even if this first
        // fetch fails.
        markContentLoaded(true)
        hideLoading()
        updateContent()
    }

    override fun canRefresh(): Boolean {
        return true
    }
    /**
     * Applies the loaded drawable as the container background; clearing the load leaves that
     * background in place.
     */
    private class BackgroundTarget(private val holder:IssueViewHolder) : CustomTarget<Drawable>() {
        override fun onResourceReady(
            resource: Drawable,
            transition: Transition<in Drawable>?
        ) {
            holder.container.background = resource
        }
        override fun onLoadCleared(placeholder: Drawable?) {

        }
    }

    override fun onModuleAttached(holder: IssueViewHolder) {

    }

}
