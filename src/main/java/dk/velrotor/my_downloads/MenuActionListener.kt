/*
 * Callback contract for a menu: one call on dismissal and one per selected item.
 */
package dk.velrotor.my_downloads

import android.view.MenuItem

interface MenuActionListener {
    fun onDismiss()
    fun onMenuItemSelected(item: MenuItem)
}
