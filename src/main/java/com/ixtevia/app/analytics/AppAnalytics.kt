/*
 * Sends analytics events to AppMetrica through the YandexMetrica library, but only after
 * setEnabled(true) has activated it with location tracking and statistics sending. Until then, or
 * after setEnabled(false), every send overload only writes a debug line to Logcat. The overloads
 * take a plain event name, a screen plus an event name, or a screen plus a parameter map.
 */
package com.ixtevia.app.analytics

import android.content.Context
import android.util.Log
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import java.io.IOException

/**
 * @Description class for AppMetrica integration
 */
class AppAnalytics(private val context: Context) {
    /**
     * Starts false, so every send only logs until setEnabled(true) is called.
     */
    private var isEnabled: Boolean = false
    
    fun setEnabled(isEnabled: Boolean) {
        this.isEnabled = isEnabled
        // Passing false calls nothing on the library; it only switches the send methods back to
        // logging.
        if (isEnabled) {
            activateAppMetrica()
        }
    }
    
    private fun activateAppMetrica() {
        val config = YandexMetricaConfig.newConfigBuilder("00000000-0000-0000-0000-000000000000")
            .withLocationTracking(true)
            .withStatisticsSending(true)
            .build()
        
        YandexMetrica.activate(context, config)
    }

    /**
     * @Description sends one event to analytics/AppMetrica
     */
    @Throws(IOException::class)
    fun sendEventYandex(event: String) {
        // ISO control characters such as tabs and newlines are dropped, so "a\nb" is reported as
        // "ab".
        val cleanedString = event.filter { !it.isISOControl() }
        
        if (isEnabled) {
            YandexMetrica.reportEvent(cleanedString)
        } else {
            Log.d("YandexMetrica", "1: $cleanedString")
        }
    }

    /**
     * @Description sends event tracking to analytics/AppMetrica with certain screen and event name
     */
    fun sendEventYandex(screen: String, event: String) {
        val cleanedString = event.filter { !it.isISOControl() }
        
        if (isEnabled) {
            val params = HashMap<String, Any>()
            // The cleaned event name becomes the only parameter key, and the screen is reported as
            // the event name.
            params[cleanedString] = ""
            YandexMetrica.reportEvent(screen, params)
        } else {
            Log.d("YandexMetrica", "1: $screen / 2: $cleanedString")
        }
    }

    /**
     * @Description sends event tracking to analytics/AppMetrica with certain screen name and extra parameters
     */
    fun sendEventYandex(screen: String, event: Map<String, Any>) {
        if (isEnabled) {
            YandexMetrica.reportEvent(screen, event)
        } else {
            Log.d("YandexMetrica", "1: $screen / 2: ${event}")
        }
    }
}
