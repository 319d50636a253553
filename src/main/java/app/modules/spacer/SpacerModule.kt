/*
 * Reserves an empty vertical gap between modules in a RecyclerView. Each holder starts as a
 * full-width, zero-height View, and every bind sets its height to the configured size converted to
 * pixels.
 */
package app.modules.spacer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.model.json.modules.SpacerModuleConfiguration
import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.view.TransformationUnitDisplay

/**
 * Empty space of the configured size (dp) between two modules.
 */
class SpacerModule : VLModule<ModuleViewHolder, SpacerModuleConfiguration>() {
    /**
     * RecyclerView reuses a holder only for items of the same view type, so this value decides
     * which holders spacers share.
     */
    override val viewType: Int = 20

    /**
     * The view starts at height 0 and gets its real height on bind. Its params are
     * RecyclerView.LayoutParams so that the list accepts the view as an item.
     */
    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup) =
        ModuleViewHolder(View(parent.context).apply { layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0) })

    // Spacers share their holders, so each bind sets its own height.
    override fun bindViewHolder(holder: ModuleViewHolder, position: Int) {
        // Assigning layoutParams back, rather than only changing height, makes the view request a
        // new layout.
        holder.view.layoutParams = holder.view.layoutParams.apply { height = TransformationUnitDisplay().toPixels(moduleConfiguration.size) }
    }

    /**
     * A spacer has nothing to start or stop when it appears or leaves.
     */
    override fun onModuleAttached(holder: ModuleViewHolder) {}
    override fun onModuleDetached(holder: ModuleViewHolder) {}
}
