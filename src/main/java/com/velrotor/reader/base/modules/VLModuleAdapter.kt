/*
 * Feeds a RecyclerView with modules held in a SortedList ordered by position. The list's callback
 * is bound to this adapter, so addModule and removeModule trigger the insert, remove and change
 * notifications themselves. Binding, view types, holder creation and attach or detach events are
 * each handed to the module at the given adapter position.
 */
package com.velrotor.reader.base.modules

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

@Keep
class VLModuleAdapter : RecyclerView.Adapter<ModuleViewHolder>() {
    private val modules =
        SortedList(AdapterModule::class.java, object : SortedListAdapterCallback<AdapterModule>(this) {
            override fun areContentsTheSame(oldItem: AdapterModule, newItem: AdapterModule): Boolean {
                // A hidden module counts as unchanged, while a visible one is always reported
                // changed, so re-adding it rebinds its holder.
                return !oldItem.module.isVisible()
            }

            override fun areItemsTheSame(item1: AdapterModule, item2: AdapterModule): Boolean {
                return item1.module == item2.module
            }

            // Modules are sorted by their position
            override fun compare(o1: AdapterModule, o2: AdapterModule): Int {
                // For example, positions 3 and 5 give -2, so the first sorts earlier.
                return o1.position - o2.position
            }
        })

    fun addModule(module: VLModule<ModuleViewHolder, ModuleItemConfiguration>) {
        modules.add(AdapterModule(module))
    }

    fun removeModule(module: VLModule<ModuleViewHolder, ModuleItemConfiguration>) {
        // A fresh wrapper works here because lookup goes by position order, then by module
        // equality.
        modules.remove(AdapterModule(module))
    }

    override fun onBindViewHolder(holder: ModuleViewHolder, position: Int) {
        modules[position].module.bindViewHolder(holder, position)
    }

    override fun getItemCount() = modules.size()

    override fun getItemViewType(position: Int): Int {
        return modules[position].module.viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModuleViewHolder {
        for (index in 0 until modules.size()) {
            val adapterModule = modules[index]
            if (adapterModule.module.viewType == viewType) {
                val layoutInflater = LayoutInflater.from(parent.context)
                // The first module with a matching view type creates the holder, so modules
                // sharing a view type share holders.
                return adapterModule.module.createViewHolder(layoutInflater, parent)
            }
        }
        TODO("Missing module with viewType")
    }

    override fun onViewAttachedToWindow(holder: ModuleViewHolder) {
        // Holders without a position, such as ones already removed, are skipped, since indexing
        // with NO_POSITION would throw.
        if (holder.adapterPosition != RecyclerView.NO_POSITION) {
            modules[holder.adapterPosition].module.onModuleAttached(holder)
        }
    }

    override fun onViewDetachedFromWindow(holder: ModuleViewHolder) {
        if (holder.adapterPosition != RecyclerView.NO_POSITION) {
            modules[holder.adapterPosition].module.onModuleDetached(holder)
        }
    }
}
