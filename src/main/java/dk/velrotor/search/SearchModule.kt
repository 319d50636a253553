package dk.velrotor.search

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.SearchView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.CompositeDateValidator
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.model.SearchResult
import com.velrotor.reader.base.model.json.modules.SearchModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.network.api.ContentApi
import com.velrotor.reader.base.network.repository.GetDatesFromTitles
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Replace
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.utils.StringHelper
import com.velrotor.reader.base.utils.extensions.addGridSpacing
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchModule(
    private val appResources: AppResources,
    private val contentApi: ContentApi,
    private val openCatalogHelper: OpenCatalogHelper,
) : VLModule<SearchModuleViewHolder, SearchModuleConfiguration>(), SearchResultAdapter.SearchResultListener {

    /**
     * Only one open runs at a time; selections made while this job is active are dropped.
     */
    private var searchJob: Job? = null  // Job that opens the selected search result
    lateinit var userPreferences: UserPreferences
    private var columnCount: Int = 1
    private var hasMoreResults: Boolean = true
    private lateinit var latestAndEarliestDatesToSearch: Pair<String, String>

    private var offset: Int = 0
    private var moduleViewType: Int = 7
    private var query: String = ""

    /**
     * Needs userPreferences and a tabbar id before first use; yields an empty list when no region
     * has the selected id.
     */
    private val titlesToSearch: List<String> by lazy {
        val regionId = userPreferences.getSelectedRegionId(tabbarItemConfiguration?.tabbarId!!)

        // The last region matching the selected id wins
        var titles: MutableList<String> = ArrayList()
        tabbarItemConfiguration?.region?.forEach {
            if (it.id == regionId) {
                titles = it.listOfTitles as MutableList<String>
            }
        }
        titles
    }

    override val viewType: Int
        get() = moduleViewType

    private val searchAdapter = SearchResultAdapter(this)

    /**
     * Builds the search URL for one page. The query is trimmed and then URI-encoded; the titles
     * are joined with commas and encoded as one value, so "a" and "b" become "a%2Cb". At most 60
     * results are asked for per page.
     */
    private fun buildUrl(query: String, offset: Int): String {
        val encodedQuery = query.trim().let {
            Uri.encode(it)
        }
        val limit = 60
        val language = StringHelper.getLanguage()

        val replaceSearchUrl = Replace.`in`(appResources.getString(R.string.url_search))
        URLHelper.replaceDefaults(replaceSearchUrl)
        replaceSearchUrl.replace("QUERY", encodedQuery)
        // dateFrom and dateTo stay empty until the title dates have loaded.
        replaceSearchUrl.replace("DATE_FROM", dateFrom)
        replaceSearchUrl.replace("DATE_TO", dateTo)
        replaceSearchUrl.replace("CUSTOMER", "")
        replaceSearchUrl.replace("CATALOG", "")
        replaceSearchUrl.replaceInt("OFFSET", offset)
        replaceSearchUrl.replace("TITLES", Uri.encode(titlesToSearch.joinToString(",")))
        replaceSearchUrl.replace("LANGUAGE", language)
        replaceSearchUrl.replaceInt("LIMIT", limit)

        return replaceSearchUrl.build().toString()
    }

    /**
     * Returns the day from a "yyyy-MM-dd" string; "N/A" passes through, and unparseable input also
     * gives "N/A".
     */
    private fun formatDay(input: String?): String {
        return if (input != "N/A") {
            try {
                val inputDate = SimpleDateFormat("yyyy-MM-dd")
                val outputDate = SimpleDateFormat("dd")
                outputDate.format(inputDate.parse(input))
            } catch (e: ParseException) {
                e.printStackTrace()
                "N/A"
            }
        } else {
            "N/A"
        }
    }

    /**
     * Turns "yyyy-MM-dd" into "dd-MM-yyyy" for the date buttons; "N/A" in or unparseable input
     * gives "N/A".
     */
    private fun formatDayMonthYear(input: String?): String {
        return if (input != "N/A") {
            try {
                val inputDate = SimpleDateFormat("yyyy-MM-dd")
                val outputDate = SimpleDateFormat("dd-MM-yyyy")
                outputDate.format(inputDate.parse(input))
            } catch (e: ParseException) {
                e.printStackTrace()
                "N/A"
            }
        } else {
            "N/A"
        }
    }

    private fun formatMonth(input: String?): String {
        return if (input != "N/A") {
            try {
                val inputDate = SimpleDateFormat("yyyy-MM-dd")
                val outputDate = SimpleDateFormat("MM")
                outputDate.format(inputDate.parse(input))
            } catch (e: ParseException) {
                e.printStackTrace()
                "N/A"
            }
        } else {
            "N/A"
        }
    }

    private fun formatYear(input: String?): String {
        return if (input != "N/A") {
            try {
                val inputDate = SimpleDateFormat("yyyy-MM-dd")
                val outputDate = SimpleDateFormat("yyyy")
                outputDate.format(inputDate.parse(input))
            } catch (e: ParseException) {
                e.printStackTrace()
                "N/A"
            }
        } else {
            "N/A"
        }
    }

    /**
     * Hides the container when isLoading is true and shows it otherwise.
     * Nothing happens if the holder has no container.
     */

    private fun setGroupVisibility(holder: SearchModuleViewHolder, isLoading: Boolean) {
        // After results arrive the container is hidden, and any text change shows it again.
        if (isLoading)
            holder.container?.visibility = View.GONE
        else
            holder.container?.visibility = View.VISIBLE
    }

    // Hides the soft keyboard shown for the search view
    private fun hideSoftInput(searchView: SearchView) {
        val inputMethodManager = searchView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(searchView.windowToken, 0)
    }

    override suspend fun initialize() {
        super.initialize()
        setRefreshing(false)
        // Tablets show results in two columns; everything else keeps one.
        if (Screen.isTablet()) {
            columnCount = 2
        }
    }

    /**
     * Both hold "yyyy-MM-dd" strings, as sent in the search URL.
     */
    private var dateFrom = ""
    private var dateTo = ""
    /**
     * The labels start at "N/A", so the date buttons show "N/A" and ignore clicks until real dates
     * arrive.
     */
    private var dateFromLabel = MutableLiveData("N/A")
    private var dateToLabel = MutableLiveData("N/A")

    private fun updateDateFrom(date: Long, holder: SearchModuleViewHolder) {
        // The picker's millis are a UTC midnight, so they are formatted in UTC.
        this.dateFrom = SimpleDateFormat("yyyy-MM-dd").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)
        holder.dateFromButton?.text = formatDayMonthYear(this.dateFrom)
    }

    private fun updateDateTo(date: Long, holder: SearchModuleViewHolder) {
        this.dateTo = SimpleDateFormat("yyyy-MM-dd").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)
        holder.dateToButton?.text = formatDayMonthYear(this.dateTo)
    }

    /**
     * Searches for the query from the current offset and shows the results.
     * Queries shorter than 2 characters are ignored.
     * The search runs in the background with a loading indicator; the results are shown on the main thread,
     * and offset and hasMoreResults are updated for loading the next page.
     * A failed search is logged.
     */

    private fun performSearch(query: String, holder: SearchModuleViewHolder) {
        // Shorter queries leave the results and the paging state unchanged.
        if (query.length < 2) {
            return
        }

        fragmentLifecycleScope.launch(Dispatchers.Default) {
            // Uses the current offset, so the first search after a text change starts at 0 and
            // later calls fetch the next page.
            val searchUrl = buildUrl(query, offset)
            Logging.debug(this, "** searchUrl: {$searchUrl}")
            showLoading()
            try {
                val searchResult = contentApi.search(searchUrl)
                Logging.debug(this, "** search results: {${searchResult.results.size}}")
                withContext(Dispatchers.Main) {
                    // Update the search view.
                    searchAdapter.updateItems(searchResult.results)
                    setGroupVisibility(holder, true)
                    if (searchResult.nextOffset != null) {
                        // We have more to load
                        hasMoreResults = true
                        offset = searchResult.nextOffset!!
                    } else {
                        // No next offset means the last page was reached, so scrolling stops
                        // searching.
                        hasMoreResults = false
                    }
                }
            } catch (e: Exception) {
                Logging.error(this, "Search failed", e)
                Logging.debug(this, "** search failed: {$e}")
            }
            // Runs even when the search fails, because the exception is caught above.
            hideLoading()
        }
    }

    /**
     * Creates the view holder.
     * In the background it fetches the earliest and latest dates of the titles to search,
     * uses them as dateFrom and dateTo and posts them to the date labels.
     */

    override fun createViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): SearchModuleViewHolder {

        // Started before the view is inflated. The first date is the earliest and is used as
        // dateFrom; the second is the latest and is used as dateTo.
        fragmentLifecycleScope.launch(Dispatchers.Default) {
            latestAndEarliestDatesToSearch = GetDatesFromTitles().getDates(titlesToSearch, appResources)
            dateFrom = latestAndEarliestDatesToSearch.first
            dateTo = latestAndEarliestDatesToSearch.second
            // The pair is assigned before the labels change, so a button only leaves "N/A" once
            // the pickers can read it.
            dateFromLabel.postValue(dateFrom)
            dateToLabel.postValue(dateTo)
        }

        val view = layoutInflater.inflate(
            R.layout.search_module,
            parent,
            false
        )

        val holder = SearchModuleViewHolder(view)
        holder.messageView?.text =
            appResources.getString(R.string.search_message)
        return holder
    }

    /**
     * Binds the holder: observes the date labels, sets a list or grid layout depending on the column count,
     * opens a date picker when a date button is clicked, loads more results when the list is scrolled to the end,
     * sets the adapter and sets up the search view.
     */


    override fun bindViewHolder(holder: SearchModuleViewHolder, position: Int) {
        val context = holder.rootView.context
        observeDateLabels(holder)

        if (columnCount == 1)
             holder.resultsList?.layoutManager = (LinearLayoutManager(context))
        else
            holder.resultsList?.layoutManager = (GridLayoutManager(context, columnCount))

        holder.dateFromButton?.setOnClickListener {
            // Guards the picker, which reads latestAndEarliestDatesToSearch, until the dates have
            // loaded.
            if (holder.dateFromButton?.text != "N/A") {
                showDateFromPicker(holder)
            }
        }

        holder.dateToButton?.setOnClickListener {
            if (holder.dateToButton?.text != "N/A") {
                showDateToPicker(holder)
            }
        }

        // Loads the next page when the list is scrolled to the end and more results are available.
        holder.resultsList?.addOnScrolledToEnd {
            if (hasMoreResults) {
                // Uses the last submitted query, not the text now in the search view.
                performSearch(query, holder)
            }
        }

        holder.resultsList?.adapter = searchAdapter

        holder.resultsList?.addGridSpacing(columnCount)

        holder.searchView?.apply {
            // Expands the search view when it is clicked.
            setOnClickListener(SearchViewExpander(this))

            setupSearchView(this, holder)
        }
    }

    private fun observeDateLabels(holder: SearchModuleViewHolder) {
        dateFromLabel.observe(fragmentLifecycleOwner, Observer {
            if (!it.isNullOrEmpty()) {
                // The footer shows once the first from-date arrives.
                if (holder.footerView?.visibility == View.GONE)
                    holder.footerView?.visibility = View.VISIBLE
                holder.dateFromButton?.text = formatDayMonthYear(it)
            }
        })

        dateToLabel.observe(fragmentLifecycleOwner, Observer {
            if (!it.isNullOrEmpty()) {
                holder.dateToButton?.text = formatDayMonthYear(it)
            }
        })
    }

    private fun setupSearchView(searchView: SearchView, holder: SearchModuleViewHolder) {
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            /**
             * It sets the query variable to the query passed and calls performSearch function with the query and holder as arguments.
             * After that it calls hideSoftInput function to hide the keyboard.
             */
            override fun onQueryTextSubmit(query: String): Boolean {
                // Stored so later pages and opened results use the submitted query.
                this@SearchModule.query = query
                performSearch(query, holder)
                hideSoftInput(searchView)
                return true
            }

            /**
             * It sets offset to 0, clears search adapter items and previous total, sets hasMoreResults variable to true or false depending on the searchView's query is not empty, sets group visibility to false.
             */
            override fun onQueryTextChange(newText: String?): Boolean {
                // Any edit resets paging and clears the shown results. hasMoreResults stays false while
                // the field is empty, so scrolling does not search.
                offset = 0
                searchAdapter.updateItems(emptyList())
                searchView.setPreviousTotal(0)
                hasMoreResults = searchView.query.isNotEmpty()
                setGroupVisibility(holder, false)
                return true
            }
        })
    }

    private fun showDateFromPicker(holder: SearchModuleViewHolder) {

        val builder = MaterialDatePicker.Builder.datePicker()
        builder.setTheme(R.style.SearchDatePicker)
        val constraintsBuilder = CalendarConstraints.Builder()

        // The oldest date's UTC midnight, the picker's own time for that day, so that the oldest
        // date itself can be picked.
        val oldest = DateHelper.utcDay()
        val newest = Calendar.getInstance()

        // Calendar months are zero-based, hence the -1. The time of day stays at the current time,
        // since set only changes year, month and day.
        newest.set(formatYear(latestAndEarliestDatesToSearch.second).toInt(), formatMonth(latestAndEarliestDatesToSearch.second).toInt()-1, formatDay(latestAndEarliestDatesToSearch.second).toInt())
        oldest.set(formatYear(latestAndEarliestDatesToSearch.first).toInt(), formatMonth(latestAndEarliestDatesToSearch.first).toInt()-1, formatDay(latestAndEarliestDatesToSearch.first).toInt())


        // The picker can only move between the earliest and latest dates of the searched titles.
        constraintsBuilder.setEnd(newest.timeInMillis)
        constraintsBuilder.setStart(oldest.timeInMillis)
        constraintsBuilder.setValidator(DateValidatorPointForward.from(oldest.timeInMillis))

        builder.setCalendarConstraints(constraintsBuilder.build())
        val picker = builder.build()

        // Throws if the module has no fragment manager.
        picker.show(fragmentManager!!, null)

        // The listener is attached after show; a date can only be picked after the dialog appears.
        picker.addOnPositiveButtonClickListener(MaterialPickerOnPositiveButtonClickListener<Long> { date ->
            updateDateFrom(date, holder)
        })

    }

    private fun showDateToPicker(holder: SearchModuleViewHolder) {

        val builder = MaterialDatePicker.Builder.datePicker()
        builder.setTheme(R.style.SearchDatePicker)
        val constraintsBuilder = CalendarConstraints.Builder()

        val oldest = Calendar.getInstance()
        val newest = Calendar.getInstance()

        // Same bounds as the from-date picker, taken from the loaded title dates.
        newest.set(formatYear(latestAndEarliestDatesToSearch.second).toInt(), formatMonth(latestAndEarliestDatesToSearch.second).toInt()-1, formatDay(latestAndEarliestDatesToSearch.second).toInt())
        oldest.set(formatYear(latestAndEarliestDatesToSearch.first).toInt(), formatMonth(latestAndEarliestDatesToSearch.first).toInt()-1, formatDay(latestAndEarliestDatesToSearch.first).toInt())


        constraintsBuilder.setEnd(newest.timeInMillis)
        constraintsBuilder.setStart(oldest.timeInMillis)

        // The From date's UTC midnight, the picker's own time for that day, so it can be picked.
        val selectedDateFrom = DateHelper.utcDay()
        selectedDateFrom.set(formatYear(dateFrom).toInt(), formatMonth(dateFrom).toInt()-1, formatDay(dateFrom).toInt())

        // The To date can be neither before the From date nor after today.
        constraintsBuilder.setValidator(CompositeDateValidator.allOf(listOf(
            DateValidatorPointForward.from(selectedDateFrom.timeInMillis), DateValidatorPointBackward.now())))

        builder.setCalendarConstraints(constraintsBuilder.build())
        val picker = builder.build()

        picker.show(fragmentManager!!, null)

        picker.addOnPositiveButtonClickListener(MaterialPickerOnPositiveButtonClickListener<Long> { date ->
            updateDateTo(date, holder)
        })


    }

    /**
     * Called when the user selects search results.
     * Unless a previous selection is still being opened, it opens the catalog of the first result
     * in the background with a loading indicator, passing the query and the selected results along.
     */


    override fun onResultsSelected(searchResults: List<SearchResult>) {

        val searchResultSet = ModuleSearchResultSet(query, searchResults)
        // Throws on an empty list; only the first result's catalog is opened.
        val searchResult = searchResults.first()
        Logging.debug(this, "** onItemSelected First result {$searchResult}")
        if (searchJob == null || !searchJob!!.isActive) {
            searchJob = fragmentLifecycleScope.launch(Dispatchers.Default) {
        showLoading()
        // Throws if dialogHelper is null.
        openCatalogHelper.openCatalog(searchResult.customer, searchResult.catalogId, dialogHelper!!, searchResultSet = searchResultSet)
        hideLoading()
    }}}

    override fun onModuleAttached(holder: SearchModuleViewHolder) {}

    override fun onModuleDetached(holder: SearchModuleViewHolder) {}
}
