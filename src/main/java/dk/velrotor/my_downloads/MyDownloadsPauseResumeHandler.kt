/*
 * Pauses, resumes or starts a catalog download when its grid cell's action button is used. The
 * download calls run in a GlobalScope coroutine on the IO dispatcher. The result is then applied
 * on Main: on success the holder's running flag and icon change, and on failure a toast shows the
 * authentication error or a generic message.
 */
package dk.velrotor.my_downloads

import android.widget.Toast
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.ResourcesUtilities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyDownloadsPauseResumeHandler {

    companion object {
        /**
         * Pauses when the holder's download is running; otherwise resumes an existing download or
         * authenticates and starts a new one. The work runs on the IO dispatcher, and the holder
         * is updated only afterwards on Main.
         */
        fun toggleDownload(
            holder: MyDownloadsItemsAdapter.MyDownloadsViewHolder,
            catalog: Catalog,
            authenticateManager: AuthenticateManager
        ) {
            // GlobalScope ties the job to no lifecycle, so it keeps running after the fragment's
            // view is gone.
            GlobalScope.launch(Dispatchers.IO) {
                var isDownloading = false
                var errorMessage: String? = null
                // Read once at the start and used both to choose the action and to set the
                // holder's new running flag.
                val pausing = holder.isDownloading
                DownloadManager().let { downloadManager ->
                    if (pausing) {
                        downloadManager.pauseDownload(catalog)
                        // Here true only marks the pause as handled, so the Main block updates the
                        // holder instead of showing an error.
                        isDownloading = true
                    } else {
                        val catalogId = catalog.getCatalogId()
                        val info = downloadManager.getDownloadInfo(catalog.customer, catalogId)
                        // An existing download that has not succeeded is resumed. With no record,
                        // or a finished one, the catalog is authenticated and downloaded again
                        // from the start.
                        if (info != null && info.status != DownloadManager.STATUS_SUCCESS) {
                            downloadManager.resumeDownload(catalog)
                            isDownloading = true
                        } else {
                            try {
                                authenticateManager.authenticate(catalog.customer, catalogId)
                                isDownloading = downloadManager.downloadCatalog(catalog, false, true)
                            } catch (e: Exception) {
                                // Only authentication failures pass their message to the user. Any
                                // other exception ends with the generic unknown_error text.
                                if (e is AuthenticationException) {
                                    errorMessage = e.message
                                }
                                Logging.logError(this, e.message ?: "")
                                isDownloading = false
                            }
                        }
                    }
                }

                withContext(Dispatchers.Main) {
                    if (isDownloading) {
                        // A pause leaves the holder's isDownloading flag off and a resume or new
                        // download turns it on.
                        holder.setDownloadRunning(!pausing)
                        holder.updateActionButtonIcon()
                    } else {
                        // A null or blank message falls back to the generic error string.
                        val message = if (errorMessage.isNullOrBlank()) {
                            ResourcesUtilities.getString(R.string.unknown_error)
                        } else {
                            errorMessage
                        }
                        Toast.makeText(holder.actionButton.context, message, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}
