package com.velrotor.reader.base.utils;

import com.velrotor.reader.base.model.templatepackage.TemplateManifest;

import java.io.IOException;

/**
 * Keeps the article data of the issue read next in memory, the manifest of its article templates,
 * so the reader need not read it again.
 */
public final class ArticleDataHolder {
    private static final String TAG = "ArticleDataHolder";
    private static final ArticleDataHolder INSTANCE = new ArticleDataHolder();

    private TemplateManifest templateManifest;

    private ArticleDataHolder() {
    }

    public static ArticleDataHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the data: its template manifest from the stored template package, when
     * loadTemplate is set and the package is there. The reader shows pages only, so the other
     * parts asked for (the page to start at, images, bookmarks, notifying) have nothing to load;
     * onLoaded, if given, runs when done.
     */
    public synchronized void loadArticleData(String customer, int catalogId, long folderId, boolean loadTemplate,
                                             int page, boolean loadImages, boolean loadBookmarks,
                                             boolean notify, Runnable onLoaded) {
        if (loadTemplate) {
            try {
                templateManifest = TemplateManifest.load(customer, Long.toString(folderId));
            } catch (IOException e) {
                templateManifest = null;
                L.debug(TAG, "No template package for " + customer + " " + catalogId);
            }
        }
        if (onLoaded != null) {
            onLoaded.run();
        }
    }

    public synchronized TemplateManifest getTemplateManifest() {
        return templateManifest;
    }

    public synchronized void setTemplateManifest(TemplateManifest templateManifest) {
        this.templateManifest = templateManifest;
    }

    public synchronized void clear() {
        templateManifest = null;
    }
}
