/*
 * Shows a grid of provisional issues for the regions set on a tab and lets the user jump to a day
 * with a Material date picker. initialize picks the column count, reads the region ids, makes a
 * first fetch, then looks up the earliest and latest dates for the selected region's titles. Every
 * fetch merges into one shared list kept newest first, and updateAdapterList hands a copy of it to
 * the adapter. Picking a day, or scrolling to the end of the grid, fetches on the IO dispatcher
 * and refreshes the grid on the main thread, and tapping an item opens its catalog.
 */
package dk.velrotor.archive

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.CompositeDateValidator
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.json.modules.ArchiveModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.repository.GetDatesFromTitles
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Screen
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.Instant
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter

/**
 * Serves as the listener of its own adapter, so taps on grid items reach onItemClicked.
 */
class ArchiveModule(
    private val kioskRepository: KioskRepository,
    private val appResources: AppResources,
    private val openCatalogHelper: OpenCatalogHelper
) : VLModule<ArchiveModuleViewHolder, ArchiveModuleConfiguration>(), ProvisionalItemListener {

    /**
     * Holds the earliest date as first and the latest as second. As a lateinit, it throws if read
     * before initialize assigns it.
     */
    private lateinit var latestAndEarliestDatesToSearch: Pair<String, String>
    /**
     * Must be set before titlesToSearch is first read, which happens in initialize.
     */
    lateinit var userPreferences: UserPreferences
    private var moduleViewType = 6
    /**
     * Shared by every fetch: it only grows, holds no two equal items and stays sorted newest
     * first. It is changed and read on the main thread.
     */
    private var provisionalItems = arrayListOf<ProvisionalKt.ProvisionalItem>()
    /**
     * Created on first use, so every bind attaches the same adapter instance.
     */
    private val archiveItemAdapter by lazy {
        ArchiveAdapter(this)
    }
    /**
     * Filled in initialize and sent as the region list with every fetch.
     */
    var regionIds = emptyArray<String>()
    /**
     * Formats in UTC as yyyy-MM-dd, the form sent to the repository and compared with
     * publicationDate.
     */
    private val availableDateFormat: DateTimeFormatter = DateHelper.getDateTimeFormatter("yyyy-MM-dd").withZone(ZoneOffset.UTC)
    /**
     * Formats the label of the date button after a pick, in UTC so it matches the picker's day.
     */
    private val displayDateFormat: DateTimeFormatter = DateHelper.getDateTimeFormatter("eeee dd. MMMM").withZone(ZoneOffset.UTC)
    /**
     * Two on phones. initialize raises it to 3 or 4 on tablets, and each bind reads it for the
     * grid.
     */
    var columnCount = 2
    private var earliestDate = ""
    private var latestDate = ""
    private val earliestDateLiveData: MutableLiveData<String?> = MutableLiveData("");
    private val latestDateLiveData: MutableLiveData<String?> = MutableLiveData("");

    // Titles of the last region whose id matches the region selected for this tab
    private val titlesToSearch: List<String> by lazy {
        // The lookup needs tabbarItemConfiguration to be set. Being lazy, the region is read once,
        // so a later change of selection is not seen.
        val regionId =
            userPreferences.getSelectedRegionId(tabbarItemConfiguration?.tabbarId!!)
        // Stays empty when no region id matches.
        var titles: MutableList<String> = mutableListOf()
        tabbarItemConfiguration?.region?.forEach { regionConfig ->
            if (regionConfig.id == regionId) {
                titles = regionConfig.listOfTitles as MutableList<String>
            }
        }
        titles
    }

    // The value is always 6.
    override val viewType: Int
        get() = moduleViewType

    /**
     * The arguments are swapped, so sorting with this gives descending order and the newest
     * publication date comes first.
     */
    class ProvisionalDateComparator : Comparator<ProvisionalKt.ProvisionalItem> {
        override fun compare(o1: ProvisionalKt.ProvisionalItem, o2: ProvisionalKt.ProvisionalItem): Int {
            return compareValues(o2.publicationDate, o1.publicationDate)
        }
    }

    /**
     * Falls back to 14 when maximumDays is not configured. Each fetch sends it as the item limit.
     */
    private val articleLimit: Int
        get() {
            var limitArticleArchive = 14
            try {
                if (moduleConfiguration.maximumDays != null) {
                    limitArticleArchive = moduleConfiguration.maximumDays!!
                }
            } catch (e: NumberFormatException) {
                Logging.error(
                    this,
                    "Parsing limitArticleArchive error archive module"
                )
            }
            return limitArticleArchive
        }

    /**
     * Parses text in the yyyy-MM-dd form, formats it back as "dd" and reads that as an int, so a
     * day of 05 gives 5. It returns 0 for "N/A" or text that cannot be parsed.
     */
    private fun parseDay(date: String): Int {
        var day = 0;
        if (date != "N/A") {
            try {
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                val df: DateFormat = SimpleDateFormat("dd")
                day = Integer.parseInt(df.format(sdf.parse(date)))
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        return day
    }

    /**
     * Works like parseDay but reads the "MM" part, giving 1 to 12 for a parsable date and 0
     * otherwise.
     */
    private fun parseMonth(date: String): Int {
        var month = 0;
        if (date != "N/A") {
            try {
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                val df: DateFormat = SimpleDateFormat("MM")
                month = Integer.parseInt(df.format(sdf.parse(date)))
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        return month
    }

    /**
     * Works like parseDay but reads the "yyyy" part, giving 0 for "N/A" or unparsable text.
     */
    private fun parseYear(date: String): Int {
        var year = 0;
        if (date != "N/A") {
            try {
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                val df: DateFormat = SimpleDateFormat("yyyy")
                year = Integer.parseInt(df.format(sdf.parse(date)))
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        return year
    }

    override suspend fun initialize() {
        setRefreshing(false)

        try {
            //check if we need to handle scaling for larger devices
            if (Screen.isTablet()) {
                // The column count is chosen from the orientation at the time of initialize only.
                val configuration =
                    ContextHolder.getInstance().context.resources.configuration
                columnCount = if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    3
                } else {
                    4
                }
            }
            regionIds = regionItemConfiguration?.listOfTitles?.toTypedArray() ?: emptyArray()
            // With no regions it logs and returns before any fetch or date lookup. The dates then
            // stay unassigned and markContentLoaded is never called.
            if (regionIds.isEmpty()) {
                Logging.error(
                    this,
                    "ArchiveModule failed to setup with this " +
                            "configuration: $moduleConfiguration"
                )
                return
            } else {
                // The first fetch sends the literal text "tomorrow" where later fetches send a
                // yyyy-MM-dd date.
                fetchProvisionalsForDate("tomorrow")
            }
        } catch (exception: Exception) {
            Logging.error(this, "ArchiveModule failed to load its issues: $exception")
            return
        }

        try {
            // This is the first read of titlesToSearch, which runs its lazy lookup. If getDates
            // throws, the exception is swallowed and content is not marked loaded.
            latestAndEarliestDatesToSearch = GetDatesFromTitles().getDates(titlesToSearch, appResources)
            earliestDate = latestAndEarliestDatesToSearch.first
            earliestDateLiveData.postValue(earliestDate)
            latestDate = latestAndEarliestDatesToSearch.second
            latestDateLiveData.postValue(latestDate)
            // Called once the dates are known, so the date picker can always read them.
            markContentLoaded()
        } catch (exception: Exception) {
        }
    }

    /**
     * A non-empty dateFromProvisional wins over the epoch millis. The scroll-to-end path passes 0L
     * with the oldest item's date, so it loads older items without moving the grid or relabelling
     * the button.
     */
    private fun newDateSelected(
        date: Long,
        dateFromProvisional: String,
        viewHolder: ArchiveModuleViewHolder
    ) {
        fragmentLifecycleScope.launch(Dispatchers.IO) {
            showLoading()
            val instant = Instant.ofEpochMilli(date)
            val dateString =
                dateFromProvisional.takeIf { it.isNotEmpty() } ?: availableDateFormat.format(instant)
            // This merges into the shared list instead of replacing it, so earlier days stay in
            // the grid.
            fetchProvisionalsForDate(dateString)
            withContext(Dispatchers.Main) {
                updateAdapterList()
                if (dateFromProvisional.isEmpty()) {
                    // Only a picked day updates the button label and scrolls the grid to that
                    // day's first item.
                    viewHolder.actionButton?.text = displayDateFormat.format(instant)
                    scrollToProvisional(instant, viewHolder)
                }
            }
            hideLoading()
        }
    }

    /**
     * It finds the first item whose publicationDate equals the UTC yyyy-MM-dd form of the instant.
     * With no match it finds -1 and does not scroll.
     */
    private fun scrollToProvisional(instant: Instant, viewHolder: ArchiveModuleViewHolder) {
        // Scroll recycler view to the selected date:
        val selectedDateFormated: String = availableDateFormat.format(instant)
        val scrollTo = provisionalItems.indexOfFirst { item ->
            item.publicationDate == selectedDateFormated
        }
        if (scrollTo > -1) {
            viewHolder.moduleList?.scrollToPosition(scrollTo)
        }
    }

    /**
     * The date argument only becomes the picker's title. The selectable range comes from
     * latestAndEarliestDatesToSearch.
     */
    private fun showDatePicker(date: String, viewHolder: ArchiveModuleViewHolder) {
        val builder: MaterialDatePicker.Builder<Long> = MaterialDatePicker.Builder.datePicker()
        val constraintsBuilder: CalendarConstraints.Builder = CalendarConstraints.Builder()

        // The earliest date's UTC midnight, the picker's own time for a day, so that day can be
        // picked.
        val startCalender = DateHelper.utcDay()
        // The end starts as the current local time. The set call below changes only its year,
        // month and day.
        val endCalender = Calendar.getInstance()

        builder.setTheme(R.style.DatePickerTheme)
        builder.setTitleText(date)

        // latestAndEarliestDatesToSearch is assigned in initialize before the module is shown.
        latestAndEarliestDatesToSearch.apply {
            // Calendar months are zero-based, hence the minus one. The parse helpers return 0 for
            // "N/A" or unparsable text. The end's time of day stays at the current time.
            startCalender.set(parseYear(first), parseMonth(first) - 1, parseDay(first) )
            endCalender.set(parseYear(second), parseMonth(second) - 1, parseDay(second))
        }

        // The start and end bound the months the calendar shows. The validator below decides which
        // days can be picked.
        constraintsBuilder.setStart(startCalender.timeInMillis)
        constraintsBuilder.setEnd(endCalender.timeInMillis)
        // Both bounds hold: no day before the earliest date, none after today.
        constraintsBuilder.setValidator(CompositeDateValidator.allOf(listOf(
            DateValidatorPointForward.from(startCalender.timeInMillis), DateValidatorPointBackward.now())))
        builder.setCalendarConstraints(constraintsBuilder.build())

        val picker: MaterialDatePicker<Long> = builder.build()
        // Needs fragmentManager to be non-null.
        picker.show(fragmentManager!!, null)

        // Action listener to load and show the selected date:
        picker.addOnPositiveButtonClickListener {
            newDateSelected(it, "", viewHolder)
        }
    }

    private fun updateAdapterList() {
        // A fresh copy is submitted each time, so the adapter never holds the list that later
        // fetches change.
        val newList: MutableList<ProvisionalKt.ProvisionalItem> = provisionalItems.toMutableList();
        archiveItemAdapter.submitList(newList)
    }

    /**
     * The repository gets the region ids, the date text and articleLimit.
     */
    private suspend fun fetchProvisionalsForDate(date: String) {
        val response = kioskRepository.getProvisionals(regionIds, date, articleLimit)
        // The list is changed on the main thread, where it is read.
        withContext(Dispatchers.Main) { response.provisionalItems?.let {
            for (item in it) {
                // contains compares by equals, so an item returned by two fetches is kept once.
                if (!provisionalItems.contains(item)) {
                    provisionalItems.add(item)
                }
            }
            if (provisionalItems.size > 1) {
                provisionalItems.sortWith(ProvisionalDateComparator())
            }
        } }
    }

    override fun bindViewHolder(holder: ArchiveModuleViewHolder, position: Int) {
        val ctx = holder.rootView.context

        if (moduleConfiguration.maximumDays != null) {
            // The content layout is hidden whenever maximumDays is configured and shown otherwise.
            holder.contentLayout!!.visibility = View.GONE
        } else {
            holder.contentLayout!!.visibility = View.VISIBLE
        }
        // The layout manager is replaced on every bind, using the current columnCount.
        holder.moduleList?.layoutManager = GridLayoutManager(ctx, columnCount)
        holder.moduleList?.adapter = archiveItemAdapter
        holder.moduleList?.addOnScrolledToEndGridManager {
            // Older days load at the end of the grid unless archive is explicitly false. Because
            // the list is sorted newest first, last() is the oldest item.
            if (moduleConfiguration.archive == null || moduleConfiguration.archive != false) {
                val lastItem = provisionalItems.last()
                newDateSelected(0L, lastItem.publicationDate, holder)
            }
        }

        updateAdapterList()

        // Set latest date (the newest) on button:
        val firstProvisionalItem = provisionalItems.firstOrNull()
        val firstDate = firstProvisionalItem?.formattedPublicationDate
        holder.actionButton?.text = firstDate
        holder.actionButton?.setOnClickListener {
            // With no items firstDate is null, and a tap opens no picker.
            firstDate?.let {
                showDatePicker(it, holder )
            }
        }
    }

    override fun onModuleAttached(holder: ArchiveModuleViewHolder) {

    }

    override fun onModuleDetached(holder: ArchiveModuleViewHolder) {
    }

    override fun createViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): ArchiveModuleViewHolder {
        val view =
            layoutInflater.inflate(R.layout.module_archive, parent, false)
        return ArchiveModuleViewHolder(view)
    }

    override fun onItemClicked(provisionalItem: ProvisionalKt.ProvisionalItem) {
        // Loading is shown on the calling thread before the catalog opens on the IO dispatcher. It
        // needs dialogHelper to be non-null.
        showLoading()
        fragmentLifecycleScope.launch(Dispatchers.IO) {
            openCatalogHelper.openCatalog(provisionalItem, dialogHelper!!)
            hideLoading()
        }
    }
}
