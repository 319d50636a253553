/*
 * Asks a subclass to load more provisional items by publication date as the user scrolls a linear
 * RecyclerView near either end. Scrolling down near the bottom requests past items from the last
 * item's date, and scrolling up near the top requests future items from the first item's date. A
 * single lastRequestedDate, shared by both directions, blocks repeat requests for the same date;
 * once that date equals minDate or maxDate, onEdgeReached is called instead. Scroll offsets also
 * go to an optional listener, and dates and counts are read from whichever list setProvisionals
 * last supplied.
 */
package com.velrotor.reader.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.network.ApiDateDirections
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.ui.kioskcontent.KioskFragment

abstract class EndlessScrollListener(
    private val linearLayoutManager: LinearLayoutManager,
    private var provisionals: ArrayList<ProvisionalItem>,
    private val minDate: String,
    private val maxDate: String,
    private val position: Int
) : RecyclerView.OnScrollListener() {
    private var lastRequestedDate: String? = null
    /**
     * How many positions from the end or start count as near; tablets start loading earlier.
     */
    private val preloadDistance = if (Screen.isTablet()) 4 else 2
    private var scrollListener: KioskFragment.OnScrolledListener? = null

    /**
     * Number of loaded items sharing that publication date, passed as the request offset.
     */
    private fun countProvisionalsOn(published: String) = provisionals.count { published == it.getPublicationDate() }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val visibleItemCount = recyclerView.childCount
        val totalItemCount = linearLayoutManager.itemCount
        val firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()

        // Example: with 20 items, 5 laid out and distance 2, this fires once the first visible
        // position reaches 13, since 20 - 5 = 15 <= 13 + 2.
        if (totalItemCount - visibleItemCount <= firstVisibleItem + preloadDistance && provisionals.size > 0 && dy > 0) {
            val lastVisibleProvisionalDate = provisionals.last().getPublicationDate()
            // Reaching minDate the first time still triggers a normal load; only a repeat arrival
            // at that already requested date reports the edge.
            if (lastVisibleProvisionalDate == minDate && lastVisibleProvisionalDate == lastRequestedDate) {
                onEdgeReached()
            } else if (lastVisibleProvisionalDate != lastRequestedDate) {
                loadProvisionals(lastVisibleProvisionalDate, ApiDateDirections.PAST, countProvisionalsOn(lastVisibleProvisionalDate))
                lastRequestedDate = lastVisibleProvisionalDate
            }
        }

        // Mirrors the downward case for the top of the list, using maxDate and FUTURE.
        if (firstVisibleItem <= preloadDistance && provisionals.size > 0 && dy < 0) {
            val firstVisibleProvisionalDate = provisionals.first().getPublicationDate()
            if (firstVisibleProvisionalDate == maxDate && firstVisibleProvisionalDate == lastRequestedDate) {
                onEdgeReached()
            } else if (firstVisibleProvisionalDate != lastRequestedDate) {
                loadProvisionals(firstVisibleProvisionalDate, ApiDateDirections.FUTURE, countProvisionalsOn(firstVisibleProvisionalDate))
                lastRequestedDate = firstVisibleProvisionalDate
            }
        }

        scrollListener?.let {
            // Skipped while the list has no child views.
            if (recyclerView.getChildAt(0) == null) {
                return@let
            }
            val scrollYDistance = recyclerView.computeVerticalScrollOffset()
            it.onScrolled(position, scrollYDistance, dy)
        }
    }

    abstract fun onEdgeReached()

    abstract fun loadProvisionals(
        newDate: String,
        direction: ApiDateDirections,
        offset: Int
    )

    fun setScrolledListener(scrolledListener: KioskFragment.OnScrolledListener?) {
        this.scrollListener = scrolledListener
    }

    fun setProvisionals(provisionals: ArrayList<ProvisionalItem>) {
        this.provisionals = provisionals
    }
}
