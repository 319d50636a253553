package com.velrotor.reader.base.authenticate

/**
 * Signs the user in against one sign-in service.
 */
abstract class AuthenticationProvider {
    sealed class ProviderName {
        object STANDARD : ProviderName()
    }
}
