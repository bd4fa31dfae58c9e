/*
 * Reports whether the device has an active network carried over cellular, Wi-Fi or Ethernet, using
 * a ConnectivityManager taken from the context stored by setup. Each read of isInternetConnected
 * asks the system again, and nothing is cached.
 */
package com.ixtevia.app.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object NetworkStateProvider {
    /**
     * Stays null until setup is called, so isInternetConnected reads false before then.
     */
    private var appContext: Context? = null
    private var started = false

    val isInternetConnected: Boolean
        get() = appContext?.isConnectedToInternet() == true

    fun setup(context: Context) {
        appContext = context
    }

    private fun Context.isConnectedToInternet(): Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

        if (connectivityManager != null) {
            val network = connectivityManager.activeNetwork

            if (network != null) {
                val networkCapabilities = connectivityManager.getNetworkCapabilities(network)

                return if (networkCapabilities != null) {
                    // Any other transport alone, such as Bluetooth, gives false.
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                } else {
                    false
                }
            }
        }

        return false
    }
}
