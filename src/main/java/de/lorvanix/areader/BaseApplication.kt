package de.lorvanix.areader

import com.google.firebase.FirebaseApp
import com.jakewharton.threetenabp.AndroidThreeTen
import com.velrotor.reader.Application
import com.velrotor.reader.base.AppComponent
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager

/**
 * The app's application: starts the app-wide parts and holds the component that hands out the
 * app's single instances.
 */
open class BaseApplication : Application() {
    val authenticateManager = AuthenticateManager()

    val component: AppComponent by lazy { AppComponent(this) }

    override fun onCreate() {
        super.onCreate()
        ContextHolder.init(this)
        AndroidThreeTen.init(this)
        FirebaseApp.initializeApp(this)
        setupAuthenticationProvider()
    }

    /**
     * Installs the sign-in provider; the app's own application chooses it.
     */
    open fun setupAuthenticationProvider() {
    }
}
