/*
 * Lists tab bar items as menu rows. `AsyncListDiffer` diffs each submitted list off the main
 * thread, matching items by `tabbarId` and checking them for changes with `equals`. A row shows
 * the item's title and a drawable looked up by name. Rows of type "loginbuy" instead show a login
 * or logout label chosen from the sign-in state at bind time. Row clicks go to the listener with
 * the current position and the item.
 */
package dk.velrotor.news_modules

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.utils.User

class TabbarMenuAdapter(private val listener: ItemClickListener?, private val appResources: AppResources) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val diffCallback: DiffUtil.ItemCallback<TabbarItemConfiguration> = ItemDiffCallback()
    /**
     * The differ posts insert, remove and change updates to this adapter, and `currentList` is the
     * list those updates describe. Every read of items must therefore go through it.
     */
    private val differ = AsyncListDiffer(this, diffCallback)

    fun submitList(list: List<TabbarItemConfiguration>) {
        differ.submitList(list)
    }

    override fun getItemCount(): Int {
        // This is 0 until the first `submitList` finishes.
        return differ.currentList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val item = differ.currentList[position]
            holder.bind(item, appResources)
        }
    }

    /**
     * The second parameter is the view type, not a position. Every row uses the same layout, so it
     * is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                LayoutIds.item_tabbar_menu,
                parent,
                false
            ), listener)
    }

    interface ItemClickListener {
        fun onItemClick(position: Int, item: TabbarItemConfiguration)
    }

    private class ItemDiffCallback : DiffUtil.ItemCallback<TabbarItemConfiguration>() {

        override fun areItemsTheSame(old: TabbarItemConfiguration, new: TabbarItemConfiguration): Boolean {
            // A row whose old and new items share a `tabbarId` is kept and moved rather than
            // removed and inserted.
            return old.tabbarId == new.tabbarId
        }

        override fun areContentsTheSame(old: TabbarItemConfiguration, new: TabbarItemConfiguration): Boolean {
            // When `equals` is false for a matched pair, that row is rebound.
            return old == new
        }

    }

    class ViewHolder(itemView: View, private val listener: ItemClickListener?) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: TabbarItemConfiguration, appResources: AppResources) {
            // The position is read when the click happens, so it reflects moves made after
            // binding. It is `NO_POSITION` (-1) while the row is being removed.
            itemView.setOnClickListener {
                listener?.onItemClick(adapterPosition, item)
            }
            val tabbarIconView: ImageView = itemView.findViewById(ViewIds.iv_menu_item)!!
            val textView: TextView = itemView.findViewById(ViewIds.tv_menu_item)!!
            textView.text = item.tabbarTitle
            // The match ignores case, so "LoginBuy" and "LOGINBUY" also take this branch.
            if (item.type.equals("loginbuy", true)) {
                // A signed-in user gets the logout label.
                if (User.isLoggedIn()) {
                    // The label is fixed at bind time and changes only when the row is bound
                    // again.
                    textView.text = appResources.getString(R.string.menu_logout)
                }
                else {
                    textView.text = appResources.getString(R.string.menu_login)
                }
            }
            if (!item.tabbarIcon.isNullOrEmpty()) {
                val resourceString = item.tabbarIcon!!
                // `getIdentifier` returns 0 when no drawable has that name, and the icon view's
                // background is then left unchanged.
                val identifier = appResources.getIdentifier(resourceString, "drawable", itemView.context.packageName)
                if (0 < identifier) {
                    tabbarIconView.setBackgroundResource(identifier)
                }
            }
        }
    }
}
