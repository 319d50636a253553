/*
 * Shows article teasers in a RecyclerView and reports taps to an optional listener. Lists passed
 * to submitList go through an AsyncListDiffer, and its currentList is what item count, view type
 * and binding read. Each item's view type depends on whether its title matches a title in the list
 * set by updateNarratedArticles. Matching items get the narrated layout and ArticleViewHolder; all
 * others get the basic layout and BasicViewHolder. Both holders load images with Glide, and
 * onViewRecycled clears those loads. Call updateNarratedArticles before the items are bound, or
 * they are bound as basic teasers.
 */
package dk.velrotor.article_teaser

import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OneShotPreDrawListener
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.model.NarratedArticle
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.model.json.modules.ArticleTeaserModuleConfiguration
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Screen
import kotlin.math.floor

/**
 * The listener may be null, in which case taps do nothing; moduleConfiguration is handed to every
 * holder for its background colour and, in narrated holders, the narration toggle.
 */
class ArticleTeaserAdapter(
    private val appResources: AppResources,
    private val listener: ArticleTeaserListener?,
    private val moduleConfiguration: ArticleTeaserModuleConfiguration
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Used by the differ to decide which items in the old and new lists are the same and whether
     * their contents changed.
     */
    private val diffCallback = ArticleTeaserDiffCallback()
    /**
     * For teasers whose title matches a narrated article; these use the narrated layout and
     * ArticleViewHolder.
     */
    private val viewTypeArticle = 1
    /**
     * For every other teaser; these use the basic layout and BasicViewHolder.
     */
    private val viewTypeBasic = 2

    /**
     * Owns the current list: submitList diffs the old and new lists off the main thread and then
     * dispatches the changes to this adapter.
     */
    private val asyncListDiffer: AsyncListDiffer<TeaserItem> = AsyncListDiffer(this, diffCallback)

    /**
     * Empty until updateNarratedArticles is called, so until then every item gets viewTypeBasic.
     */
    private var narratedArticles: List<NarratedArticle> = emptyList()

    /**
     * Parses the blurb and resolves the page-number text once, when the item is built, so binding
     * a holder does no HTML parsing or plural lookup.
     */
    class TeaserItem(val teaser: Teaser, private val appResources: AppResources) {
        val title: String = teaser.title
        val imageUrl: String = teaser.imageUrl
        val imageWidth: Float = teaser.imageWidth
        val imageHeight: Float = teaser.imageHeight
        val url: String = teaser.url
        // The blurb is HTML; a missing blurb becomes empty text
        val blurb: Spanned = if (teaser.blurb != null) {
            // Android N and later take a mode flag; older versions only have the one-argument
            // form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(teaser.blurb, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(teaser.blurb)
            }
        } else {
            Html.fromHtml("")
        }
        // The plural form is picked with teaser.pageNumber as the quantity.
        val pageNumberText: String =
            appResources.getQuantityString(R.plurals.page_nr_teaser_plural, teaser.pageNumber)
    }


    /**
     * Holder for the narrated layout: it has the basic holder's views plus a duration label, a
     * play button and the container that wraps them.
     */
    class ArticleViewHolder(
        itemView: View,
        moduleConfiguration: ArticleTeaserModuleConfiguration,
        private val appResources: AppResources,
        private val listener: ArticleTeaserListener?
    ) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * With findViewById and !!, a layout that lacks any of these ids fails when the holder is
         * built rather than later, at bind.
         */
        val articleTeaserLayout: ConstraintLayout = itemView.findViewById(R.id.article_teaser_layout)!!
        val headlineView: TextView = itemView.findViewById(R.id.headline)!!
        val subtitleView: TextView = itemView.findViewById(R.id.subtitle)!!
        val pageNumberView: TextView = itemView.findViewById(R.id.page_number)!!
        val contentLayout: LinearLayout = itemView.findViewById(R.id.content_layout)!!
        val backgroundImage: ImageView = itemView.findViewById(R.id.background_image)!!
        val teaserImage: ImageView = itemView.findViewById(R.id.image)!!
        val narratedTeaserContainer: ConstraintLayout = itemView.findViewById(R.id.narratedTeaserContainer)!!
        val narratedButton: ImageButton = itemView.findViewById(R.id.narrated_article_button)!!
        var durationView: TextView = itemView.findViewById(R.id.duration)!!

        /**
         * Set by bind and read by the tap listener, which expects bind to have run first.
         */
        var item: TeaserItem? = null

        /**
         * All holders share one configuration, so the colour is applied once per holder. A null or
         * empty colour keeps the layout's own background, and a colour that does not parse is
         * logged instead of thrown.
         */
        init {
            try {
                val backgroundColor =
                    moduleConfiguration.moduleItemBackgroundColour
                if (!backgroundColor.isNullOrEmpty()) {
                    articleTeaserLayout.setBackgroundColor(Color.parseColor(backgroundColor))
                }
            } catch (e: IllegalArgumentException) {
                Logging.error(this, "error parsing color in article teaser adapter")
            }
            // Registered once per holder. It reads adapterPosition and item at tap time, so it
            // reports whatever the holder is bound to then.
            articleTeaserLayout.setOnClickListener {
                listener?.onTeaserClick(
                    adapterPosition, item!!.teaser

                )
            }
        }

        // Formats a duration given in seconds as whole minutes
        private fun formatDuration(duration: Long): String {
            // For example, 3725 s / 60 = 62 minutes.
            val minutes = duration.toInt() / 60
            // Integer division truncates, so 59 s gives 0 minutes, and the plural for a quantity
            // of 0 is used.
            return appResources.getQuantityString(R.plurals.reading_time, minutes)
        }

        /**
         * Fills the holder for one item. Narrated articles are matched to the item by title to set
         * the duration and the button's target, and the configuration decides whether the narrated
         * part is hidden.
         */
        fun bind(
            item: TeaserItem,
            narratedArticles: List<NarratedArticle>,
            moduleConfiguration: ArticleTeaserModuleConfiguration
        ) {

            // Each narrated article whose title equals the teaser's title overwrites the label, so
            // with several matches the last one wins. With no match, the label is left as it was.
            fun addDuration(duration: TextView, narratedArticles: List<NarratedArticle>) {
                narratedArticles.forEachIndexed { index, _ ->
                    if(item.teaser.title == narratedArticles[index].title) {
                    duration.text =
                        formatDuration(narratedArticles[index].duration)
                    }

                }

            }

            // Stored for the tap listener registered in init.
            this.item = item
            headlineView.text = item.title
            subtitleView.text = item.blurb
            // The runnable runs once, just before contentLayout is next drawn, when the subtitle
            // has the height it got from layout.
            OneShotPreDrawListener.add(contentLayout, ArticleSubtitleLinesRunnable(contentLayout,this))
            addDuration(durationView,narratedArticles)
            // Replaced on every bind. A tap sends every narrated article whose title matches, so
            // duplicate titles cause several calls.
            narratedButton.setOnClickListener {
                narratedArticles.forEachIndexed { index, _ ->
                    if(item.title == narratedArticles[index].title) {
                        listener?.onNarratedArticleClick(
                            narratedArticles[index]
                        )
                    }
                }
            }
            pageNumberView.text = item.pageNumberText
            // Tall images are ones whose height exceeds width by more than 10%; for example,
            // 100x111 is centred with no background. Images with width <= height <= 1.1 * width
            // get the layout's own settings back.
            if (item.imageWidth * 1.1f < item.imageHeight) {
                teaserImage.scaleType = ImageView.ScaleType.CENTER
                backgroundImage.visibility = View.GONE
            } else if (item.imageWidth > item.imageHeight) {
                // Wide images, for example 200x100, fit whole inside the image view, and a second
                // load of the same URL fills the background behind them.
                teaserImage.scaleType = ImageView.ScaleType.FIT_CENTER
                backgroundImage.scaleType = ImageView.ScaleType.CENTER_CROP
                backgroundImage.visibility = View.VISIBLE
                // Loads the same URL again for the background and passes it through
                // ImageTransformation.
                Glide.with(backgroundImage.context)
                    .load(item.imageUrl)
                    .transition(DrawableTransitionOptions().crossFade(400))
                    .transform(ImageTransformation())
                    .into(backgroundImage)
            } else {
                // Reached when width <= height <= 1.1 * width, for example 100x105; the image is
                // cropped to fill its view and no background shows.
                teaserImage.scaleType = ImageView.ScaleType.CENTER_CROP
                backgroundImage.visibility = View.GONE
            }

            // The placeholder shows until the image arrives, and the image then fades in over 400
            // ms.
            val options = RequestOptions()
                .placeholder(R.drawable.teaser_placeholder)
            Glide.with(teaserImage.context)
                .load(item.imageUrl)
                .apply(options)
                .transition(DrawableTransitionOptions().crossFade(400))
                .into(teaserImage)

            // The flag comes from the configuration shared by all holders, so it has the same
            // value for each of them.
            if (moduleConfiguration.disableNarratedArticle) {
                narratedTeaserContainer.visibility = View.GONE
            }

        }

        // Fits the subtitle's max lines to the height it got after layout
        private class ArticleSubtitleLinesRunnable(
            private val view: View,
            private val holder: ArticleViewHolder
        ) :
            Runnable {
            /**
             * Integer division drops any partial line. For example, a measured height of 200 with
             * 10 of padding top and bottom and a line height of 36 gives (200 - 20) / 36 = 5
             * lines.
             */
            override fun run() {
                val textView = holder.subtitleView
                val maxLines =
                    (textView.measuredHeight - textView.paddingTop - textView.paddingBottom) / textView.lineHeight
                // The line count and the redraw request are only changed when the value differs,
                // so an unchanged layout is not invalidated again.
                if (textView.maxLines != maxLines) {
                    textView.maxLines = maxLines
                    textView.postInvalidate()
                }
            }
        }

    }

    /**
     * Only replaces the list; it takes effect at the next getItemViewType and bind calls.
     */
    fun updateNarratedArticles(list: List<NarratedArticle>) {
        narratedArticles = list
    }

    override fun getItemCount(): Int = asyncListDiffer.currentList.size

    /**
     * Returns the narrated type if any narrated title equals the item's title; for example, with
     * titles [A, B], an item titled B gets viewTypeArticle and one titled C gets viewTypeBasic.
     */
    override fun getItemViewType(position: Int): Int {
       val narratedTitles = narratedArticles.map { it.title }
        for (title in narratedTitles) {
            if (asyncListDiffer.currentList[position].title == title) {
                return viewTypeArticle
            }
        }
         return viewTypeBasic

    }


    /**
     * Each holder class comes from one view type, so the type check picks the matching bind; both
     * branches read the item at this position from the differ's current list.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ArticleViewHolder) {
            val item = asyncListDiffer.currentList[position]
            holder.bind(item, narratedArticles, moduleConfiguration)

        } else if (holder is BasicViewHolder) {
            val item = asyncListDiffer.currentList[position]
            holder.bind(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Two teasers share the smallest screen width on tablets, one elsewhere
        val columns = if (Screen.isTablet()) 2 else 1
        // Uses 90% of the smallest screen width in pixels per column. For example, a 600 dp tablet
        // at density 2 gives floor(600 * 2 / 2 * 0.9) = 540 px, and a 360 dp phone at density 3
        // gives floor(360 * 3 / 1 * 0.9) = 972 px.
        val width =
            floor(parent.resources.configuration.smallestScreenWidthDp * parent.resources.displayMetrics.density / columns * 0.9).toInt()

        // The view type from getItemViewType decides both the layout and the holder class.
        return if (viewType == viewTypeArticle) {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_narrated_article_teaser,
                parent,
                false
            )
            val viewHolder = ArticleViewHolder(
                view,
                moduleConfiguration,
                appResources,
                listener,

                )
            // Inflating with the parent and attachToRoot false still gives the root layout params,
            // so the width can be set here before the holder is attached.
            viewHolder.itemView.layoutParams.width = width
            viewHolder

        } else {
            val view = LayoutInflater.from(parent.context).inflate(
                 R.layout.adapter_basic_article_teaser,
                parent,
                false
            )
            val viewHolder = BasicViewHolder(
                view,
                moduleConfiguration,
                appResources,
                listener
            )
            viewHolder.itemView.layoutParams.width = width
            viewHolder

        }
    }


    /**
     * Clears both image views for either kind of holder, which cancels pending Glide loads so a
     * late result does not land in a reused view.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        when (holder) {
            is ArticleViewHolder -> {
                Glide.with(holder.backgroundImage.context).clear(holder.backgroundImage)
                Glide.with(holder.teaserImage.context).clear(holder.teaserImage)
            }
            is BasicViewHolder -> {
                Glide.with(holder.backgroundImage.context).clear(holder.backgroundImage)
                Glide.with(holder.teaserImage.context).clear(holder.teaserImage)
            }
        }
    }

    /**
     * AsyncListDiffer keeps the submitted list as its current list, so the caller should not
     * change it afterwards.
     */
    fun submitList(list: List<TeaserItem>) {
        asyncListDiffer.submitList(list)
    }


    /**
     * Holder for teasers without narration. It binds title, blurb, page number and images the same
     * way ArticleViewHolder does, but has no duration, play button or narration toggle.
     */
    class BasicViewHolder(
        itemView: View,
        moduleConfiguration: ArticleTeaserModuleConfiguration,
        appResources: AppResources,
        private val listener: ArticleTeaserListener?
    ) :
        RecyclerView.ViewHolder(itemView) {

        val articleTeaserLayout: ConstraintLayout = itemView.findViewById(R.id.article_teaser_layout)!!
        val headlineView: TextView = itemView.findViewById(R.id.headline)!!
        val subtitleView: TextView = itemView.findViewById(R.id.subtitle)!!
        val pageNumberView: TextView = itemView.findViewById(R.id.page_number)!!
        val contentLayout: LinearLayout = itemView.findViewById(R.id.content_layout)!!
        val backgroundImage: ImageView = itemView.findViewById(R.id.background_image)!!
        val teaserImage: ImageView = itemView.findViewById(R.id.image)!!

        var item: TeaserItem? = null

        /**
         * Applies the configured background colour once per holder, as ArticleViewHolder does, and
         * registers the tap listener, which reads adapterPosition and item at tap time.
         */
        init {
            try {
                val backgroundColor =
                    moduleConfiguration.moduleItemBackgroundColour
                if (!backgroundColor.isNullOrEmpty()) {
                    articleTeaserLayout.setBackgroundColor(Color.parseColor(backgroundColor))
                }
            } catch (e: IllegalArgumentException) {
                Logging.error(this, "error parsing color in article teaser adapter")
            }
            articleTeaserLayout.setOnClickListener {
                listener?.onTeaserClick(
                    adapterPosition, item!!.teaser
                )
            }
        }

        fun bind(item: TeaserItem) {

            this.item = item
            headlineView.text = item.title
            subtitleView.text = item.blurb
            // The runnable runs once before contentLayout's next draw and fits the subtitle's
            // maxLines to its laid-out height.
            OneShotPreDrawListener.add(contentLayout, SubtitleLinesRunnable(contentLayout,this))
            pageNumberView.text = item.pageNumberText
            // For example, a 100x120 image is tall because 110 < 120, so it is centred without
            // scaling and with no background.
            if (item.imageWidth * 1.1f < item.imageHeight) {
                teaserImage.scaleType = ImageView.ScaleType.CENTER
                backgroundImage.visibility = View.GONE
            } else if (item.imageWidth > item.imageHeight) {
                teaserImage.scaleType = ImageView.ScaleType.FIT_CENTER
                backgroundImage.scaleType = ImageView.ScaleType.CENTER_CROP
                backgroundImage.visibility = View.VISIBLE
                Glide.with(backgroundImage.context)
                    .load(item.imageUrl)
                    .transition(DrawableTransitionOptions().crossFade(400))
                    .transform(ImageTransformation())
                    .into(backgroundImage)
            } else {
                teaserImage.scaleType = ImageView.ScaleType.CENTER_CROP
                backgroundImage.visibility = View.GONE
            }

            val options = RequestOptions()
                .placeholder(R.drawable.teaser_placeholder)
            Glide.with(teaserImage.context)
                .load(item.imageUrl)
                .apply(options)
                .transition(DrawableTransitionOptions().crossFade(400))
                .into(teaserImage)


        }

        // Fits the subtitle's max lines to the height it got after layout
        private class SubtitleLinesRunnable(
            private val view: View,
            private val holder: BasicViewHolder
        ) :
            Runnable {
            /**
             * For example, a measured height of 150 with no padding and a line height of 40 gives
             * 150 / 40 = 3 lines.
             */
            override fun run() {
                val textView = holder.subtitleView
                val maxLines = (textView.measuredHeight - textView.paddingTop - textView.paddingBottom) / textView.lineHeight
                if (textView.maxLines != maxLines) {
                    textView.maxLines = maxLines
                    textView.postInvalidate()
                }
            }
        }


    }

    /**
     * Receives taps from both holder kinds.
     */
    interface ArticleTeaserListener {
        /**
         * The first argument is the holder's adapterPosition at tap time.
         */
        fun onTeaserClick(pageIndex: Int, teaser: Teaser)
        /**
         * Receives every narrated article whose title matches the tapped teaser's title.
         */
        fun onNarratedArticleClick(narratedArticle: NarratedArticle)

    }

}
