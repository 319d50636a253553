/*
 * Runs the network layer against the content server that ContentServerRule starts for each test,
 * and checks what its data files return. KioskRepository is checked for issue lists by title, date
 * and limit, for related issues by tag, and for single and demo issues. Also covered are
 * ContentApi's paged search, the teasers, the date range of a title, the live feed and the HTML
 * pages named by the config and resources. The last test checks that a failing address throws
 * HttpException. Suspend calls run inside runBlocking and Rx calls through blockingGet or test(),
 * so every assertion sees a finished result.
 */
package com.velrotor.reader.base.network

import android.net.Uri
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.exception.HttpException
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.network.api.ContentApi
import com.velrotor.reader.base.network.repository.GetDatesFromTitles
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.network.repository.TeaserRepository
import com.velrotor.reader.base.utils.Replace
import com.velrotor.reader.testing.ContentServerRule
import dk.velrotor.live_feed.LiveFeedRepository
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The content calls against the stand-in answer what its data files hold for each request.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContentRepositoriesTest {
    /**
     * Before each test the rule points the app's server setting at a fresh server, and after the
     * test it stops that server, so the setServer call in the failure test does not carry over to
     * other tests.
     */
    @get:Rule
    val content = ContentServerRule()

    private val kiosk = KioskRepository()

    /**
     * Reduces a result to its catalog numbers in the returned order, so the assertions check the
     * order as well as the content.
     */
    private fun ProvisionalKt.catalogs() = provisionalItems.map { it.catalog }

    @Test
    fun provisionalsAreFilteredByTitleAndDateAndCutToTheLimit() = runBlocking {
        assertEquals(listOf(1003, 1002), kiosk.getProvisionals(arrayOf("dailynews"), "2025-01-07", 2).catalogs())
        // With two titles, the issues of both come back in one list that is cut to the limit as a
        // whole: three catalogs in all, not three per title.
        assertEquals(listOf(2003, 2002, 1004), kiosk.getProvisionals(arrayOf("citypost", "dailynews"), "2025-01-10", 3).catalogs())
        // An unknown title yields an empty list rather than an error, with the date and limit left
        // at their defaults.
        assertEquals(emptyList<Int>(), kiosk.getProvisionals(arrayOf("unknown")).catalogs())

        // The overload with titles only returns just one issue, and its fields show that the front
        // pages, their widths and the formatted date are filled in from the response.
        val newest = kiosk.getProvisional(arrayOf("dailynews")).provisionalItems.single()
        assertEquals("2025-01-11", newest.publicationDate)
        assertEquals("saturday 11. january", newest.formattedPublicationDate)
        assertEquals(listOf(1, 2, 3), newest.frontPages.map { it.pageNumber })
        assertEquals(600, newest.largestFrontPage.width)
        assertEquals(150, newest.smallestFrontPage.width)
        assertTrue(newest.isArticlesImported)
    }

    @Test
    fun relatedProvisionalsShareTheAssetsTagsOrTheTagsAskedFor() = runBlocking {
        val saturday = arrayOf("dailynews:1005")
        val titles = arrayOf("dailynews", "weekend")
        // With no tags given, the tags of the asset dailynews:1005 decide the match, giving 1001;
        // when the tag is passed instead, 3002 matches.
        assertEquals(listOf(1001), kiosk.getRelatedProvisionals(titles, saturday, "", "all", "intersection", 14, "").catalogs())
        assertEquals(listOf(3002), kiosk.getRelatedProvisionals(titles, saturday, "saturday", "all", "intersection", 14, "0").catalogs())
        // The four-argument overload returns an Rx single, read here with blockingGet; both
        // weekend issues come back, 3002 before 3001.
        assertEquals(listOf(3002, 3001), kiosk.getRelatedProvisionals(arrayOf("weekend"), "magazine", "any", "union").blockingGet().catalogs())
    }

    @Test
    fun oneIssueAndTheDemoIssueAreFoundByTheirIds() {
        assertEquals(listOf(2002), kiosk.getProvisional("citypost", 2002).blockingGet().catalogs())
        // An unknown catalog id gives an empty list, not an error.
        assertEquals(emptyList<Int>(), kiosk.getProvisional("citypost", 9999).blockingGet().catalogs())
        assertEquals(listOf(1002), kiosk.getDemoProvisional("dailynews").blockingGet().catalogs())
    }

    @Test
    fun searchPagesThroughTheHitsWithNextOffset() = runBlocking {
        val api = ContentApi()
        // Offset 0 with limit 3 returns the first three hits, and nextOffset 3 is where the
        // following page starts.
        val first = api.search(searchUrl("Harbour", 0, 3))
        assertEquals(listOf(1005, 1004, 1003), first.results.map { it.issue })
        assertEquals(listOf(1, 2, 1), first.results.map { it.page })
        assertEquals("Weekend: festival lights at the <b>harbour</b>.", first.results[0].snippets.single())
        assertEquals(3, first.nextOffset)
        val second = api.search(searchUrl("Harbour", first.nextOffset!!, 3))
        assertEquals(listOf(1001), second.results.map { it.issue })
        // The page that holds the last hit has a null nextOffset, which ends the paging.
        assertEquals(null, second.nextOffset)
    }

    /**
     * Fills the search URL template from resources: default values first, then each placeholder.
     * The query and titles are URL-encoded, and the date, customer and catalog parameters are set
     * to empty.
     */
    private fun searchUrl(query: String, offset: Int, limit: Int): String {
        val url = Replace.`in`(R.string.url_search)
        URLHelper.addDefaultValues(url)
        return url.put("QUERY", Uri.encode(query)).put("DATE_FROM", "").put("DATE_TO", "").put("CUSTOMER", "")
            .put("CATALOG", "").replaceInt("OFFSET", offset).put("TITLES", Uri.encode("dailynews"))
            .replaceInt("LIMIT", limit).build()
    }

    @Test
    fun teasersTitleDatesAndTheFeedComeFromTheStandIn() = runBlocking {
        val teasers = TeaserRepository().getTeasers("dailynews", 1004)
        assertEquals(listOf("a1004-1", "a1004-2", "a1004-3"), teasers.map { it.viewId })
        assertEquals(listOf(1, 2, 3), teasers.map { it.pageNumber })

        val resources = Application.getAppResources()
        // The pair holds the first and last issue dates of the titles; a title with no issues
        // gives two empty strings.
        assertEquals(Pair("2025-01-04", "2025-01-11"), GetDatesFromTitles().getDates(listOf("dailynews"), resources))
        assertEquals(Pair("", ""), GetDatesFromTitles().getDates(listOf("unknown"), resources))

        // The {SERVER} placeholder resolves to the rule's server address, as the image URL below
        // shows.
        val feed = LiveFeedRepository().getLiveFeedItems("{SERVER}/static/rss/news.xml")
        assertEquals(listOf("dn-live-3", "dn-live-2", "dn-live-1"), feed.map { it.guid })
        assertEquals(content.url + "/static/rss/item.png", feed[0].image)
    }

    @Test
    fun everyPageTheConfigAndTheResourcesNameIsServed() {
        val app = Application.getAppContext()
        val named = File("src/main/assets/app_config.json").readText() + app.getString(R.string.help_url) +
            app.getString(R.string.privacy_policy_url) + app.getString(R.string.info_url)
        val pages = Regex("/static/pages/\\w+\\.html").findAll(named).map { it.value }.toSet()
        assertEquals(5, pages.size)
        // Each page is requested from the server and its response closed; there is no assertion
        // beyond the request completing.
        pages.forEach { URLHelper.getResponse(content.url + it).close() }
    }

    @Test
    fun aFailedResponseThrowsHttpException() = runBlocking {
        // Every path under /gone answers 404, so each repository call below fails.
        content.setServer(content.url + "/gone")
        val failure = runCatching { kiosk.getProvisionals(arrayOf("dailynews")) }.exceptionOrNull()
        assertEquals(404, (failure as HttpException).code)
        // The Rx call reports the failure through the single instead of throwing.
        kiosk.getDemoProvisional("dailynews").test().assertError(HttpException::class.java)
        assertTrue(runCatching { TeaserRepository().getTeasers("dailynews", 1004) }.exceptionOrNull() is HttpException)
    }
}
