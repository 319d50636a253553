package com.velrotor.reader.base.authenticate

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * The app's sign-in: which provider signs the user in.
 */
class AuthenticateManager {
    private val providerNames: BehaviorSubject<AuthenticationProvider.ProviderName> =
        BehaviorSubject.createDefault(AuthenticationProvider.ProviderName.STANDARD)

    var authenticationProvider: AuthenticationProvider? = null
        private set

    fun getProviderNameObservable(): Observable<AuthenticationProvider.ProviderName> = providerNames.hide()

    fun setAuthenticationProvider(provider: AuthenticationProvider) {
        authenticationProvider = provider
    }
}
