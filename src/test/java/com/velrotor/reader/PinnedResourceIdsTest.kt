/*
 * Checks each numeric resource id that the module packages use against the resource type its use
 * needs, then loads the resource as that type to prove it is usable.
 */
package com.velrotor.reader

import android.view.LayoutInflater
import android.widget.FrameLayout
import dk.velrotor.live_feed.LiveFeedDimens
import dk.velrotor.live_feed.LiveFeedLayouts
import dk.velrotor.live_feed.LiveFeedStrings
import dk.velrotor.my_downloads.DownloadsDimens
import dk.velrotor.my_downloads.DownloadsIds
import dk.velrotor.my_downloads.DownloadsStrings
import dk.velrotor.newest_issue.NewestIssueIds
import dk.velrotor.newest_issue.NewestIssueResources
import dk.velrotor.newest_issue.NewestIssueStrings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The numeric resource ids that the code uses resolve to resources of the kind each use needs.
 */
@RunWith(RobolectricTestRunner::class)
class PinnedResourceIdsTest {

    @Test
    fun eachPinnedIdResolvesToTheKindItsUseNeeds() {
        val context = RuntimeEnvironment.getApplication()
        // The app's screens inflate these layouts in its theme, which Material views require.
        context.setTheme(R.style.AppTheme)
        val resources = context.resources
        // A map keyed by id, so if two uses shared one id only the last kind would be checked.
        val uses = mapOf(
            LiveFeedDimens.pageMargin to "dimen",
            LiveFeedDimens.pagePadding to "dimen",
            LiveFeedLayouts.dialogIconId to "drawable",
            NewestIssueIds.coverPlaceholderId to "drawable",
            NewestIssueIds.stripPlaceholderId to "drawable",
            NewestIssueIds.newestPlaceholderId to "drawable",
            DownloadsIds.downloadButtonId to "drawable",
            DownloadsIds.downloadIconId to "drawable",
            NewestIssueResources.stripItemLayoutId to "layout",
            NewestIssueResources.moduleLayoutId to "layout",
            DownloadsStrings.itemLayoutId to "layout",
            LiveFeedStrings.loginStringId to "string",
            NewestIssueStrings.newBadgeStringId to "string",
            DownloadsDimens.dateFormatStringId to "string"
        )
        for ((id, kind) in uses) {
            // getResourceTypeName throws for an id with no resource; the hex id in the message
            // names the entry that failed.
            assertEquals("0x" + Integer.toHexString(id), kind, resources.getResourceTypeName(id))
            // Each kind is also loaded: a dimension must be positive, a drawable non-null, a
            // layout inflatable against a FrameLayout parent that supplies its layout params, and
            // a string non-empty.
            when (kind) {
                "dimen" -> assertTrue(resources.getDimension(id) > 0f)
                "drawable" -> assertNotNull(resources.getDrawable(id, context.theme))
                "layout" -> assertNotNull(LayoutInflater.from(context).inflate(id, FrameLayout(context), false))
                "string" -> assertTrue(resources.getString(id).isNotEmpty())
            }
        }
    }
}
