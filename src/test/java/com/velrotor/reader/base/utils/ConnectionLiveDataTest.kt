/*
 * Checks ConnectionLiveData against Robolectric's shadow ConnectivityManager. The test sets the
 * network's capabilities and calls the registered network callbacks by hand. The value only
 * becomes true after a probe that reaches the content server the rule runs. So the tests idle the
 * main looper and sleep, letting that background work end before they assert.
 */
package com.velrotor.reader.base.utils

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.lifecycle.Observer
import com.velrotor.reader.testing.ContentServerRule
import com.velrotor.reader.testing.FragmentHostActivity.Companion.waitFor
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ConnectionLiveDataTest {
    @get:Rule
    val content = ContentServerRule()

    private val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
    /**
     * The same network object is used for every callback; only the capabilities stored for it
     * change.
     */
    private val network = connectivity.activeNetwork!!
    private val liveData = ConnectionLiveData(RuntimeEnvironment.getApplication())
    private val observer = Observer<Boolean> {}

    /** What the system knows of the network: its capabilities while it is up, none once it is lost. */
    private fun setNetworkUp(up: Boolean) {
        val capabilities = if (!up) null else ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities)
    }

    private fun callbacks() = shadowOf(connectivity).networkCallbacks.toList()

    private fun connect() {
        setNetworkUp(true)
        liveData.observeForever(observer)
        callbacks().forEach { it.onAvailable(network) }
        waitFor { liveData.value == true }
    }

    /** Gives the probes, which reach the content stand-in, time to end. */
    private fun settle() = repeat(30) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }

    @Test
    fun aNetworkCountsAfterItsProbeUntilItIsLostEvenWhileTheProbeRuns() {
        connect()
        setNetworkUp(false)
        callbacks().forEach { it.onLost(network) }
        waitFor { liveData.value == false }

        // The network comes up and is lost again before its probe can finish; after settle the
        // value must still be false, so a late probe result must not count.
        setNetworkUp(true)
        callbacks().forEach { it.onAvailable(network) }
        setNetworkUp(false)
        callbacks().forEach { it.onLost(network) }
        settle()
        assertEquals(false, liveData.value)
    }

    @Test
    fun aNetworkLostWhileNobodyObservedNoLongerCounts() {
        connect()
        // The loss happens with no observer and without any callback call; when observed again,
        // the live data must notice the missing capabilities by itself.
        liveData.removeObserver(observer)
        setNetworkUp(false)
        liveData.observeForever(observer)
        settle()
        assertEquals(false, liveData.value)
    }
}
