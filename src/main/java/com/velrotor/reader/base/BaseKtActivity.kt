package com.velrotor.reader.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.utilities.AdUtility
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.internal.GeneratedComponentManager
import de.lorvanix.areader.BaseApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Base of the app's Kotlin screens; the Hilt base of a screen injects its members before
 * onCreate.
 */
abstract class BaseKtActivity : RxAppCompatActivity(), GeneratedComponentManager<Any> {
    open lateinit var kioskRepository: KioskRepository
    open lateinit var navigator: Navigator

    val appResources: AppResources = Application.getAppResources()
    val userPreferences: UserPreferences by lazy { component().getUserPreferences() }
    val authenticateManager: AuthenticateManager by lazy { component().getAuthenticateManager() }

    private fun component(): AppComponent = (application as BaseApplication).component

    protected open fun inject() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        inject()
        super.onCreate(savedInstanceState)
    }

    override fun generatedComponent(): Any = component()

    /**
     * A login/buy result (request 9001) goes on to what the sign-in was started for.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 9001) {
            component().getNavigator().onLoginResult(resultCode)
        }
    }

    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory =
        DefaultViewModelFactories.getActivityFactory(this)

    fun <VM : ViewModel> getViewModel(viewModelClass: Class<VM>): VM =
        ViewModelProvider(this).get(viewModelClass)

    /**
     * Makes the screen's toolbar (R.id.toolbar), where it has one, its action bar.
     */
    fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar) ?: return
        if (supportActionBar == null) {
            setSupportActionBar(toolbar)
        }
    }

    /**
     * Fetches the ad settings for the chosen titles in the background.
     */
    fun setupAds() {
        lifecycleScope.launch(Dispatchers.IO) {
            AdUtility.loadAds(AdUtility.getAds())
        }
    }

    /**
     * Tells the tracker which screen is in front, where the user allowed tracking.
     */
    fun setupTracking(activity: Activity) {
        if (userPreferences.isTrackingAllowed) {
            TrackingUtilities.tracker.setCurrentScreen(activity.javaClass.simpleName)
        }
    }

    fun setupNavigator(activity: Activity, navigator: Navigator) {
        navigator.activity = activity
    }

    /**
     * Opens what the info button of the screen points at; screens with shortcuts override it.
     */
    open fun applyShortcuts() {
    }
}
