/*
 * Callback the fragment's component is cast to, to fill a MyDownloadsFragment's fields.
 */
package dk.velrotor.my_downloads;

public interface DownloadsInjector {
    void injectDownloads(MyDownloadsFragment fragment);
}
