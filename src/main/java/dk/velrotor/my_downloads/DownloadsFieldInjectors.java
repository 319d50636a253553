/*
 * Four static setters, one per dependency, that assign a value directly to a MyDownloadsFragment
 * field, so that field must be visible within this package. Only the fragment parameter carries
 * @NonNull; the dependency is stored as passed, so a null would be written through. A second call
 * overwrites the first, leaving the last value in place.
 */
package dk.velrotor.my_downloads;

import androidx.annotation.NonNull;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper;

public final class DownloadsFieldInjectors {
    public static void setAppResources(@NonNull MyDownloadsFragment downloadsFragment, AppResources appResources) {
        downloadsFragment.appResources = appResources;
    }

    public static void setAuthenticateManager(@NonNull MyDownloadsFragment downloadsFragment, AuthenticateManager authenticateManager) {
        downloadsFragment.authenticateManager = authenticateManager;
    }

    public static void setDatabaseHelper(@NonNull MyDownloadsFragment downloadsFragment, DatabaseHelper databaseHelper) {
        downloadsFragment.databaseHelper = databaseHelper;
    }

    public static void setOpenCatalogHelper(@NonNull MyDownloadsFragment downloadsFragment, OpenCatalogHelper openCatalogHelper) {
        downloadsFragment.openCatalogHelper = openCatalogHelper;
    }
}
