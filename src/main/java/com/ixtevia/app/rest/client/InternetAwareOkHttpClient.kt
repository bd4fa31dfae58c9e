/*
 * Wraps an OkHttpClient so each new call first checks a shared connectivity flag and fails fast
 * with NoInternetConnectionException when offline.
 */
package com.ixtevia.app.rest.client

import android.util.Log
import com.ixtevia.app.core.NetworkStateProvider
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

class InternetAwareOkHttpClient(
    private val baseClient: OkHttpClient
) : OkHttpClient() {

    override fun newCall(request: Request) : Call {
        if (!NetworkStateProvider.isInternetConnected) {
            Log.e("Internet", "off")
            throw NoInternetConnectionException()
        }
        // Calls run with baseClient's configuration, not this instance's defaults.
        return baseClient.newCall(request)
    }
}
