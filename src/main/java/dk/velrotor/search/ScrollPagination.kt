/*
 * Calls a callback when a list scrolled by a LinearLayoutManager nears its end, so another page
 * can be requested. After each call it waits until the item count grows past the shared
 * previousTotal; setPreviousTotal resets that count.
 */
package dk.velrotor.search

import android.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

// Item count seen when the last page was requested, shared by all lists
private var previousTotal = 0

fun RecyclerView.addOnScrolledToEnd(onScrolledToEnd: () -> Unit) {
    val onScrollListener = object : RecyclerView.OnScrollListener() {
        private val threshold = 4
        private var loading = true

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // The cast throws if the list uses another layout manager.
            val layoutManager = this@addOnScrolledToEnd.layoutManager as LinearLayoutManager
            val firstVisibleItem =
                layoutManager.findFirstVisibleItemPosition()
            val totalItemCount = layoutManager.itemCount
            val visibleItemCount = layoutManager.childCount
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false
                    previousTotal = totalItemCount
                }
            }
            // Fires when at most four items lie past the visible window, e.g. 20 items, 5 visible,
            // first at 11: 15 <= 15.
            if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + threshold) {
                onScrolledToEnd()
                loading = true
            }
        }
    }
    addOnScrollListener(onScrollListener)
}

fun SearchView.setPreviousTotal(value: Int) {
    previousTotal = value
}
