package com.velrotor.reader.base.authenticate

/**
 * Signs the user in against one sign-in service. A provider that goes over the network does so
 * in its suspending calls.
 */
abstract class AuthenticationProvider {
    sealed class ProviderName {
        object STANDARD : ProviderName()
    }

    /**
     * A session the service opened: the user's id and login, and the token that stands for it.
     */
    class Session(val userId: String, val username: String, val token: String)

    /**
     * Signs in with the login and password; null when the service refuses them.
     */
    abstract suspend fun login(username: String, password: String): Session?

    /**
     * Whether the service still accepts the session of this token.
     */
    abstract suspend fun isValid(token: String): Boolean

    /**
     * Whether the session of this token may open the customer's issue.
     */
    abstract suspend fun hasAccess(token: String, customer: String, catalogId: Int): Boolean

    /**
     * Buys access for the session of this token (or none); true once the service has it paid.
     */
    abstract suspend fun buy(token: String?): Boolean

    /**
     * Ends the session of this token at the service.
     */
    abstract fun logout(token: String)
}
