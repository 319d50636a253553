/*
 * Builds the RssCardHelper for an activity, instantiating the stored override class by reflection
 * when one is set and otherwise the default helper.
 */
package com.velrotor.reader.ui.rss

import com.velrotor.reader.BaseActivity
import com.velrotor.reader.ui.RssCardHelper
import com.velrotor.reader.ui.kioskcontent.RssCardViewHolder

object CustomClassOverrider {
    private var customRssCardHelperClass: Class<RssCardHelper<RssCardViewHolder>>? = null

    fun createRssCardHelper(baseActivity: BaseActivity): RssCardHelper<RssCardViewHolder> = customRssCardHelperClass?.let {
        // The override class needs a public constructor taking BaseActivity, or getConstructor
        // throws.
        val constructor = it.getConstructor(BaseActivity::class.java)
        constructor.newInstance(baseActivity)
    } ?: RssCardHelper(baseActivity)
}
