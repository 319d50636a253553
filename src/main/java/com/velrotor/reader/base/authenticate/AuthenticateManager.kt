package com.velrotor.reader.base.authenticate

import android.app.Activity
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.utils.User
import io.reactivex.Observable

/**
 * The app's sign-in: which provider signs the user in, and the calls that sign in, check and
 * sign out through it. The session is stored in User; without a provider nothing signs in.
 */
class AuthenticateManager {
    var authenticationProvider: AuthenticationProvider? = null
        private set

    fun getProviderNameObservable(): Observable<AuthenticationProvider.ProviderName> =
        Observable.just(AuthenticationProvider.ProviderName.STANDARD)

    fun setAuthenticationProvider(provider: AuthenticationProvider) {
        authenticationProvider = provider
    }

    private fun provider(): AuthenticationProvider =
        authenticationProvider ?: throw AuthenticationException(message(R.string.login_unavailable))

    private fun message(id: Int) = Application.getAppResources().getString(id)

    /**
     * Signs in and stores the session; a refused login throws AuthenticationException with the
     * reason.
     */
    suspend fun login(username: String, password: String) {
        val session = provider().login(username, password)
            ?: throw AuthenticationException(message(R.string.login_refused))
        User.setSession(session.userId, session.username, session.token)
    }

    /**
     * Returns when the user is signed in with a session the service accepts; else clears the
     * session and throws AuthenticationException without a message (the user is to sign in).
     */
    suspend fun validateUser() {
        val token = User.getToken()
        if (token.isNullOrEmpty() || !provider().isValid(token)) {
            User.setSession(null, null, null)
            throw AuthenticationException()
        }
    }

    /**
     * Returns when the signed-in user may open this issue; else throws AuthenticationException
     * saying why.
     */
    suspend fun authenticate(customer: String, catalogId: Int) {
        val token = User.getToken()
        if (token.isNullOrEmpty()) {
            throw AuthenticationException(message(R.string.login_required))
        }
        if (!provider().hasAccess(token, customer, catalogId)) {
            throw AuthenticationException(message(R.string.login_no_access))
        }
    }

    /**
     * Buys access; throws AuthenticationException when the service has it unpaid.
     */
    suspend fun buy() {
        if (!provider().buy(User.getToken())) {
            throw AuthenticationException(message(R.string.login_buy_unpaid))
        }
    }

    /**
     * Signs out: ends the session at the service and clears it on the device.
     */
    fun logOut(activity: Activity) {
        val token = User.getToken()
        User.setSession(null, null, null)
        if (!token.isNullOrEmpty()) {
            authenticationProvider?.logout(token)
        }
    }
}
