package com.velrotor.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.model.SearchResultSet;
import com.velrotor.reader.base.network.DownloadManager;
import com.velrotor.reader.base.utils.storage.Storage;

import org.json.JSONArray;

import de.lorvanix.areader.BaseApplication;
import dk.velrotor.bookmarks.BookmarkStorage;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The issue reader: the pages in a pager, opened at the page asked for. A downloaded
 * issue shows its stored page files; any other its page images from the content server, while
 * its download starts. The bookmark button bookmarks the articles of the page shown.
 */
public class SpreadActivity extends Hilt_SpreadActivity {
    public static final String EXTRA_CUSTOMER = "customer";
    public static final String EXTRA_CATALOG = "catalog";
    /** The page to show first: 1 is the first page (0 opens it too). */
    public static final String EXTRA_PAGE = "com.velrotor.reader.action.PAGE_TO_OPEN_ON_START";

    private ViewPager2 pager;

    /**
     * Opens the issue at the page. The reader shows pages only, so the search hits that led
     * there are not marked.
     */
    public static void openCatalog(Activity activity, Catalog catalog, int page, SearchResultSet searchResultSet) {
        activity.startActivity(new Intent(activity, SpreadActivity.class)
                .putExtra(EXTRA_CUSTOMER, catalog.getCustomer())
                .putExtra(EXTRA_CATALOG, catalog.getCatalogId())
                .putExtra(EXTRA_PAGE, page));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spread);
        pager = findViewById(R.id.spread_pager);
        String customer = getIntent().getStringExtra(EXTRA_CUSTOMER);
        int catalogId = getIntent().getIntExtra(EXTRA_CATALOG, 0);
        int page = getIntent().getIntExtra(EXTRA_PAGE, 0);
        findViewById(R.id.spread_bookmark).setOnClickListener(v -> BookmarkStorage.INSTANCE.bookmarkPage(this,
                ((BaseApplication) getApplication()).getComponent().getTeaserRepository(), customer, catalogId,
                pager.getCurrentItem() + 1));

        Catalog catalog = DatabaseHelper.getDatabaseHelper().getCatalog(customer, catalogId);
        if (catalog != null && catalog.isDownloaded()) {
            List<Object> pages = new ArrayList<>();
            for (int i = 1; i <= catalog.getPageCount(); i++) {
                pages.add(Storage.getInstance().getFile(catalog.getCoverLocation(i)));
            }
            showPages(pages, page);
        } else {
            if (catalog != null) {
                new DownloadManager().downloadCatalog(catalog, false, true);
            }
            showProgress(true);
            Single.fromCallable(() -> getPageUrls(customer, catalogId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(pages -> showPages(pages, page), error -> {
                        showProgress(false);
                        showErrorMessage(R.string.spread_pages_error);
                    });
        }
    }

    /** The page images' addresses from the server's page list of the issue. */
    private static List<Object> getPageUrls(String customer, int catalogId) throws Exception {
        JSONArray pages = DownloadManager.getPages(customer, catalogId);
        List<Object> urls = new ArrayList<>();
        for (int i = 0; i < pages.length(); i++) {
            urls.add(pages.getJSONObject(i).getString("url"));
        }
        return urls;
    }

    private void showPages(List<Object> pages, int page) {
        showProgress(false);
        pager.setAdapter(new PagesAdapter(pages));
        pager.setCurrentItem(Math.max(page - 1, 0), false);
    }

    /** One page image (a File or a URL) per pager page. */
    public static class PagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<Object> pages;

        PagesAdapter(List<Object> pages) {
            this.pages = pages;
        }

        public Object getPage(int position) {
            return pages.get(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Glide.with(holder.itemView).load(pages.get(position)).into((ImageView) holder.itemView);
        }

        @Override
        public int getItemCount() {
            return pages.size();
        }
    }
}
