package com.velrotor.reader.base.network;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.exception.HttpException;
import com.velrotor.reader.base.model.AbstractCatalogData;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.utils.Logging;
import com.velrotor.reader.base.utils.Replace;
import com.velrotor.reader.base.utils.storage.Storage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Response;

/**
 * Downloads the pages of issues into Storage, one issue at a time in the background. Each issue's
 * download record (table downloads) holds its status: 190 pending, 192 running, 193 paused, 200
 * done, else the failing HTTP status or 495 for a network error. Progress goes out as local
 * broadcasts: PAGE_DOWNLOADED after each page, DOWNLOAD_STATUS when a download starts or stops.
 */
public class DownloadManager {
    public static final String ACTION_PAGE_DOWNLOADED = "com.velrotor.reader.action.PAGE_DOWNLOADED";
    public static final String ACTION_DOWNLOAD_STATUS = "com.velrotor.reader.action.DOWNLOAD_STATUS";
    public static final int STATUS_PENDING = 190;
    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_PAUSED = 193;
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_NETWORK_ERROR = 495;

    private static final Object LOCK = new Object();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "downloads");
        thread.setDaemon(true);
        return thread;
    });

    /** An issue's download record. */
    public static class DownloadInfo {
        private final int status;

        DownloadInfo(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    public DownloadInfo getDownloadInfo(String customer, int catalog) {
        Integer status = DatabaseHelper.getDatabaseHelper().getDownloadStatus(customer, catalog);
        return status == null ? null : new DownloadInfo(status);
    }

    /**
     * Stores the issue and queues the download of its missing pages; fullContent marks it as
     * wanted whole, which lists it among the downloads. Returns false when wifiOnly and the
     * network is metered.
     */
    public boolean downloadCatalog(Catalog catalog, boolean wifiOnly, boolean fullContent) {
        Context context = Application.getAppContext();
        if (wifiOnly && context.getSystemService(ConnectivityManager.class).isActiveNetworkMetered()) {
            return false;
        }
        DatabaseHelper db = DatabaseHelper.getDatabaseHelper();
        synchronized (LOCK) {
            if (db.getCatalog(catalog.getCustomer(), catalog.getCatalogId()) == null) {
                db.saveCatalog(catalog);
            }
            if (fullContent) {
                ContentValues values = new ContentValues();
                values.put("partialcontent", AbstractCatalogData.PartialContent.Full.name());
                db.updateCatalog(catalog.getCustomer(), catalog.getCatalogId(), values);
            }
            db.setDownloadStatus(catalog.getCustomer(), catalog.getCatalogId(), STATUS_PENDING);
        }
        queue(catalog.getCustomer(), catalog.getCatalogId());
        return true;
    }

    /** Stops the download after the page in progress. */
    public void pauseDownload(Catalog catalog) {
        DatabaseHelper db = DatabaseHelper.getDatabaseHelper();
        synchronized (LOCK) {
            Integer status = db.getDownloadStatus(catalog.getCustomer(), catalog.getCatalogId());
            if (status == null || (status != STATUS_PENDING && status != STATUS_RUNNING)) {
                return;
            }
            db.setDownloadStatus(catalog.getCustomer(), catalog.getCatalogId(), STATUS_PAUSED);
        }
        sendStatus(catalog.getCustomer(), catalog.getCatalogId(), false, false);
    }

    /** Queues the rest of a paused or failed download. */
    public void resumeDownload(Catalog catalog) {
        DatabaseHelper db = DatabaseHelper.getDatabaseHelper();
        synchronized (LOCK) {
            Integer status = db.getDownloadStatus(catalog.getCustomer(), catalog.getCatalogId());
            if (status == null || status == STATUS_SUCCESS) {
                return;
            }
            db.setDownloadStatus(catalog.getCustomer(), catalog.getCatalogId(), STATUS_PENDING);
        }
        queue(catalog.getCustomer(), catalog.getCatalogId());
    }

    /** Stops any download of the issue and removes its pages and records; false when none were there. */
    public boolean deleteCatalog(Catalog catalog) {
        DatabaseHelper db = DatabaseHelper.getDatabaseHelper();
        synchronized (LOCK) {
            boolean stored = db.getCatalog(catalog.getCustomer(), catalog.getCatalogId()) != null;
            db.deleteDownload(catalog.getCustomer(), catalog.getCatalogId());
            db.deleteCatalog(catalog.getCustomer(), catalog.getCatalogId());
            return Storage.getInstance().deleteFile(catalog.getFolder()) || stored;
        }
    }

    /** The server's page list of the issue: each page's url, width and height. */
    public static JSONArray getPages(String customer, int catalogId) throws IOException, JSONException {
        Replace replace = Replace.in(R.string.url_catalog_pages);
        URLHelper.addDefaultValues(replace);
        String url = replace.put("CUSTOMER", Uri.encode(customer)).replaceInt("CATALOG", catalogId).build();
        try (Response response = URLHelper.getResponse(url)) {
            return new JSONObject(response.body().string()).getJSONArray("pages");
        }
    }

    private static void queue(String customer, int catalogId) {
        EXECUTOR.execute(() -> download(customer, catalogId));
    }

    private static void download(String customer, int catalogId) {
        DatabaseHelper db = DatabaseHelper.getDatabaseHelper();
        synchronized (LOCK) {
            Integer status = db.getDownloadStatus(customer, catalogId);
            if (status == null || status != STATUS_PENDING) {
                return;
            }
            db.setDownloadStatus(customer, catalogId, STATUS_RUNNING);
        }
        sendStatus(customer, catalogId, true, false);
        try {
            JSONArray pages = getPages(customer, catalogId);
            int total = pages.length();
            ContentValues values = new ContentValues();
            values.put("pages", total);
            values.put("page_width", pages.getJSONObject(0).optInt("width"));
            values.put("page_height", pages.getJSONObject(0).optInt("height"));
            db.updateCatalog(customer, catalogId, values);
            Catalog catalog = db.getCatalog(customer, catalogId);
            if (catalog == null) {
                return;
            }
            Storage storage = Storage.getInstance();
            List<Integer> missing = catalog.getPagesToDownload();
            int stored = total - missing.size();
            for (int page : missing) {
                byte[] image;
                try (Response response = URLHelper.getResponse(pages.getJSONObject(page - 1).getString("url"))) {
                    image = response.body().bytes();
                }
                synchronized (LOCK) {
                    if (!isRunning(db, customer, catalogId)) {
                        return;
                    }
                    storage.saveFile(new ByteArrayInputStream(image), catalog.getCoverLocation(page));
                    stored++;
                    values = new ContentValues();
                    values.put("content_state", stored);
                    db.updateCatalog(customer, catalogId, values);
                }
                sendPage(customer, catalogId, stored, total, true);
            }
            synchronized (LOCK) {
                if (!isRunning(db, customer, catalogId)) {
                    return;
                }
                db.setDownloadStatus(customer, catalogId, STATUS_SUCCESS);
                values = new ContentValues();
                values.put("downloaded", true);
                db.updateCatalog(customer, catalogId, values);
            }
            sendStatus(customer, catalogId, false, true);
        } catch (IOException | JSONException e) {
            Logging.error(DownloadManager.class, "Download of " + customer + "/" + catalogId + " failed", e);
            synchronized (LOCK) {
                if (isRunning(db, customer, catalogId)) {
                    db.setDownloadStatus(customer, catalogId,
                            e instanceof HttpException ? ((HttpException) e).getCode() : STATUS_NETWORK_ERROR);
                }
            }
            sendPage(customer, catalogId, 0, 0, false);
            sendStatus(customer, catalogId, false, false);
        }
    }

    private static boolean isRunning(DatabaseHelper db, String customer, int catalogId) {
        return Integer.valueOf(STATUS_RUNNING).equals(db.getDownloadStatus(customer, catalogId));
    }

    private static void sendPage(String customer, int catalogId, int downloaded, int total, boolean success) {
        send(new Intent(ACTION_PAGE_DOWNLOADED).putExtra("catalog", catalogId).putExtra("customer", customer)
                .putExtra("pages_downloaded", downloaded).putExtra("pages_total", total).putExtra("success", success));
    }

    private static void sendStatus(String customer, int catalogId, boolean running, boolean complete) {
        send(new Intent(ACTION_DOWNLOAD_STATUS).putExtra("catalog", catalogId).putExtra("customer", customer)
                .putExtra("download_running", running).putExtra("download_complete", complete));
    }

    private static void send(Intent intent) {
        LocalBroadcastManager.getInstance(Application.getAppContext()).sendBroadcast(intent);
    }
}
