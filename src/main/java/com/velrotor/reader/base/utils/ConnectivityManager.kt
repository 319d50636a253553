/*
 * Wraps a connection-state LiveData and copies each value it emits into a MutableLiveData that
 * callers read. On Lollipop and later the source is ConnectionLiveData, which tracks networks
 * while observed. On older versions it holds one value, computed at construction from
 * NetworksUtility.isOffline. stopObserving detaches the given owner.
 */
package com.velrotor.reader.base.utils

import android.app.Application
import android.os.Build
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class ConnectivityManager(application: Application) {
    private val connectivityLiveData: LiveData<Boolean>
    /**
     * Stays false until observe is called and the source emits its first value.
     */
    private val mutableConnectivity: MutableLiveData<Boolean> = MutableLiveData(false)

    fun getMutableConnectivity(): MutableLiveData<Boolean> {
        return mutableConnectivity
    }

    init {
        connectivityLiveData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectionLiveData(application) // use network callback for newer Android versions
        } else {
            MutableLiveData(!NetworksUtility.isOffline()) // single connectivity check for older Android versions
        }
    }

    fun observe(lifecycleOwner: LifecycleOwner) {
        connectivityLiveData.observe(lifecycleOwner) {
            getMutableConnectivity().setValue(it)
        }
    }

    fun stopObserving(lifecycleOwner: LifecycleOwner) {
        connectivityLiveData.removeObservers(lifecycleOwner)
    }
}
