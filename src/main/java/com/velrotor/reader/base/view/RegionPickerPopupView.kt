/*
 * Builds a single-choice list of region titles inside a focusable PopupWindow dropped under the
 * anchor; taps go into a shared flow that getSelectionFlow exposes, and dismiss closes the popup
 * held in popupWindow. Each show call builds a new list and window, and popupWindow holds the
 * newest one.
 */
package com.velrotor.reader.base.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.R
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * A popup under an anchor that lists the regions of a kiosk by title, the selected one checked.
 * A tap on a region hands it to the selection flow; the popup stays until dismissed.
 */
class RegionPickerPopupView(private val context: Context, private val appResources: AppResources) {
    private var popupWindow: PopupWindow? = null
    /**
     * The one slot of extra buffer lets tryEmit, which never suspends, hold a tap for a busy
     * collector; with no collector at all the tap is dropped.
     */
    private val selectionFlow = MutableSharedFlow<RegionItemConfiguration>(extraBufferCapacity = 1)

    fun show(anchor: View, regions: List<RegionItemConfiguration>, selected: RegionItemConfiguration?) {
        val listView = ListView(context)
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        listView.adapter = ArrayAdapter(
            context, android.R.layout.simple_list_item_single_choice, regions.map { it.regionTitle.orEmpty() }
        )
        // indexOf gives -1 for a null or unlisted selection, and then no row is checked.
        regions.indexOf(selected).takeIf { it >= 0 }?.let { listView.setItemChecked(it, true) }
        listView.setOnItemClickListener { _, _, position, _ -> selectionFlow.tryEmit(regions[position]) }

        // Half the screen width: on a 1080-pixel-wide display the popup is 540 pixels wide.
        popupWindow = PopupWindow(
            listView, context.resources.displayMetrics.widthPixels / 2, ViewGroup.LayoutParams.WRAP_CONTENT, true
        ).apply {
            setBackgroundDrawable(ColorDrawable(appResources.getColor(R.color.kiosk_region_popup)))
            showAsDropDown(anchor)
        }
    }

    fun getSelectionFlow(): Flow<RegionItemConfiguration>? = selectionFlow

    fun dismiss() {
        popupWindow?.dismiss()
    }
}
