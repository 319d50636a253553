package com.velrotor.reader.testing

import com.velrotor.reader.login.StandardAuthenticationProvider
import de.lorvanix.areader.BaseApplication
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment

/** Signs in as a reader whose account the sign-in stand-in was given (its addAccount). */
fun signIn() {
    StandardAuthenticationProvider.addAccount("reader", "secret")
    runBlocking { (RuntimeEnvironment.getApplication() as BaseApplication).authenticateManager.login("reader", "secret") }
}
