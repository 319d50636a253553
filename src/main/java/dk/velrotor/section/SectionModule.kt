package dk.velrotor.section

import android.view.LayoutInflater
import android.view.ViewGroup
import com.velrotor.reader.R
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.ProvisionalSectionFrontPage
import com.velrotor.reader.base.model.json.modules.SectionModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import dk.velrotor.newest_issue.SectionFrontPageAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The sections of the newest issue of the module's titles (the region's when it names none), as
 * a strip of their front pages; a tap opens the issue at that section's page. As in the newest
 * issue module, an issue with one front page has no sections; with autoHide such an issue leaves
 * the module hidden. itemMargin is the space below the strip.
 */
open class SectionModule(
    private val kioskRepository: KioskRepository,
    private val openCatalogHelper: OpenCatalogHelper
) : VLModule<SectionViewHolder, SectionModuleConfiguration>(), SectionFrontPageAdapter.SectionFrontPageListener {

    override val viewType: Int = 16

    private val adapter = SectionFrontPageAdapter(this)
    private var provisionalItem: ProvisionalKt.ProvisionalItem? = null
    private var sections: List<ProvisionalSectionFrontPage> = emptyList()
    private var job: Job? = null

    override suspend fun initialize() {
        val titles = (moduleConfiguration.titles ?: regionItemConfiguration?.listOfTitles)?.toTypedArray() ?: return
        val item = try {
            kioskRepository.getProvisional(titles).provisionalItems.firstOrNull()
        } catch (e: Exception) {
            Logging.debug(this, "SectionModule failed to load the newest issue")
            null
        } ?: return
        provisionalItem = item
        sections = if (item.frontPages.size > 1) item.frontPages else emptyList()
        markContentLoaded(sections.isNotEmpty() || !moduleConfiguration.autoHide)
    }

    /** A pull reloads the sections of the newest issue, as the other issue modules reload theirs. */
    override fun onSwipeToRefresh() {
        fragmentLifecycleScope.launch(Dispatchers.IO) {
            initialize()
            withContext(Dispatchers.Main) { adapter.submitList(sections) }
        }
    }

    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): SectionViewHolder {
        val holder = SectionViewHolder(layoutInflater.inflate(R.layout.section_module, parent, false))
        addMarginDecoration(holder.strip)
        return holder
    }

    override fun bindViewHolder(holder: SectionViewHolder, position: Int) {
        // Modules of this type share holders, so each bind sets its own strip.
        holder.strip.adapter = adapter
        CheckModuleTitle().check(moduleConfiguration.moduleTitle, holder.title)
        holder.title.textSize = moduleConfiguration.moduleTitleSize.toFloat()
        LocalFonts().applyFont(holder.view.context, moduleConfiguration.moduleTitleFont, holder.title)
        moduleConfiguration.itemMargin?.let {
            (holder.strip.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = TransformationUnitDisplay().toPixels(it)
        }
        adapter.submitList(sections)
    }

    override fun onItemClick(position: Int, item: ProvisionalSectionFrontPage) {
        val issue = provisionalItem ?: return
        // One open at a time, as in the other issue modules.
        if (job == null || job?.isActive == false) {
            job = fragmentLifecycleScope.launch(Dispatchers.IO) {
                showLoading()
                openCatalogHelper.openCatalog(issue, dialogHelper!!, item.pageNumber)
                hideLoading()
            }
        }
    }

    override fun onImageReady() {}

    override fun onModuleAttached(holder: SectionViewHolder) {}

    override fun onModuleDetached(holder: SectionViewHolder) {}
}
