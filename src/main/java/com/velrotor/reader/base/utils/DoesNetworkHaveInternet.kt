package com.velrotor.reader.base.utils

import com.velrotor.reader.base.network.URLHelper
import java.io.IOException
import java.net.InetSocketAddress
import java.net.URL
import javax.net.SocketFactory

/**
 * Probes a network by opening a socket, through that network, to the content server the app is
 * set up for.
 */
object DoesNetworkHaveInternet {
    fun execute(socketFactory: SocketFactory): Boolean {
        return try {
            val server = URL(URLHelper.getServer())
            val port = if (server.port > 0) server.port else server.defaultPort
            socketFactory.createSocket().use { socket ->
                socket.connect(InetSocketAddress(server.host, port), 1500)
            }
            true
        } catch (e: IOException) {
            Logging.debug(this, "No internet: ${e.message}")
            false
        }
    }
}
