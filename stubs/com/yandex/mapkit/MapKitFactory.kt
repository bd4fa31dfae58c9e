// Stand-in for Yandex MapKit (com.yandex.mapkit.*, com.yandex.runtime.*), which is not served:
// a plain map without tiles that keeps the camera position and the objects the code adds, draws them
// and passes taps to the placemarks.
package com.yandex.mapkit

/** Entry point of the map library; only the API key is set by the app. */
object MapKitFactory {
    var apiKey: String? = null
        private set

    @JvmStatic
    fun setApiKey(key: String) {
        apiKey = key
    }
}
