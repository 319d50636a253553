/*
 * start opens an action mode on the view and keeps it, so finish and updateTitle can reach it
 * later. The callback inflates the menu, sets both titles and forwards item taps to the listener.
 * When the mode ends, however it ends, the callback clears the reference and tells the listener.
 * Before start and after the end, finish and updateTitle do nothing.
 */
package dk.velrotor.my_downloads

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View

/**
 * Runs one action mode at a time with a menu; its items and its end go to a MenuActionListener.
 */
class ActionModeHelper {
    private var actionMode: ActionMode? = null

    fun start(view: View, menuRes: Int, title: String, subtitle: String, listener: MenuActionListener) {
        actionMode = view.startActionMode(object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                mode.menuInflater.inflate(menuRes, menu)
                mode.title = title
                mode.subtitle = subtitle
                return true
            }

            // This returns false because the menu and titles set at creation never change, so
            // there is nothing to refresh.
            override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false

            override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
                listener.onMenuItemSelected(item)
                return true
            }

            override fun onDestroyActionMode(mode: ActionMode) {
                // The reference is cleared before the listener is told, so finish or updateTitle
                // called from onDismiss does nothing.
                actionMode = null
                listener.onDismiss()
            }
        })
    }

    fun finish() {
        actionMode?.finish()
    }

    fun updateTitle(title: String) {
        actionMode?.title = title
    }
}
