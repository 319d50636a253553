/*
 * Initialize gathers issues from the kiosk repository into one adapter, and every bound view
 * holder shows that adapter in its grid. The grid's column count, spacing and cell colour are set
 * once, when the holder is created. Taps come back through the ProvisionalItemListener callback,
 * which opens the issue on an IO coroutine.
 */
package dk.velrotor.archive_teaser

import android.graphics.Color
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.json.modules.ArchiveTeaserModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.utils.extensions.setGridColumns
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import dk.velrotor.archive.ArchiveAdapter
import dk.velrotor.archive.ProvisionalItemListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDate

/**
 * The region's issues of this day some years ago: for each number in "years" (comma-separated),
 * those published within "deviation_days" days of the date that many years back, newest first, in
 * a grid of covers; a tap opens the issue. Shown only when there are such issues.
 */
class ArchiveTeaserModule(
    private val kioskRepository: KioskRepository,
    private val openCatalogHelper: OpenCatalogHelper
) : VLModule<ArchiveTeaserViewHolder, ArchiveTeaserModuleConfiguration>(), ProvisionalItemListener {

    /**
     * A single adapter serves the module's whole life: initialize fills it and each bound holder
     * attaches it, so a new holder shows the loaded list without loading again.
     */
    private val adapter = ArchiveAdapter(this)

    override val viewType: Int = 15

    override suspend fun initialize() {
        // Without region titles there is nothing to query, and the early return also skips
        // submitList and markContentLoaded.
        val titles = regionItemConfiguration?.listOfTitles?.toTypedArray() ?: return
        // Surrounding spaces are trimmed: " 3 " gives 3. A missing or unparsable value gives 0, so
        // only the exact day counts.
        val deviation = moduleConfiguration.deviationDays?.trim()?.toLongOrNull() ?: 0L
        val found = mutableListOf<ProvisionalKt.ProvisionalItem>()
        // Unparsable entries are dropped, so "1, 5,x" gives 1 and 5. The !in check below skips any
        // item equal to one already collected, so overlapping spans add nothing twice.
        moduleConfiguration.years?.split(",")?.mapNotNull { it.trim().toLongOrNull() }?.forEach { years ->
            val day = LocalDate.now().minusYears(years)
            // LocalDate.toString gives yyyy-MM-dd, and the filter compares it with publicationDate
            // as plain strings.
            val earliest = day.minusDays(deviation).toString()
            // With deviation 3 and two titles, the span is 7 days and the limit is (2·3+1)·2 = 14
            // issues, all on or before day + 3. A failure for one year is logged and the other
            // years still load.
            try {
                // The newest issues up to the last day of the span, at most one a title a day
                kioskRepository.getProvisionals(titles, day.plusDays(deviation).toString(), ((2 * deviation + 1) * titles.size).toInt())
                    .provisionalItems.filterTo(found) { it.publicationDate >= earliest && it !in found }
            } catch (e: Exception) {
                Logging.error(this, "Loading the issues of $years years ago failed", e)
            }
        }
        // The list is sorted once all years are merged, so it runs newest first across every year.
        val items = found.sortedByDescending { it.publicationDate }
        // submitList is called on the main thread because the adapter updates the attached
        // RecyclerView.
        withContext(Dispatchers.Main) { adapter.submitList(items) }
        // An empty result is reported as no content.
        markContentLoaded(items.isNotEmpty())
    }

    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): ArchiveTeaserViewHolder {
        val holder = ArchiveTeaserViewHolder(layoutInflater.inflate(R.layout.archive_teaser_module, parent, false))
        // Four columns on tablets, two on phones.
        holder.list.setGridColumns(if (Screen.isTablet()) 4 else 2)
        addMarginDecoration(holder.list)
        // item_margin, converted to pixels, becomes the right offset of every cell. Without it,
        // only the module margin decoration applies.
        moduleConfiguration.itemMargin?.let { TransformationUnitDisplay().toPixels(it) }?.let { margin ->
            holder.list.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect.right = margin
                }
            })
        }
        // An empty string skips parsing. An invalid colour is logged and left out rather than
        // failing holder creation.
        val colour = try {
            moduleConfiguration.moduleItemBackgroundColour?.takeIf { it.isNotEmpty() }?.let { Color.parseColor(it) }
        } catch (e: IllegalArgumentException) {
            Logging.error(this, "Parsing the item colour of the archive teaser failed", e)
            null
        }
        colour?.let {
            // The colour is set on each cell as it attaches, so recycled and new cells alike get
            // it; detaching undoes nothing.
            holder.list.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewAttachedToWindow(view: View) = view.setBackgroundColor(it)
                override fun onChildViewDetachedFromWindow(view: View) = Unit
            })
        }
        return holder
    }

    override fun bindViewHolder(holder: ArchiveTeaserViewHolder, position: Int) {
        CheckModuleTitle().check(moduleConfiguration.moduleTitle, holder.title)
        holder.list.adapter = adapter
    }

    override fun onModuleAttached(holder: ArchiveTeaserViewHolder) {}

    override fun onModuleDetached(holder: ArchiveTeaserViewHolder) {}

    override fun onItemClicked(item: ProvisionalKt.ProvisionalItem) {
        showLoading()
        // The loading indicator is shown on the calling thread, and hideLoading runs on the IO
        // coroutine once openCatalog returns.
        fragmentLifecycleScope.launch(Dispatchers.IO) {
            openCatalogHelper.openCatalog(item, dialogHelper!!)
            hideLoading()
        }
    }
}
