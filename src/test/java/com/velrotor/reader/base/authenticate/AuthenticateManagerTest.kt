/*
 * Walks one AuthenticateManager through a whole session. Sign-in is refused with no provider, with
 * a wrong password and with an unknown account. It then succeeds, followed by user validation and
 * title authentication. Sign-out clears User and ends the session on the service side. Accounts
 * are added through StandardAuthenticationProvider and the session lives in User, so the steps
 * depend on running in this order.
 */
package com.velrotor.reader.base.authenticate

import android.app.Activity
import com.velrotor.reader.base.utils.User
import com.velrotor.reader.login.StandardAuthenticationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthenticateManagerTest {

    /**
     * Runs the suspend call blocking and passes only if it throws AuthenticationException; a
     * normal return or another exception type fails the test.
     */
    private fun assertRefused(call: suspend () -> Unit) {
        assertThrows(AuthenticationException::class.java) { runBlocking { call() } }
    }

    @Test
    fun knownAccountSignsInOthersAreRefusedAndSignOutEndsTheSession() {
        val manager = AuthenticateManager()
        StandardAuthenticationProvider.addAccount("anna", "secret")
        // Without a provider nothing signs in.
        assertRefused { manager.login("anna", "secret") }
        manager.setAuthenticationProvider(StandardAuthenticationProvider())
        assertRefused { manager.login("anna", "wrong") }
        assertRefused { manager.login("bert", "secret") }
        assertFalse(User.isLoggedIn())
        assertRefused { manager.validateUser() }
        assertRefused { manager.authenticate("daily", 1) }

        runBlocking {
            manager.login("anna", "secret")
            manager.validateUser()
            manager.authenticate("daily", 1)
        }
        assertEquals("anna", User.getUsername())
        val token = User.getToken()

        manager.logOut(Robolectric.buildActivity(Activity::class.java).get())
        assertNull(User.getToken())
        assertNull(User.getUsername())
        // The service ended the session too: its token no longer passes.
        User.setSession("anna", "anna", token)
        assertRefused { manager.validateUser() }
        assertNull(User.getToken())
    }
}
