/*
 * Runs an archive search and fills a list with its hits. onCreate reads the query and optional
 * titles from the intent, sets up the list and starts at offset 0. loadHits builds one page's URL,
 * runs the suspending content API call on an IO thread and delivers the response on the main
 * thread. onHitsLoaded appends the page and follows the response's next offset until there is none
 * or a request fails. The adapter is marked incomplete at the start and complete when loading ends
 * either way.
 */
package com.velrotor.reader;

import android.net.Uri;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.reader.adapters.ArchiveSearchAdapter;
import com.velrotor.reader.base.model.json.ArchiveSearchResponse;
import com.velrotor.reader.base.model.json.ArchiveSearchResultItem;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.network.api.ContentApi;
import com.velrotor.reader.base.utils.Replace;
import com.velrotor.reader.model.content.search.ArchiveSearchResult;
import com.velrotor.reader.model.content.search.ArchiveSearchResultSet;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * The hits of an archive search, listed page by page as they come; a tap opens the hit's issue
 * at its page. Started with the query (EXTRA_QUERY) and optionally the titles to search
 * (EXTRA_TITLES, customers; all titles without it).
 */
public class ArchiveSearchActivity extends Hilt_ArchiveSearchActivity {
    public static final String EXTRA_QUERY = "com.velrotor.reader.archive_search_query";
    public static final String EXTRA_TITLES = "com.velrotor.reader.archive_search_titles";
    /**
     * Hits asked for per request. The response's nextOffset, not this number, decides where the
     * next page starts.
     */
    private static final int PAGE_SIZE = 20;

    private final ContentApi contentApi = new ContentApi();
    private ArchiveSearchAdapter adapter;
    private String query;
    private String[] titles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archive_search);
        // Called only so the toolbar becomes the action bar before setTitle puts the query in it.
        getToolbar();
        query = getIntent().getStringExtra(EXTRA_QUERY);
        titles = getIntent().getStringArrayExtra(EXTRA_TITLES);
        setTitle(query);
        adapter = new ArchiveSearchAdapter(this);
        RecyclerView list = findViewById(R.id.archive_search_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Stays incomplete until the last page arrives or a request fails.
        adapter.setResultsComplete(false);
        loadHits(0);
    }

    private String searchUrl(int offset) {
        // Fills the template's placeholders. Query and titles are URI-encoded, the date range,
        // customer and catalog are left blank, and paging comes from offset and PAGE_SIZE. For
        // example, offset 40 with titles a and b gives TITLES a%2Cb, OFFSET 40 and LIMIT 20.
        Replace url = Replace.in(R.string.url_search);
        URLHelper.addDefaultValues(url);
        return url.put("QUERY", Uri.encode(query)).put("DATE_FROM", "").put("DATE_TO", "")
                .put("CUSTOMER", "").put("CATALOG", "")
                .put("TITLES", Uri.encode(titles == null ? "" : String.join(",", titles)))
                .replaceInt("OFFSET", offset).replaceInt("LIMIT", PAGE_SIZE).build();
    }

    private void loadHits(int offset) {
        String url = searchUrl(offset);
        // runBlocking turns the suspending search into a blocking call, and subscribeOn runs it on
        // an IO thread so the main thread never waits on it.
        Single.fromCallable(() -> BuildersKt.<ArchiveSearchResponse>runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> contentApi.search(url, continuation)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(response -> onHitsLoaded(offset, response), error -> {
                    // On failure the list stops waiting, and pages loaded so far stay shown.
                    adapter.setResultsComplete(true);
                    showErrorMessage(R.string.archive_search_error);
                });
    }

    /**
     * Adds the hits to the list and asks for the next ones, if there are more.
     */
    private void onHitsLoaded(int offset, ArchiveSearchResponse response) {
        List<ArchiveSearchResult> hits = new ArrayList<>();
        for (ArchiveSearchResultItem item : response.getResults()) {
            hits.add(new ArchiveSearchResult(item));
        }
        // Records where the page started and how many hits it holds, for example offset 20 with 20
        // hits.
        ArchiveSearchResultSet resultSet = new ArchiveSearchResultSet(offset, hits.size(), hits);
        resultSet.setQuery(query);
        adapter.addResults(resultSet);
        if (response.getNextOffset() != null) {
            // Pages are requested one after another, each when the previous one has arrived.
            loadHits(response.getNextOffset());
        } else {
            adapter.setResultsComplete(true);
            // An empty list can mean "no hits" only once every page is in.
            if (adapter.getItemCount() == 0) {
                showErrorMessage(R.string.archive_search_no_hits);
            }
        }
    }
}
