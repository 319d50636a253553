package com.velrotor.reader.base.utils.extensions

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.view.TransformationUnitDisplay

/** Lays the list out as a vertical grid of that many columns. */
fun RecyclerView.setGridColumns(columns: Int) {
    layoutManager = GridLayoutManager(context, columns)
}

/** Puts 8dp between the columns of a grid of that many columns and below each row. */
fun RecyclerView.addGridSpacing(columns: Int) {
    val spacing = TransformationUnitDisplay().toPixels(8)
    addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val column = parent.getChildAdapterPosition(view) % columns
            outRect.left = column * spacing / columns
            outRect.right = spacing - (column + 1) * spacing / columns
            outRect.bottom = spacing
        }
    })
}
