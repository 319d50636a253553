/*
 * Aligns a horizontal list so the snapped item starts at padding plus offset. findSnapView picks
 * the child whose start is nearest that point, and calculateDistanceToFinalSnap returns the scroll
 * that moves it there.
 */
package com.velrotor.reader.base.modules

import android.view.View
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps a horizontal list so that the item nearest to the given offset (in pixels, the module's
 * left margin) starts at that offset.
 */
class VLModuleSnapHelper(private val offset: Int) : LinearSnapHelper() {

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val distance = IntArray(2)
        if (layoutManager.canScrollHorizontally()) {
            val helper = OrientationHelper.createHorizontalHelper(layoutManager)
            // With padding 16, offset 24 and the view starting at 100, the scroll is 100 − 16 − 24
            // = 60, leaving the view at 40. The vertical distance stays 0.
            distance[0] = helper.getDecoratedStart(targetView) - helper.startAfterPadding - offset
        }
        return distance
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        if (!layoutManager.canScrollHorizontally()) return null
        val helper = OrientationHelper.createHorizontalHelper(layoutManager)
        val start = helper.startAfterPadding + offset
        // Returns null when there are no children; on equal distances, minByOrNull keeps the first
        // child.
        return (0 until layoutManager.childCount).mapNotNull { layoutManager.getChildAt(it) }
            .minByOrNull { Math.abs(helper.getDecoratedStart(it) - start) }
    }
}
