package dk.velrotor.archive

import androidx.recyclerview.widget.DiffUtil
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem

/**
 * Tells archive rows apart by their issue (customer and catalog) and compares their contents.
 */
object ProvisionalItemDiff {
    @JvmStatic
    fun getItemCallback(): DiffUtil.ItemCallback<ProvisionalItem> = object : DiffUtil.ItemCallback<ProvisionalItem>() {
        override fun areItemsTheSame(oldItem: ProvisionalItem, newItem: ProvisionalItem) =
            oldItem.customer == newItem.customer && oldItem.catalog == newItem.catalog

        override fun areContentsTheSame(oldItem: ProvisionalItem, newItem: ProvisionalItem) = oldItem == newItem
    }
}
