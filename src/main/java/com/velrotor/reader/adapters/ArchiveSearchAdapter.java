/*
 * Lists archive search hits in a RecyclerView, one row per distinct hit, with an extra footer row
 * while more results are expected. addResults maps each new hit to the result set it came from, in
 * arrival order, and getResultAt turns a row position into a hit by walking that order. Tapping a
 * card opens the hit's issue at its page. A downloaded catalog opens straight in SpreadActivity;
 * otherwise provisional data is fetched on an IO thread, an empty answer shows a toast, and the
 * first provisional item goes to ArchiveSearchAdapterAuthenticate.
 */
package com.velrotor.reader.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrotor.reader.Application;
import com.velrotor.reader.ArchiveSearchActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.SpreadActivity;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.model.SearchResult;
import com.velrotor.reader.base.model.SearchResultSet;
import com.velrotor.reader.base.utils.DateHelper;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.ResourcesUtilities;
import com.velrotor.reader.base.utils.StringHelper;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.base.view.AspectImageView;
import com.velrotor.reader.model.content.search.ArchiveSearchResult;
import com.velrotor.reader.model.content.search.ArchiveSearchResultSet;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ArchiveSearchAdapter extends RecyclerView.Adapter<ArchiveSearchAdapter.ArchiveSearchViewHolder> {
    private static final String TAG = ArchiveSearchAdapter.class.getSimpleName();

    private ArchiveSearchActivity activity;
    /**
     * Keys are hits and values are the set each hit arrived in. Insertion order defines adapter
     * positions, and a hit already present, by its equals/hashCode, keeps its first set.
     */
    private LinkedHashMap<SearchResult,SearchResultSet> resultSets = new LinkedHashMap<>();
    /**
     * While true, one extra row of view type 1 is appended after the hits.
     */
    private boolean showFooter = false;

    /**
     * Both the item layout and the footer layout use this holder, so views the inflated layout
     * lacks stay null; the constructor checks before configuring them and adds the click listener
     * only when a card exists.
     */
    public class ArchiveSearchViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView infoView;
        private TextView descriptionView;
        private AspectImageView imageView;
        private CardView cardView;

        public ArchiveSearchViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.archive_search_title);
            infoView = itemView.findViewById(R.id.archive_search_info);
            descriptionView = itemView.findViewById(R.id.archive_search_description);
            if (descriptionView != null) {
                descriptionView.setMaxLines(20);
            }
            imageView = itemView.findViewById(R.id.archive_search_image);
            if(imageView != null) {
                imageView.setAspectRatio(1024, 1420);
            }

            cardView = itemView.findViewById(R.id.archive_search_card);
            if (cardView != null) {
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Returns NO_POSITION while a layout pass is pending, for example just
                        // after notifyDataSetChanged, and the click is then ignored.
                        final int position = getAdapterPosition();

                        if (position != RecyclerView.NO_POSITION) {

                            // Progress is shown before the catalog lookup; the openIssue paths or
                            // their callbacks switch it off again.
                            activity.showProgress(true);

                            ArchiveSearchResult searchResult = (ArchiveSearchResult) getResultAt(position);
                            if (searchResult != null) {

                                // The whole set this hit arrived in, from which
                                // buildIssueResultSet picks the other hits in the same issue.
                                SearchResultSet searchResultSet = resultSets.get(searchResult);

                                String customer = searchResult.getCustomer();
                                int issueId = searchResult.getCatalogId();
                                int pageNumber = searchResult.getPage();

                                ArchiveSearchAdapter.this.openIssue(view, customer, issueId, pageNumber, buildIssueResultSet(searchResultSet, searchResult));
                            }

                        }
                    }
                });
            }
        }
    }

    public ArchiveSearchAdapter(ArchiveSearchActivity archiveSearchActivity) {
        this.activity = archiveSearchActivity;
    }

    /**
     * Keeps the hits of base whose catalog id and customer match selected, in base order, and
     * wraps them in a new set carrying base's query. Example: base holds hits on catalogs 7, 9 and
     * 7 for one customer and selected is on 7, so the new set holds the first and third hits. The
     * reader then gets only the matches inside the opened issue.
     */
    private ArchiveSearchResultSet buildIssueResultSet(SearchResultSet base, SearchResult selected) {
        List<ArchiveSearchResult> resultList = new ArrayList<>();
        List<SearchResult> searchResults = base.getResults();
        for(SearchResult result : searchResults) {
            if(selected.getCatalogId() == result.getCatalogId() && selected.getCustomer().equals(result.getCustomer())) {
                resultList.add((ArchiveSearchResult)result);
            }
        }

        ArchiveSearchResultSet resultSet = new ArchiveSearchResultSet(0, resultList.size(), resultList);
        resultSet.setQuery(base.getSearchQuery());

        return resultSet;
    }

    /**
     * Walks the keys in insertion order and returns the one at position. With keys A, B and C,
     * position 1 gives B, and position 3, the footer row, gives null.
     */
    private SearchResult getResultAt(int position) {

        int i = 0;
        // poor mans map access by index
        for(SearchResult key : resultSets.keySet()) {
            if (i == position) {
                return key;
            }
            i++;
        }
        return null;
    }

    private void openIssue(View view, String customer, final int id, final int page, SearchResultSet resultSet) {
        final Catalog catalog = DatabaseHelper.getDatabaseHelper().getCatalog(customer, id);

        // A null catalog, or one not yet downloaded, takes the remote path below.
        if ( catalog != null && catalog.isDownloaded()){
            SpreadActivity.openCatalog(activity, catalog, page, resultSet);
            activity.showProgress(false);
        } else {
            // The filter drops empty provisional data, so onProvisionalLoaded only sees non-empty
            // lists. The work runs on the IO scheduler, results arrive on the main thread, and
            // bindToLifecycle ties the subscription to the activity's lifecycle.
            activity.kioskRepository.getProvisional(customer, id)
                    .filter(provisionalKt -> ArchiveSearchAdapter.this.hasProvisionalItems(provisionalKt))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(activity.bindToLifecycle())
                    .subscribe(provisionalKt -> onProvisionalLoaded(customer, id, page, resultSet, provisionalKt),
                            throwable -> onLoadError(throwable));
        }
    }

    /**
     * Runs inside the filter, which subscribeOn puts on an IO thread, so the toast is posted with
     * runOnUiThread. Returning false for an empty list stops the chain at this step.
     */
    private boolean hasProvisionalItems(ProvisionalKt provisionalKt) {
        boolean isEmpty = provisionalKt.getProvisionalItems().isEmpty();
        if (isEmpty) {
            final String message = StringHelper.format(ResourcesUtilities.getString(R.string.provisional_empty_message));
            activity.runOnUiThread(() -> showMessage(message));

        }
        return !isEmpty;
    }

    private void onProvisionalLoaded(String customer, int id, int page, SearchResultSet resultSet, ProvisionalKt provisionalKt) {
        // get(0) relies on hasProvisionalItems having let only non-empty lists through.
        final ProvisionalKt.ProvisionalItem provisionalItem = provisionalKt.getProvisionalItems().get(0);
        ArchiveSearchAdapterAuthenticate.INSTANCE.authenticate(activity, customer, id, provisionalItem, page, resultSet);
    }

    /**
     * Ends the tap's progress state and logs the failure with this class's tag.
     */
    private void onLoadError(Throwable throwable) {
        activity.showProgress(false);
        L.i(TAG, throwable.getMessage(), throwable);
    }

    private void showMessage(String message) {
        Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
        activity.showProgress(false);
    }

    @Override
    public int getItemViewType(int position) {
        // With the footer on, only the last position is type 1. Example: three hits plus the
        // footer give a count of 4, so position 3 is type 1 and positions 0 to 2 are type 0.
        return showFooter && (position >= (getItemCount() -1)) ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return showFooter ? resultSets.size() + 1 : resultSets.size();
    }

    /**
     * A null set is ignored and causes no refresh. Hits already stored keep their earlier set, and
     * every non-null call redraws the whole list.
     */
    public void addResults(SearchResultSet resultSet) {
        if (resultSet != null) {
            List<SearchResult> results = resultSet.getResults();
            for (SearchResult result : results) {
                if (!this.resultSets.containsKey(result)) {
                    this.resultSets.put(result, resultSet);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(ArchiveSearchViewHolder holder, int position) {
        // Glide loads are bound to the application context, not to the activity.
        final Context context = Application.getAppContext();
        // The footer row has nothing to bind
        if (getItemViewType(position) == 0) {
            final ArchiveSearchResult searchResult = (ArchiveSearchResult) getResultAt(position);
            if (searchResult != null) {
                if (holder.imageView != null) {
                    final String url = searchResult.getThumbnailUrl();
                    if (url != null) {
                        Glide.with(context).load(url).into(holder.imageView);
                    } else {
                        // Cancels a pending load and clears the image, so a recycled row does not
                        // get or keep the previous result's thumbnail.
                        Glide.with(context).clear(holder.imageView);
                        holder.imageView.setImageDrawable(null);
                    }
                }
                holder.descriptionView.setText(Html.fromHtml(searchResult.getText()));
                holder.titleView.setText(searchResult.getTitle());
                VolatileResources volatileResources = Application.getVolatileResources();
                // Puts the formatted page string and the formatted date into the info format
                // string.
                String info = volatileResources.getFormattedString(R.string.archive_search_info_format, volatileResources.getFormattedString(R.string.archive_search_page, searchResult.getPage()), DateHelper.formatDate(searchResult.getDate(), volatileResources.getString(R.string.archive_search_date_format)));
                holder.infoView.setText(info);
            }
        }
    }

    @Override
    public ArchiveSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.archive_search_footer, parent, false);
            return new ArchiveSearchViewHolder(view);

        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.archive_search_item, parent, false);
            return new ArchiveSearchViewHolder(view);
        }
    }

    /**
     * complete = true removes the footer row and false adds it; either way the whole list is
     * redrawn.
     */
    public void setResultsComplete(boolean complete) {
        this.showFooter = !complete;
        this.notifyDataSetChanged();
    }

}
