/*
 * Adds a listener to a grid RecyclerView that calls onScrolledToEnd when the scroll state changes
 * within five items of the end. It then waits until the item count grows past its recorded maximum
 * before it can fire again.
 */
package dk.velrotor.archive

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.addOnScrolledToEndGridManager(onScrolledToEnd: () -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        private val threshold = 5
        private var waitingForData = true
        private var maxItemCount = 0

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Requires a GridLayoutManager; the unchecked cast throws otherwise.
            val layoutManager = this@addOnScrolledToEndGridManager.layoutManager as GridLayoutManager
            val visibleItemCount = layoutManager.childCount
            val totalItemCount = layoutManager.itemCount
            val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()

            if (waitingForData && totalItemCount > maxItemCount) {
                maxItemCount = totalItemCount
                waitingForData = false
            }

            if (!waitingForData) {
                // Example: with 30 items, 12 visible and first at 13, 18 <= 18 fires.
                if (totalItemCount - visibleItemCount <= firstVisibleItem + threshold) {
                    onScrolledToEnd()
                    waitingForData = true
                }
            }
        }
    })
}
