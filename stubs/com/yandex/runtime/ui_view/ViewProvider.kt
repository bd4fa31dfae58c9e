// Stand-in for Yandex MapKit (com.yandex.mapkit.*, com.yandex.runtime.*), which is not served:
// a view shown as a placemark of the plain map stand-in.
package com.yandex.runtime.ui_view

import android.view.View

class ViewProvider @JvmOverloads constructor(val view: View, val cacheable: Boolean = false)
