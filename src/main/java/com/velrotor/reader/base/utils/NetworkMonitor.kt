package com.velrotor.reader.base.utils

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

class NetworkMonitor {

    companion object {

        // Starts out as not reachable until a check or markOnline says otherwise
        @Volatile private var reachable = false
        @Volatile private var lastCheckTime = 0L
        @Volatile private var verifyJob: Job? = null

        /**
         * Marks the network as not reachable and starts a verification
         */
        fun markOffline() {
            reachable = false
            startVerification()
        }

        /**
         * Marks the network as reachable
         */
        fun markOnline() {
            reachable = true
            lastCheckTime = System.currentTimeMillis()
        }

        /**
         * Returns true if we have a reachable network at the moment
         * Might start a verification if the network is not reachable
         */
        fun isReachable(): Boolean {
            // An offline report always clears reachability, requests a check and answers false.
            if (NetworksUtility.isOffline()) { markOffline(); return false }
            if (!reachable) {
                // Make sure internet is actually reachable
                startVerification()

                // If no reachable status has been set for more than 30 seconds, we just return true.
                if (System.currentTimeMillis() - lastCheckTime > 30000) return true
            }

            return reachable
        }

        // Starts at most one check, and not within 5 seconds of the last one
        @Synchronized
        fun startVerification() {
            // Example: a check that ended at 10000 ms blocks new checks until after 15000 ms.
            // markOnline also resets this timer.
            if (System.currentTimeMillis() - lastCheckTime > 5000 && verifyJob == null) {
                verifyJob = CoroutineScope(Dispatchers.Default).launch {
                    reachable = probeReachability()
                    // Set after the probe ends, so the 5-second window counts from the result, not
                    // from the start of the probe.
                    lastCheckTime = System.currentTimeMillis()
                    verifyJob = null
                }
            }
        }

        /**
         * Succeeds only on a 2xx response whose body is exactly "yes". Any exception, including a
         * timeout, gives false.
         */
        suspend fun probeReachability(): Boolean {
            val request = Request.Builder().url("http://device.reader.example/reachable.txt").build()
            val client = OkHttpClient.Builder()
                .cache(null)
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .callTimeout(5, TimeUnit.SECONDS)
                .build()
            return runCatching {
                client.newCall(request).execute().use { response ->
                    response.isSuccessful && response.body()?.string() == "yes"
                }
            }.getOrDefault(false)
        }
    }
}
