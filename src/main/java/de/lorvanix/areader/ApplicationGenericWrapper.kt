/*
 * Application class that, after the base setup, takes the tab bar and module factories from
 * component, installs the standard authentication provider whenever the observed provider name is
 * STANDARD, and then initializes the shared preferences.
 */
package de.lorvanix.areader

import com.velrotor.reader.base.authenticate.AuthenticationProvider
import com.velrotor.reader.base.modules.factory.TabBarItemFactory
import com.velrotor.reader.base.modules.factory.VLModuleFactory
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.utils.DebugPrefsUtil
import com.velrotor.reader.login.StandardAuthenticationProvider

class ApplicationGenericWrapper : BaseApplication() {
    /**
     * Set in onCreate; reading either field before that throws.
     */
    lateinit var tabBarItemFactory: TabBarItemFactory
    lateinit var vlModuleFactory: VLModuleFactory

    override fun onCreate() {
        super.onCreate()
        tabBarItemFactory = component.getTabBarItemFactory()
        vlModuleFactory = component.getModuleFactory()

        // Each emitted STANDARD name installs a fresh StandardAuthenticationProvider; all other
        // names are ignored.
        authenticateManager
            .getProviderNameObservable()
            .subscribe { t: AuthenticationProvider.ProviderName ->
                if (t is AuthenticationProvider.ProviderName.STANDARD) {
                    authenticateManager.setAuthenticationProvider(StandardAuthenticationProvider())
                }
            }

        AppPrefs.getInstance().initialize()
    }

    /**
     * Only the DEFAULT and VELROTOR debug types install the standard provider. Any other type
     * leaves the provider unchanged.
     */
    override fun setupAuthenticationProvider() {
        DebugPrefsUtil.getAuthenticationType().let { type ->
            if (type == "DEFAULT" || type == "VELROTOR") {
                authenticateManager.setAuthenticationProvider(StandardAuthenticationProvider())
            }
        }
    }
}
