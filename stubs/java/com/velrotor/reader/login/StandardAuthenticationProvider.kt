/*
 * Stand-in for the standard sign-in provider and its sign-in service (the login module and its
 * server, not available here): it signs in only an account that addAccount set up (a test's own
 * call), refuses any other login, and answers every purchase unpaid.
 */
package com.velrotor.reader.login

import com.velrotor.reader.base.authenticate.AuthenticationProvider
import java.util.UUID

/**
 * The standard provider: accounts and sessions in memory, shared by every instance as a
 * server's would be. An open session may open any issue.
 */
class StandardAuthenticationProvider : AuthenticationProvider() {

    companion object {
        private val passwords = mutableMapOf<String, String>()
        private val sessions = mutableMapOf<String, String>()

        /**
         * Sets up an account the service will sign in.
         */
        @JvmStatic
        @Synchronized
        fun addAccount(username: String, password: String) {
            passwords[username] = password
        }
    }

    override suspend fun login(username: String, password: String): Session? = synchronized(Companion) {
        if (passwords[username] != password) {
            return null
        }
        val token = UUID.randomUUID().toString()
        sessions[token] = username
        Session(username, username, token)
    }

    override suspend fun isValid(token: String): Boolean = synchronized(Companion) {
        sessions[token]?.let { passwords.containsKey(it) } == true
    }

    override suspend fun hasAccess(token: String, customer: String, catalogId: Int): Boolean = isValid(token)

    override suspend fun buy(token: String?): Boolean = false

    override fun logout(token: String) {
        synchronized(Companion) { sessions.remove(token) }
    }
}
