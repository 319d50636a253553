/*
 * Logs an ad's lifecycle events under the DFPModule tag and adds a readable reason for each known
 * load failure code; it changes no state and only writes to the log.
 */
package dk.velrotor.dfp

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.velrotor.reader.base.utils.Logging

/**
 * DfpModule.getAdListener creates a new instance for every ad load.
 */
class DfpAdListener : AdListener() {
    override fun onAdLoaded() {
        Logging.log("DFPModule", "** Dfp ad loaded")
    }

    override fun onAdClosed() {
        Logging.log("DFPModule", "** Dfp ad closed")
    }

    override fun onAdFailedToLoad(errorCode: Int) {
        Logging.log("DFPModule", "** DFPModule couldn't load Ad")
        // Each known AdRequest error code gets its own message; any other code is logged with its
        // raw number.
        when (errorCode) {
            AdRequest.ERROR_CODE_NO_FILL -> Logging.log("DFPModule", "** The ad request was successful, but no ad was returned due to lack of ad inventory.")
            AdRequest.ERROR_CODE_NETWORK_ERROR -> Logging.log("DFPModule", "** The ad request was unsuccessful due to network connectivity.")
            AdRequest.ERROR_CODE_INVALID_REQUEST -> Logging.log("DFPModule", "** The ad request was invalid; for instance, the ad unit ID was incorrect.")
            AdRequest.ERROR_CODE_INTERNAL_ERROR -> Logging.log("DFPModule", "** Something happened internally; for instance, an invalid response was received from the ad server.")
            else -> Logging.log("DFPModule", "** Error. Reason: $errorCode")
        }
    }

    override fun onAdLeftApplication() {
        Logging.log("DFPModule", "** Dfp ad left app")
    }

    override fun onAdOpened() {
        Logging.log("DFPModule", "** Dfp ad opened")
    }
}
