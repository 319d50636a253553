/*
 * Callback for a tapped provisional item; ArchiveAdapter calls it on cover clicks.
 */
package dk.velrotor.archive

import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem

interface ProvisionalItemListener {
    fun onItemClicked(item: ProvisionalItem)
}
