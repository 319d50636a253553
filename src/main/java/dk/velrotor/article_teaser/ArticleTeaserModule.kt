/*
 * Builds a module that shows a horizontal list of article teasers for one provisional catalog,
 * with optional narrated audio for matching articles. markContentLoadedSuspend creates the adapter
 * and starts a fetch, and onModuleReady starts one as well. getTeasersItems loads the provisional
 * catalog, then its teasers, then narrated articles on the IO dispatcher and hands the results to
 * the adapter. The loaded, adapter and provisionalItem fields are shared between that fetch,
 * bindViewHolder and the click handlers. Teaser clicks and the see-more link open the catalog
 * through openCatalogHelper.
 */
package dk.velrotor.article_teaser

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.NarratedArticle
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.model.json.modules.ArticleTeaserModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.VLModuleSnapHelper
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.network.repository.TeaserRepository
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class ArticleTeaserModule(
    private val appResources: AppResources,
    private val audioPlayerManager: AudioPlayerManager,
    private val teaserRepository: TeaserRepository,
    private val kioskRepository: KioskRepository,
    private val openCatalogHelper: OpenCatalogHelper,
    private val audioRepository: AudioRepository,
) : VLModule<ProvisionalViewHolder, ArticleTeaserModuleConfiguration>(),
    ArticleTeaserAdapter.ArticleTeaserListener {

    /**
     * Backs isContentLoaded. It is set true only after a list is submitted and false when no
     * teaser is valid; fetch failures leave it as it was.
     */
    private var loaded = false
    /**
     * Stays null until markContentLoadedSuspend creates it, so a fetch that finishes earlier calls
     * submitList on nothing and shows no teasers. Every bound holder shares this one instance.
     */
    private var adapter: ArticleTeaserAdapter? = null
    /**
     * First provisional item from the latest fetch. bindViewHolder and onTeaserClick dereference
     * it with !!, so they throw NullPointerException if it is used before a fetch has set it.
     */
    private var provisionalItem: ProvisionalKt.ProvisionalItem? = null
    /**
     * Only assigned here, so it stays 5 and viewType always reports 5.
     */
    private var maxVisibleItems = 5
    private val transformationUnitDisplay = TransformationUnitDisplay()
    private val checkModuleTitle = CheckModuleTitle()

    /**
     * Styles only a non-empty title. It keeps the existing top and right margins, takes the left
     * margin from getHorizontalMargin and the bottom margin from marginBelowTitle. Any exception
     * is logged and leaves the remaining styling unapplied. For example, the hard cast below
     * throws ClassCastException when the layout params are not MarginLayoutParams.
     */
    private fun applyCustomTitle(context: Context, textView: TextView?) {
        if (textView == null) {
            return
        }
        try {
            val title = textView.text
            if (!title.isNullOrEmpty()) {
                textView.textSize = moduleConfiguration.moduleTitleSize.toFloat()
                val moduleTitleFont: String? = moduleConfiguration.moduleTitleFont
                if (!moduleTitleFont.isNullOrEmpty()) {
                    LocalFonts().applyFont(context, moduleTitleFont, textView)
                }
                val topMargin = (textView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                val bottomMargin =
                    transformationUnitDisplay.toPixels(moduleConfiguration.marginBelowTitle)
                val params = textView.layoutParams as ViewGroup.MarginLayoutParams
                val rightMargin = (textView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
                params.setMargins(getHorizontalMargin(textView), topMargin, rightMargin, bottomMargin)
                textView.layoutParams = params
            }
        } catch (e: Exception) {
            Logging.debug(this, "Parsing custom title error article teaser module")
        }
    }

    /**
     * Replaces only the top margin with marginAboveTitle converted to pixels and keeps the other
     * three. Only NumberFormatException is caught here, so a ClassCastException from the cast
     * propagates to the caller.
     */
    private fun applyItemMargin(view: View) {
        try {
            val itemMargin = transformationUnitDisplay.toPixels(moduleConfiguration.marginAboveTitle)
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            val leftMargin = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
            val rightMargin = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
            val bottomMargin = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            params.setMargins(leftMargin, itemMargin, rightMargin, bottomMargin)
            view.layoutParams = params
        } catch (e: NumberFormatException) {
            Logging.debug(this, "Parsing itemMargin error article teaser module")
        }
    }

    /**
     * The view argument is not read. The result is the configured leftMargin in pixels, the same
     * value given to the snap helper in createViewHolder.
     */
    private fun getHorizontalMargin(view: View): Int {
        return transformationUnitDisplay.toPixels(moduleConfiguration.leftMargin)
    }

    @SuppressLint("CheckResult")
    private fun getTeasersItems() {
        // Fixed titles in the module configuration take priority over the region's list. When
        // neither exists, the method returns before launching anything, so stopRefreshing is not
        // called on this path.
        val arrayOfTitles = moduleConfiguration.titles?.toTypedArray()
            ?: regionItemConfiguration?.listOfTitles?.toTypedArray()
            ?: run {
                Logging.debug(
                    this,
                    "ArticleTeaserModule failed to setup with this configuration: $moduleConfiguration"
                )
                return
            }

        // Fetching runs on IO. Any failure from getProvisional or getTeasers ends the load, stops
        // the refresh indicator and leaves loaded unchanged.
        fragmentLifecycleScope.launch(Dispatchers.IO) {
            val kiosk = try {
                kioskRepository.getProvisional(arrayOfTitles)
            } catch (throwable: Throwable) {
                stopRefreshing()
                return@launch
            }

            val provisionalItems = kiosk.provisionalItems
            if(provisionalItems.isNullOrEmpty()) {
                stopRefreshing()
                return@launch
            }

            // Only the first provisional item is used. It is kept for bindViewHolder and
            // onTeaserClick, which both require it to be non-null.
            provisionalItem = provisionalItems.first()
            // A missing catalog or customer ends the coroutine here without calling
            // stopRefreshing.
            val catalog = provisionalItem?.catalog ?: return@launch
            val customer = provisionalItem?.customer ?: return@launch

            val teasers = try {
                teaserRepository.getTeasers(customer, catalog)
            } catch (throwable: Throwable) {
                stopRefreshing()
                return@launch
            }
            // Teasers failing isValid are dropped, and each remaining one is wrapped together with
            // appResources for the adapter.
            val list = teasers
                .filter { it.isValid() }
                .map { ArticleTeaserAdapter.TeaserItem(it, appResources) }

            // No valid teasers means the module is reported as not loaded and the refreshing
            // indicator stops.
            if (list.isEmpty()) {
                stopRefreshing()
                loaded = false
                notifyModuleChanged()
                return@launch
            }

            stopRefreshing()
            // If getNarratedArticles fails, the teasers are shown without narration.
            try {
                val narratedArticles = audioRepository.getNarratedArticles(customer, catalog)
                val filteredNarratedArticles = mutableListOf<NarratedArticle>()
                // Keep only the narrated articles whose title matches one of the shown teasers
                narratedArticles.mapNotNull { narratedArticle ->
                    list.forEach{ item ->
                        if (narratedArticle.title.equals(item.title)) {
                            filteredNarratedArticles.add(narratedArticle)
                        }
                    }
                }

                // Narrated articles are handed to the adapter before the teaser list is submitted.
                // Both calls run on the IO dispatcher.
                adapter?.updateNarratedArticles(filteredNarratedArticles)
                adapter?.submitList(list)
                loaded = true
            } catch (error: Exception) {
                //no narrated articles
                adapter?.submitList(list)
                loaded = true
            }

            notifyModuleChanged()
        }
    }

    override val viewType: Int
        get() = maxVisibleItems

    override val isContentLoaded: Boolean
        get() = loaded

    /**
     * Shows the refresh indicator, then fetches. This fetch runs independently of the one in
     * markContentLoadedSuspend, so two fetches can be in flight at once.
     */
    override fun onModuleReady() {
        showRefreshing()
        Logging.debug(this, "show refresh article teaser")
        getTeasersItems()
    }

    /**
     * Refresh is allowed only when the module configuration has no fixed titles, that is, when
     * titles come from the region configuration.
     */
    override fun canRefresh(): Boolean {
        return moduleConfiguration.titles == null
    }

    /**
     * Opens the catalog at the tapped teaser's page, with the teaser's view id, between
     * showLoading and hideLoading. provisionalItem and dialogHelper must both be non-null.
     */
    override fun onTeaserClick(position: Int, item: Teaser) {
        fragmentLifecycleScope.launch {
            showLoading()
            openCatalogHelper.openCatalog(
                provisionalItem!!, dialogHelper!!,
                item.pageNumber,
                viewId = item.getViewId()
            )
            hideLoading()
        }
    }

    /**
     * Playback is started on the IO dispatcher with ArticleView as the tracking source.
     */
    override fun onNarratedArticleClick(narratedArticle: NarratedArticle) {
        fragmentLifecycleScope.launch(Dispatchers.IO) {
            audioPlayerManager.playNarratedArticle(narratedArticle, AudioTrackingSource.ArticleView, dialogHelper, true)
        }
    }

    /**
     * Copies provisionalItem onto the holder so the see-more click set up in createViewHolder can
     * read it later. A colour string that Color.parseColor rejects is logged and leaves the
     * background unchanged. The title text is set before checkModuleTitle and applyCustomTitle
     * run, because applyCustomTitle styles only a non-empty title.
     */
    override fun bindViewHolder(holder: ProvisionalViewHolder, position: Int) {
        holder.provisionalItem = provisionalItem!!
        holder.recyclerView.adapter = adapter

        val colour = moduleConfiguration.moduleBackgroundColour
        if (!colour.isNullOrEmpty()) {
            try {
                holder.container.setBackgroundColor(Color.parseColor(colour))
            } catch (e: IllegalArgumentException) {
                Logging.debug(this, "parsing color error ArticleTeaserModule module")
            }

        }

        holder.titleView.text = moduleConfiguration.moduleTitle
        checkModuleTitle.check(moduleConfiguration.moduleTitle, holder.titleView)
        applyCustomTitle(holder.view.context, holder.titleView)
        applyItemMargin(holder.container)
    }

    companion object {
        private const val START_ACTIVITY_TAG = "startArticleActivity"
        /**
         * Passed as the viewId when the see-more link opens the catalog.
         */
        val tag: String
            get() = START_ACTIVITY_TAG
    }

    override fun createViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): ProvisionalViewHolder {
        val view = layoutInflater.inflate(LayoutResources.articleTeaserModule, parent, false)
        // The inflated layout must give recyclerView a LinearLayoutManager, since the cast below
        // throws ClassCastException otherwise.
        val holder = ProvisionalViewHolder(view)

        (holder.recyclerView.layoutManager as LinearLayoutManager).setInitialPrefetchItemCount(4)
        holder.recyclerView.setHasFixedSize(true)
        addMarginDecoration(holder.recyclerView)

        // The snap offset uses the same pixel value as the title's left margin.
        VLModuleSnapHelper(
            transformationUnitDisplay.toPixels(moduleConfiguration.leftMargin)
        ).attachToRecyclerView(holder.recyclerView)

        holder.subtitleView.text = appResources.getString(StringResources.seeMore)
        // holder.provisionalItem is read at click time, so bindViewHolder must have run first. The
        // catalog opens at page 0.
        holder.subtitleView.setOnClickListener() {
            fragmentLifecycleScope.launch {
                showLoading()
                openCatalogHelper.openCatalog(
                    holder.provisionalItem!!,
                    dialogHelper!!,
                    0,
                    viewId = tag
                )
                hideLoading()
            }
        }
        return holder
    }

    override fun onModuleAttached(holder: ProvisionalViewHolder) {}

    override fun onModuleDetached(holder: ProvisionalViewHolder) {}

    /**
     * Each call replaces the adapter, which previously bound holders keep until they are rebound.
     * getTeasersItems only launches the fetch, so content is marked loaded before any teasers
     * arrive.
     */
    override suspend fun markContentLoadedSuspend() {
        adapter = ArticleTeaserAdapter(appResources, this, this.moduleConfiguration)
        getTeasersItems()
        setContentLoaded(true)
    }
}
