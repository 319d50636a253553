/*
 * Fetches the earliest and latest dates for a list of titles from a remote endpoint and returns
 * them as a (min, max) pair of strings. The single suspend method fills a URL template from string
 * resources, runs a blocking OkHttp call on the IO dispatcher and reads an "aggregates" JSON
 * object. IOException and JSONException are logged and become a pair of two empty strings.
 */
package com.velrotor.reader.base.network.repository

import android.net.Uri
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.R
import com.velrotor.reader.base.network.OkHttpFactory
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Replace
import com.velrotor.reader.base.utils.Utils
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.CacheControl
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

class GetDatesFromTitles {

    suspend fun getDates(
        listOfTitles: List<String>,
        appResources: AppResources
    ): Pair<String, String> = withContext(Dispatchers.IO) {

        val titles = listOfTitles.joinToString(separator = ",")

        val urlBuilder = Replace.`in`(appResources.getString(R.string.url_dates_from_titles))
        URLHelper.addDefaultValues(urlBuilder)
        // The joined list is encoded as one value, so its commas become %2C too; ["a", "b"] goes
        // in as a%2Cb.
        urlBuilder.replace("TITLES", Uri.encode(titles))
        val urlString = urlBuilder.build()

        var result = Pair("", "")

        val httpClient = OkHttpFactory.getClient()
        // Allows a cached response up to one hour old, plus one hour past expiry, to be reused if
        // the client keeps a cache.
        val request = Request.Builder()
            .cacheControl(
                CacheControl.Builder().maxAge(1, TimeUnit.HOURS).maxStale(1, TimeUnit.HOURS).build()
            )
            .url(urlString)
            .build()

        var response: Response? = null
        try {
            response = httpClient.newCall(request).execute()
            // Error statuses join connection failures in the IOException branch, which yields
            // empty strings.
            if (!response.isSuccessful) {
                throw IOException("Unexpected code $response")
            }

            // Make sure to read the body before closing the response
            val json = response.body()!!.string()
            try {
                // A missing aggregates object throws JSONException, while missing min_date or
                // max_date keys only give empty strings through optString.
                val jsonObject = JSONObject(json).getJSONObject("aggregates")
                val minDate = jsonObject.optString("min_date")
                val maxDate = jsonObject.optString("max_date")

                Logging.debug(this, "Min date is $minDate")
                Logging.debug(this, "Max date is $maxDate")
                result = Pair(minDate, maxDate)
            } catch (e: JSONException) {
                Logging.error(this, "JSONException: ${e.message} $json", e)
                result = Pair("", "")
            }
        } catch (e: IOException) {
            Logging.error(this, "IOException: ${e.message}", e)
            result = Pair("", "")
        } finally {
            Utils.closeQuietly(response)
        }
        result
    }
}
