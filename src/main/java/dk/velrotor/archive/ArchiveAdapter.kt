/*
 * Shows archived provisional items as cover images with a date caption, using ListAdapter diffing
 * from ProvisionalItemDiff. Each bind sizes the cover to the largest front page's aspect ratio,
 * loads it through Glide and forwards cover taps to the listener given at construction.
 */
package dk.velrotor.archive

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.view.AspectImageView

class ArchiveAdapter(private val callback: ProvisionalItemListener) : ListAdapter<ProvisionalItem, ArchiveAdapter.ArchiveViewHolder>(ProvisionalItemDiff.getItemCallback()) {
    inner class ArchiveViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The safe casts yield null when an id is missing or holds another view type, and every
         * bind step for that view is then skipped.
         */
        val dateView : TextView? = view.findViewById<View>(R.id.b) as? TextView
        val coverView : AspectImageView? = view.findViewById<View>(R.id.c) as? AspectImageView
    }

    override fun onBindViewHolder(holder: ArchiveViewHolder, position: Int) {
        val item = getItem(position)

        // With no front page, the cover view's aspect ratio is left as it was.
        val frontPageUrl = item.getLargestFrontPage()
        frontPageUrl?.let {
            holder.coverView?.setAspectRatio(it.width, it.height)
        }

        // Issues dated today or the previous date load at HIGH priority, ahead of older NORMAL
        // ones.
        var current = (item.getPublicationDate() == DateHelper.getTodayDate() || item.getPublicationDate() == DateHelper.getPreviousDate())
        var imagePriority = if (current) Priority.HIGH else Priority.NORMAL

        holder.coverView?.let {
           Glide.with(it)
               .load(item.getCoverImageUrl())
               .apply(
                   RequestOptions()
                       .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                       .diskCacheStrategy(DiskCacheStrategy.ALL)
                       .priority(imagePriority)
               )
               .transition(DrawableTransitionOptions().crossFade(400))
               .into(it)
        }

        // The caption joins the item's formatted date and its year with a space.
        val dateFormatted = DateHelper.formatDate(item.getPublicationDate(), "yyyy")
        val dateText = "${item.getFormattedPublicationDate()} $dateFormatted"
        holder.dateView?.text = dateText
        holder.coverView?.setOnClickListener {
            callback.onItemClicked(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArchiveViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.b, parent, false)
        return ArchiveViewHolder(view)
    }
}
