package com.velrotor.reader.base.modules

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.mvvm.core.DialogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

@Keep
abstract class VLModule<ViewHolder : ModuleViewHolder, ModuleConfiguration : ModuleItemConfiguration> {
    // The fragment containing the module. Can be null
    var fragment: Fragment? = null

    // Its child fragment manager, for the module's dialogs and pickers
    val fragmentManager: FragmentManager?
        get() = fragment?.childFragmentManager

    // The lifecycle owner and scope for the fragment. Use this for all view model / coroutine
    // etc operations in the module
    lateinit var fragmentLifecycleOwner: LifecycleOwner
    /**
     * Both lateinit properties must be set before any loading, refreshing or swipe call, since
     * those launch in this scope; reading either earlier throws.
     */
    lateinit var fragmentLifecycleScope: LifecycleCoroutineScope

    /**
     * Can be null!
     */
    var dialogHelper: DialogHelper? = null

    var moduleContainer: VLModuleContainer? = null

    lateinit var moduleConfiguration: ModuleConfiguration

    var regionItemConfiguration: RegionItemConfiguration? = null
    var tabbarItemConfiguration: TabbarItemConfiguration? = null

    var modulePosition: Int = 0

    var contentLoaded: Boolean = false
        private set

    open val isContentLoaded: Boolean
        get() = contentLoaded

    /**
     * Sets the flag without telling the container; show() or markContentLoaded() tells it.
     */
    fun setContentLoaded(loaded: Boolean) {
        contentLoaded = loaded
    }

    // A module's note that it has asked for its content; nothing in this tree reads it
    fun setLoadRequested(requested: Boolean) {}

    var visible = false
        private set

    fun isVisible() = visible

    /**
     * These flows have no replay and no buffer: emit suspends until current collectors take the
     * value, and a value emitted while nobody collects is lost.
     */
    private val mutableLoadingState = MutableSharedFlow<Int>()
    val loadingState: SharedFlow<Int> = mutableLoadingState.asSharedFlow()

    private val mutableRefreshingState = MutableSharedFlow<Boolean>()
    val refreshingState: SharedFlow<Boolean> = mutableRefreshingState.asSharedFlow()

    private val mutableSwipeState = MutableSharedFlow<Boolean>()
    val swipeToRefreshState: SharedFlow<Boolean> = mutableSwipeState.asSharedFlow()

    abstract fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): ViewHolder

    /**
     * Called when the module's view is attached to the window. Useful to start loading content
     */
    abstract fun onModuleAttached(holder: ViewHolder)
    abstract fun onModuleDetached(holder: ViewHolder)

    abstract fun bindViewHolder(holder: ViewHolder, position: Int)

    /**
     * Called when all modules have been created.
     */
    open fun onModuleReady() { /* No - op */
    }

    /**
     * Called on a pull to refresh; by default the module reloads as in onModuleReady.
     */
    open fun onSwipeToRefresh() = onModuleReady()

    abstract val viewType: Int

    protected fun showLoading() {
        // Launched in the fragment's scope so the caller never suspends, and a pending emission is
        // cancelled with that lifecycle.
        fragmentLifecycleScope.launch(Dispatchers.Main) {
            // Loading state is a View visibility constant, VISIBLE or GONE, so collectors can
            // apply it directly to a view.
            mutableLoadingState.emit(View.VISIBLE)
        }
    }

    protected fun hideLoading() {
        fragmentLifecycleScope.launch(Dispatchers.Main) {
            mutableLoadingState.emit(View.GONE)
        }
    }

    protected fun showRefreshing() {
        fragmentLifecycleScope.launch(Dispatchers.Main) {
            mutableRefreshingState.emit(true)
        }
    }

    open fun needsSwipeToRefresh(isEnabled: Boolean) {
        fragmentLifecycleScope.launch(Dispatchers.Main) {
            mutableSwipeState.emit(isEnabled)
        }
    }

    fun stopRefreshing() {
        fragmentLifecycleScope.launch(Dispatchers.Main) {
            mutableRefreshingState.emit(false)
        }
    }

    fun setRefreshing(refreshing: Boolean) = if (refreshing) showRefreshing() else stopRefreshing()

    /**
     * Get if the module can be pulled to refresh
     */
    open fun canRefresh(): Boolean = false

    /**
     * Called when the content for the module has been loaded.
     */
    open fun markContentLoaded(loaded: Boolean = true) {
        this.contentLoaded = loaded
        notifyModuleChanged()
    }

    /**
     * Called by the container, off the main thread, to load the module's content. If the actual
     * content loading is blocking, this method should be overridden to avoid blocking this call.
     */
    open suspend fun markContentLoadedSuspend() {
        initialize()
    }

    /**
     * The module's first load, run by markContentLoadedSuspend; it marks the content loaded when
     * done. A module that overrides it without calling super marks the content loaded itself.
     */
    open suspend fun initialize() {
        markContentLoaded()
    }

    @Suppress("UNCHECKED_CAST")
    open fun notifyModuleChanged() {
        // The cast is unchecked because generic types are erased at runtime; it lets the container
        // accept any module type.
        moduleContainer?.onVisibilityChanged(this as VLModule<ModuleViewHolder, ModuleItemConfiguration>)
    }

    open fun addMarginDecoration(recyclerView: RecyclerView) {
        recyclerView.addItemDecoration(LeftMarginItemDecoration(moduleConfiguration))
    }

    class LeftMarginItemDecoration(moduleConfiguration: ModuleItemConfiguration) : RecyclerView.ItemDecoration() {
        private val configuration = moduleConfiguration
        private val unitDisplay = TransformationUnitDisplay()

        /**
         * Only the leading items get the margin: position 0 under a linear layout, or the first
         * spanCount positions under a grid. With spanCount 3, positions 0, 1 and 2 are offset. A
         * leftMargin of zero or less, or no adapter, leaves the offsets unchanged.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val adapter = parent.adapter
            if (adapter != null && configuration.leftMargin > 0) {
                val leftMarginPixels = unitDisplay.toPixels(configuration.leftMargin)
                if (parent.layoutManager is LinearLayoutManager) {
                    val isFirst = (parent.getChildAdapterPosition(view) == 0)
                    if (isFirst) {
                        outRect.left = leftMarginPixels
                    }
                }
                // GridLayoutManager extends LinearLayoutManager, so a grid also passes the check
                // above, which only sets the same offset for position 0.
                if (parent.layoutManager is GridLayoutManager) {
                    val isFirst = parent.getChildAdapterPosition(view) < (parent.layoutManager as GridLayoutManager).spanCount
                    if (isFirst) {
                        outRect.left = leftMarginPixels
                    }
                }
            }
        }
    }

    fun show() {
        visible = true
        notifyModuleChanged()
    }

    fun hide() {
        visible = false
    }

}
