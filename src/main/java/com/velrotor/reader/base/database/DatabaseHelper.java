package com.velrotor.reader.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velrotor.reader.Application;
import com.velrotor.reader.base.model.AbstractCatalogData;
import com.velrotor.reader.base.model.Article;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.model.templatepackage.TemplatePackage;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite database: stored issues (catalogs), articles and bookmarks, download records
 * and article template packages.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String NAME = "reader.db";
    private static final int VERSION = 1;
    private static final String CATALOG_COLUMNS = "c.folder_id, c.customer, c.title, c.catalog, c.pages, "
            + "c.spread_version, c.content_state, c.page_width, c.page_height, c.published, c.edition, "
            + "c.downloaded, c.articles_imported, c.display_name, c.partialcontent, c.last_page";

    private static DatabaseHelper instance;
    private final Context context;

    private DatabaseHelper(Context context) {
        super(context, NAME, null, VERSION);
        this.context = context;
    }

    /** The helper of the running application. */
    public static synchronized DatabaseHelper getDatabaseHelper() {
        Context context = Application.getAppContext();
        if (instance == null || instance.context != context) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE catalogs (folder_id INTEGER, customer TEXT NOT NULL, title TEXT, "
                + "catalog INTEGER NOT NULL, pages INTEGER, spread_version INTEGER, content_state INTEGER, "
                + "page_width INTEGER, page_height INTEGER, published TEXT, edition TEXT, downloaded INTEGER, "
                + "articles_imported INTEGER, display_name TEXT, partialcontent TEXT, last_page INTEGER, "
                + "PRIMARY KEY (customer, catalog))");
        db.execSQL("CREATE TABLE articles (id INTEGER PRIMARY KEY, customer TEXT NOT NULL, catalog INTEGER NOT NULL, "
                + "page INTEGER, title TEXT, subtitle TEXT, content TEXT, primary_images TEXT, "
                + "secondary_images TEXT, fallback_images TEXT)");
        db.execSQL("CREATE TABLE bookmarks (article_id INTEGER PRIMARY KEY, created INTEGER)");
        db.execSQL("CREATE TABLE downloads (customer TEXT NOT NULL, catalog INTEGER NOT NULL, status INTEGER, "
                + "PRIMARY KEY (customer, catalog))");
        db.execSQL("CREATE TABLE template_packages (customer TEXT NOT NULL, catalog INTEGER NOT NULL, "
                + "edition TEXT, publication_date TEXT)");
        db.execSQL("CREATE TABLE podcasts (id INTEGER PRIMARY KEY, title TEXT, description TEXT, image_url TEXT, "
                + "group_id INTEGER, group_title TEXT, group_priority INTEGER)");
        db.execSQL("CREATE TABLE podcast_episodes (id INTEGER PRIMARY KEY, podcast_id INTEGER NOT NULL, "
                + "position INTEGER, title TEXT, audio_url TEXT, duration INTEGER, published TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Catalog getCatalog(String customer, int catalog) {
        List<Catalog> catalogs = queryCatalogs("customer = ? AND catalog = ?",
                new String[]{customer, String.valueOf(catalog)}, null);
        return catalogs.isEmpty() ? null : catalogs.get(0);
    }

    /**
     * The stored issues, of one customer or (null) all, in the given SQL order and with the
     * given SQL condition (either may be null).
     */
    public List<Catalog> getCatalogs(String customer, String orderBy, String selection) {
        String where = customer == null ? "1" : "customer = ?";
        if (selection != null) {
            where += " AND (" + selection + ")";
        }
        return queryCatalogs(where, customer == null ? null : new String[]{customer}, orderBy);
    }

    private List<Catalog> queryCatalogs(String where, String[] args, String orderBy) {
        List<Catalog> catalogs = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT " + CATALOG_COLUMNS + " FROM catalogs c WHERE "
                + where + (orderBy == null ? "" : " ORDER BY " + orderBy), args)) {
            while (cursor.moveToNext()) {
                catalogs.add(readCatalog(cursor, 0));
            }
        }
        return catalogs;
    }

    private static Catalog readCatalog(Cursor c, int i) {
        return new Catalog(c.getLong(i), c.getString(i + 1), c.getString(i + 2), c.getInt(i + 3), c.getInt(i + 4),
                c.getInt(i + 5), c.getInt(i + 6), c.getInt(i + 7), c.getInt(i + 8), String.valueOf(c.getString(i + 9)),
                c.getString(i + 10), c.getInt(i + 11) != 0, c.getInt(i + 12) != 0, c.getString(i + 13),
                c.getString(i + 14), c.getInt(i + 15));
    }

    /** Inserts or replaces the row. */
    public void saveCatalog(Catalog catalog) {
        ContentValues values = new ContentValues();
        values.put("folder_id", catalog.getFolderId());
        values.put("customer", catalog.getCustomer());
        values.put("title", catalog.getTitle());
        values.put("catalog", catalog.getCatalogId());
        values.put("pages", catalog.getPageCount());
        values.put("spread_version", catalog.getSpreadVersion());
        values.put("content_state", catalog.getContentState());
        values.put("page_width", catalog.getPageWidth());
        values.put("page_height", catalog.getPageHeight());
        values.put("published", catalog.getPublished());
        values.put("edition", catalog.getEdition());
        values.put("downloaded", catalog.isDownloaded());
        values.put("articles_imported", catalog.isArticlesImported());
        values.put("display_name", catalog.getDisplayName());
        values.put("partialcontent", catalog.getPartialContent());
        values.put("last_page", catalog.getLastPage());
        getWritableDatabase().insertWithOnConflict("catalogs", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Sets the given columns of the row. */
    public void updateCatalog(String customer, int catalog, ContentValues values) {
        getWritableDatabase().update("catalogs", values, "customer = ? AND catalog = ?",
                new String[]{customer, String.valueOf(catalog)});
    }

    public void deleteCatalog(String customer, int catalog) {
        getWritableDatabase().delete("catalogs", "customer = ? AND catalog = ?",
                new String[]{customer, String.valueOf(catalog)});
    }

    /** The bookmarked articles, each with its issue. */
    public List<Article> getBookmarkedArticles() {
        List<Article> articles = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT a.id, a.customer, a.catalog, a.page, a.title, "
                + "a.subtitle, a.content, a.primary_images, a.secondary_images, a.fallback_images, "
                + CATALOG_COLUMNS + " FROM bookmarks b JOIN articles a ON a.id = b.article_id "
                + "LEFT JOIN catalogs c ON c.customer = a.customer AND c.catalog = a.catalog", null)) {
            while (c.moveToNext()) {
                Catalog catalog = c.isNull(11) ? new Catalog(0, c.getString(1), "", c.getInt(2), 0, 0, 0, 0, 0, "",
                        "", false, false, c.getString(1), AbstractCatalogData.PartialContent.Partial.name(), 0)
                        : readCatalog(c, 10);
                articles.add(new Article(c.getLong(0), catalog, c.getInt(3), c.getString(4), c.getString(5),
                        c.getString(6), images(c.getString(7)), images(c.getString(8)), images(c.getString(9))));
            }
        }
        return articles;
    }

    /** Image urls are stored one per line. */
    private static List<Article.Image> images(String urls) {
        List<Article.Image> images = new ArrayList<>();
        if (urls != null) {
            for (String url : urls.split("\n")) {
                if (!url.isEmpty()) {
                    images.add(new Article.Image(url));
                }
            }
        }
        return images;
    }

    /**
     * Stores the article, once per issue, page and title, and bookmarks it.
     */
    public void addBookmark(String customer, int catalog, int page, String title, String content, String imageUrl) {
        SQLiteDatabase db = getWritableDatabase();
        String[] key = {customer, String.valueOf(catalog), String.valueOf(page), title};
        long id;
        try (Cursor c = db.rawQuery("SELECT id FROM articles WHERE customer = ? AND catalog = ? AND page = ? AND title = ?", key)) {
            id = c.moveToFirst() ? c.getLong(0) : -1;
        }
        if (id == -1) {
            ContentValues article = new ContentValues();
            article.put("customer", customer);
            article.put("catalog", catalog);
            article.put("page", page);
            article.put("title", title);
            article.put("content", content);
            article.put("primary_images", imageUrl);
            id = db.insert("articles", null, article);
        }
        ContentValues bookmark = new ContentValues();
        bookmark.put("article_id", id);
        bookmark.put("created", System.currentTimeMillis());
        db.insertWithOnConflict("bookmarks", null, bookmark, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteBookmark(long articleId) {
        getWritableDatabase().delete("bookmarks", "article_id = ?", new String[]{String.valueOf(articleId)});
    }

    public List<TemplatePackage> getTemplatePackages() {
        List<TemplatePackage> packages = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT customer, catalog, edition, publication_date FROM template_packages", null)) {
            while (c.moveToNext()) {
                packages.add(new TemplatePackage(c.getString(0), c.getInt(1), c.getString(2), c.getString(3)));
            }
        }
        return packages;
    }

    /** The download record's status, or null without one. */
    public Integer getDownloadStatus(String customer, int catalog) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT status FROM downloads WHERE customer = ? AND catalog = ?",
                new String[]{customer, String.valueOf(catalog)})) {
            return c.moveToFirst() ? c.getInt(0) : null;
        }
    }

    public void setDownloadStatus(String customer, int catalog, int status) {
        ContentValues values = new ContentValues();
        values.put("customer", customer);
        values.put("catalog", catalog);
        values.put("status", status);
        getWritableDatabase().insertWithOnConflict("downloads", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteDownload(String customer, int catalog) {
        getWritableDatabase().delete("downloads", "customer = ? AND catalog = ?",
                new String[]{customer, String.valueOf(catalog)});
    }
}
