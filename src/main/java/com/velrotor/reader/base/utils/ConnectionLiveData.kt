/*
 * Publishes true while at least one internet-capable network has passed a reachability probe, and
 * false otherwise. onActive registers a fresh callback, and onInactive unregisters it, cancels
 * running probes and resets to false. onAvailable probes the network in the background and adds it
 * on the main thread only on success, while onLost removes it. Each change goes out through
 * postValue, so any thread may publish.
 */
package com.velrotor.reader.base.utils

import android.content.Context
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.lifecycle.LiveData
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class ConnectionLiveData @RequiresApi(Build.VERSION_CODES.LOLLIPOP) constructor(context: Context) : LiveData<Boolean>() {
    val tag = "C-Manager"
    private val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager

    /**
     * Additions happen on Dispatchers.Main, while removals happen on the thread that delivers
     * onLost, so the set is a concurrent one.
     */
    private val activeNetworks: MutableSet<Network> = ConcurrentHashMap.newKeySet()

    /** Runs the reachability probes; onInactive cancels those still running. */
    private val probeScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Set anew by each onActive, and onInactive unregisters whichever instance it holds at that
     * point.
     */
    private lateinit var networkCallback: android.net.ConnectivityManager.NetworkCallback

    private fun updateConnectionState() {
        // postValue lets the callback and probe threads publish without being on the main thread.
        postValue(activeNetworks.size > 0)
    }

    private fun createNetworkCallback() = object : android.net.ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            Log.d(tag, "onAvailable: $network")

            // Null when the network is already gone, which makes the check below fail instead of
            // throwing.
            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
            val hasNetworkConnection = networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)

            Log.d(tag, "onAvailable: $network, $hasNetworkConnection")

            if (hasNetworkConnection == true) {
                probeScope.launch {
                    // The probe goes through this network's socket factory, so it tests this
                    // network and not the default one.
                    if (DoesNetworkHaveInternet.execute(network.socketFactory)) {
                        withContext(Dispatchers.Main) {
                            // A network lost while its probe ran has no capabilities any more.
                            if (connectivityManager.getNetworkCapabilities(network) == null) return@withContext
                            Log.d(tag, "onAvailable: adding network. $network")
                            // Being a set, a repeated onAvailable for the same network does not
                            // count it twice.
                            activeNetworks.add(network)
                            updateConnectionState()
                        }
                    }
                }
            }
        }

        override fun onLost(network: Network) {
            Log.d(tag, "onLost: $network")
            // A no-op for networks whose probe failed or never finished.
            activeNetworks.remove(network)
            updateConnectionState()
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onActive() {
        networkCallback = createNetworkCallback()

        val networkRequest = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()

        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onInactive() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
        // No onLost arrives while unregistered; onActive's callback reports the networks again.
        probeScope.coroutineContext.cancelChildren()
        // Observers see false until probes pass again after the next onActive.
        activeNetworks.clear()
        updateConnectionState()
    }
}
