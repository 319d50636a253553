/*
 * Shows archive search results as rows of title, first snippet and date. A tap on a row's
 * description reports every loaded result from the same customer and issue. Results arrive through
 * updateItems, which appends each non-empty batch to the rows already shown, empties the list on
 * an empty batch and then redraws every row. Rows are inflated from the layout id in
 * SearchStringIds.
 */
package dk.velrotor.search

import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.model.SearchResult
import com.velrotor.reader.base.model.json.ArchiveSearchResultItem

class SearchResultAdapter(private val listener: SearchResultListener?) : RecyclerView.Adapter<SearchResultAdapter.ResultViewHolder>() {
    private var items: MutableList<ArchiveSearchResultItem> = ArrayList()
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
        val item = items[position]
        holder.titleView?.text = item.title
        // Only the first snippet is shown, parsed as HTML. With no snippets the description is
        // emptied, so a recycled row shows no other result's text.
        val description = item.snippets.firstOrNull()
        if (description != null) {
            // FROM_HTML_MODE_LEGACY needs API 24, so older devices use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.descriptionView?.text = Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY)
            } else {
                holder.descriptionView?.text = Html.fromHtml(description)
            }
        } else {
            holder.descriptionView?.text = null
        }
        holder.dateView?.text = item.date
        // The filter reads items when the tap happens, so results appended after this row was
        // bound are included too.
        holder.descriptionView?.setOnClickListener {
            // Select every result from the same customer and issue
            items.filter { itemResult ->
                itemResult.customer == item.customer && itemResult.issue == item.issue
            }.let { filteredItems ->
                listener?.onResultsSelected(filteredItems)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
                SearchStringIds.resultItemLayoutId, parent, false)
        return ResultViewHolder(view)
    }

    /**
     * For example, 10 shown plus a batch of 10 gives 20 rows, while an empty batch leaves 0.
     */
    fun updateItems(newItems: List<ArchiveSearchResultItem>) {
        if (newItems.isEmpty()) {
            items.clear()
        } else {
            items = (items + newItems) as MutableList<ArchiveSearchResultItem>
        }
        notifyDataSetChanged()
    }

    inner class ResultViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView? = view.findViewById<View>(R.id.search_result_title) as? TextView
        val descriptionView: TextView? = view.findViewById<View>(R.id.search_result_description) as? TextView
        val dateView: TextView? = view.findViewById<View>(R.id.search_result_date) as? TextView
    }

    /**
     * Gets the filtered results; the adapter takes it as nullable and skips the call when it is
     * null.
     */
    interface SearchResultListener {
        fun onResultsSelected(results: List<SearchResult>)
    }
}
