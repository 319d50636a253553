package com.velrotor.reader.base.authenticate

/**
 * A sign-in or access the service refused. Its message, where it has one, tells the user why;
 * without one the user is not signed in and is asked to.
 */
class AuthenticationException(message: String? = null) : Exception(message)
