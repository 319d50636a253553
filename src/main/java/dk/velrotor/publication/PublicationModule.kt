/*
 * Builds a module that shows a grid of provisional items for configured titles, optionally
 * replaced by items related to the first result, and opens a catalog when an item is tapped.
 * markContentLoadedSuspend sets the mode flag, adapter and column count, then runs updateContent,
 * which loads from KioskRepository and feeds the shared adapter. createViewHolder and
 * bindViewHolder inflate one of two layouts, attach that adapter, and apply title styling,
 * background colour and margins from the configuration. Clicks launch one catalog-opening job at a
 * time on the fragment's lifecycle scope.
 */
package dk.velrotor.publication

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.json.modules.PublicationModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.utils.extensions.setGridColumns
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class PublicationModule(
    val kioskRepository: KioskRepository,
    private val openCatalogHelper: OpenCatalogHelper
) : VLModule<PublicationViewHolder, PublicationModuleConfiguration>(),
    PublicationAdapter.PublicationClickListener {
    /**
     * Assigned only after a successful load in updateContent; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var related: ProvisionalKt
    private var showRelated: Boolean = false
    private var adapter: PublicationAdapter? = null

    /**
     * Backs isContentLoaded and becomes true only when the last successful load returned at least
     * one item.
     */
    private var hasItems: Boolean = false

    /**
     * Holds the running catalog-opening job so repeated taps do not start parallel openings.
     */
    private var selectionJob: Job? = null

    override val viewType = 11

    /**
     * Keeps its initial 2 until markContentLoadedSuspend runs, so a view holder created before
     * then gets two columns.
     */
    private var columnCount: Int = 2

    override val isContentLoaded: Boolean
        get() = hasItems

    /**
     * Must run before updateContent and the binding methods rely on the adapter and the mode flag,
     * since both are set here.
     */
    override suspend fun markContentLoadedSuspend() {
        // A null mode or any value other than "titles" enables the related lookup, so null gives
        // true and "titles" gives false.
        showRelated =
            moduleConfiguration.mode == null || moduleConfiguration.mode != "titles"
        adapter = PublicationAdapter(this, moduleConfiguration.fillContainer)
        columnCount = if (Screen.isTablet()) {
            4
        } else {
            2
        }
        updateContent()
    }

    private val transformationDisplay: TransformationUnitDisplay = TransformationUnitDisplay()
    private val moduleTitleChecker: CheckModuleTitle = CheckModuleTitle()

    open suspend fun updateContent() {
        // Titles from the module configuration win over those of the region item; if neither is
        // set, setup is logged and abandoned.
        val titles = when {
            moduleConfiguration.titles != null -> moduleConfiguration.titles?.toTypedArray()
            regionItemConfiguration?.listOfTitles != null -> regionItemConfiguration?.listOfTitles?.toTypedArray()
            else -> null
        }
        if (titles == null) {
            Logging.error(
                this,
                "PublicationModule failed to setup with this configuration: $moduleConfiguration"
            )
            return
        }

        var provisionals: ProvisionalKt

        // A failed first lookup leaves the previous list, flag and adapter untouched.
        try {
            provisionals = kioskRepository.getProvisionals(titles)
        } catch (t: Throwable) {
            Logging.error(this, "PublicationModule failed to load its issues: $t")
            return
        }

        // When showRelated is false, the first lookup's items are shown as they are.
        if (!showRelated) {
            related = provisionals
            hasItems = related.provisionalItems.size > 0
            adapter?.submitList(related.provisionalItems)
            notifyModuleChanged()
            return
        }

        // Second lookup based on the payload of the first result
        // Without a first result there is nothing to relate to, and hasItems stays false.
        val item = provisionals.provisionalItems.firstOrNull() ?: return
        // This lookup sends the same titles plus the first item's payload and the configured tag,
        // limit and date filters.
        provisionals = try {
            kioskRepository.getRelatedProvisionals(
                titles,
                arrayOf(item.payload),
                moduleConfiguration.tags,
                moduleConfiguration.matchTags,
                moduleConfiguration.tagsCombinationMode,
                moduleConfiguration.limit,
                moduleConfiguration.dates
            )
        } catch (t: Throwable) {
            // On failure the method returns quietly, keeping whatever was shown before, even
            // though the first lookup succeeded.
            return
        }

        related = provisionals
        hasItems = related.provisionalItems.size > 0
        adapter?.submitList(related.provisionalItems)
        notifyModuleChanged()
    }

    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): PublicationViewHolder {
        // fillContainer selects the fullscreen layout; only the other layout gets the margin
        // decoration below.
        val inflatedView = if (moduleConfiguration.fillContainer) {
            layoutInflater.inflate(R.layout.publicationcomp_publication_module_fullscreen, parent, false)
        } else {
            layoutInflater.inflate(R.layout.publicationcomp_publication_module, parent, false)
        }
        val vh = PublicationViewHolder(inflatedView)
        vh.recyclerView.setGridColumns(columnCount)
        vh.recyclerView.setHasFixedSize(true)
        vh.recyclerView?.isNestedScrollingEnabled = true
        if (!moduleConfiguration.fillContainer) {
            addMarginDecoration(vh.recyclerView)
        }
        return vh
    }

    override fun bindViewHolder(holder: PublicationViewHolder, position: Int) {
        // Every bind attaches the same adapter instance, so a list submitted later shows up
        // without rebinding.
        holder.recyclerView.adapter = adapter
        moduleTitleChecker.check(moduleConfiguration.moduleTitle, holder.textView)
        holder.textView?.let {
            val context = holder.view.context
            applyTitleStyle(context, it)
        }
        moduleConfiguration.moduleBackgroundColour?.let {
            if (it.isNotEmpty()) {
                try {
                    // Color.parseColor throws IllegalArgumentException for strings it cannot read,
                    // such as a name it does not know, and that is logged instead of crashing the
                    // bind.
                    holder.constraintLayout.setBackgroundColor(Color.parseColor(it))
                } catch (e: IllegalArgumentException) {
                    Logging.error(this, "Parsing color error publication module")
                }
            }
        }
        if (holder.constraintLayout != null) {
            applyItemMargin(holder.constraintLayout)
        }
    }

    /**
     * Returns the configured left margin in pixels; the cast means the view's layout params must
     * be margin params.
     */
    private fun computeStartMargin(view: View): Int =
        (view.layoutParams as ViewGroup.MarginLayoutParams).let {
            transformationDisplay.toPixels(moduleConfiguration.leftMargin)
        }

    private fun applyItemMargin(view: View) {
        try {
            val topMargin: Int = transformationDisplay.toPixels(moduleConfiguration.marginAboveTitle)

            // Only the top margin is replaced; left, right and bottom keep the values already in
            // the params.
            with(view.layoutParams as ViewGroup.MarginLayoutParams) {
                setMargins(
                    leftMargin,
                    topMargin,
                    rightMargin,
                    bottomMargin
                )

            }
            // Setting the layout params again makes the view request a new layout so the changed
            // margin takes effect.
            view.layoutParams = view.layoutParams
        } catch (e: NumberFormatException) {
            Logging.error(this, "Parsing itemMargin error article teaser module")
        }
    }

    private fun applyTitleStyle(context: Context, view: TextView?) {
        // Styling is skipped when the view is null or its text is empty, so a blank title keeps
        // its layout defaults.
        if (view?.text?.isNotEmpty() == true) {
            try {
                view.textSize = moduleConfiguration.moduleTitleSize.toFloat()
                moduleConfiguration.moduleTitleFont?.let {
                    if (it.isNotEmpty()) {
                        LocalFonts().applyFont(context, it, view)
                    }
                }

                // The existing top margin is kept, falling back to 0 if the params are not margin
                // params.
                val topMarginCurr = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin
                    ?: 0

                val bottomMargin: Int = transformationDisplay.toPixels(moduleConfiguration.marginBelowTitle)
                val marginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
                marginLayoutParams.setMargins(
                    computeStartMargin(view),
                    topMarginCurr,
                    (view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
                    bottomMargin
                )

                view.layoutParams = marginLayoutParams
            } catch (e: Exception) {
                Logging.error(this, "Parsing custom title error publication module")
            }
        }
    }

    override fun onPublicationClick(item: ProvisionalKt.ProvisionalItem) {
        // A new job starts only when none exists or the previous one has finished, so taps during
        // an open are ignored.
        if (selectionJob == null || selectionJob?.isActive == false) {
            // The job belongs to the fragment's lifecycle scope and is cancelled with it; loading
            // is shown before the catalog opens and hidden after it returns.
            selectionJob = fragmentLifecycleScope.launch(Dispatchers.IO) {
                showLoading()
                openCatalogHelper.openCatalog(item, dialogHelper!!)
                hideLoading()
            }
        }
    }

    override fun onModuleAttached(holder: PublicationViewHolder) = Unit

    override fun onModuleDetached(holder: PublicationViewHolder) = Unit
}
