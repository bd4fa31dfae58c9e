/*
 * Polls about every two seconds while the service runs and writes into InternetState's store
 * whether the active network has Wi-Fi, cellular or Ethernet transport. onCreate starts a single
 * GlobalScope coroutine on the main dispatcher. Each pass reads the current state, checks the
 * network on the IO dispatcher and publishes a copy with only internetConnection changed.
 * pollingJob keeps that coroutine so the teardown callbacks can cancel it, because GlobalScope
 * does not end it with the service.
 */
package com.ixtevia.app.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.IBinder
import com.ixtevia.app.states.InternetState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CheckInternetConnectionService : Service() {

    private var pollingJob: Job? = null

    override fun onBind(p0: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        checkInternetPeriodically(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // With START_STICKY the system may recreate the service after killing it, and onCreate
        // then starts polling again.
        return START_STICKY
    }

    private suspend fun isInternetAvailable(context: Context): Boolean {
        return withContext(Dispatchers.IO) {
            val connectivityManager =
                this@CheckInternetConnectionService.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Having no active network or no capabilities counts as offline.
            val network = connectivityManager.activeNetwork ?: return@withContext false

            val capabilities =
                connectivityManager.getNetworkCapabilities(network) ?: return@withContext false

            // Only the transport type is checked, so a Wi-Fi link that cannot reach the internet
            // still yields true.
            return@withContext capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        }
    }

    private fun checkInternetPeriodically(context: Context) {
        pollingJob = GlobalScope.launch(Dispatchers.Main) {
            while (true) {
                // The !! throws if the store holds no value yet.
                val state = InternetState.store.value!!
                val internetConnection = isInternetAvailable(context)
                InternetState.store.onNext(
                    state.copy(
                        internetConnection = internetConnection
                    )
                )
                // delay is a cancellation point, so cancelling pollingJob ends the loop here or
                // during the IO check.
                delay(2000L)
            }
        }
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        pollingJob?.cancel()
        stopSelf()
        super.onTaskRemoved(rootIntent)
    }

    override fun stopService(name: Intent?): Boolean {
        pollingJob?.cancel()
        return super.stopService(name)
    }

    override fun onDestroy() {
        pollingJob?.cancel()
        super.onDestroy()
    }
}
