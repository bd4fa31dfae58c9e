// Stand-in for Yandex MapKit (com.yandex.mapkit.*, com.yandex.runtime.*), which is not served:
// the map view of the plain stand-in draws no tiles; its window holds the map state.
package com.yandex.mapkit.mapview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import com.yandex.mapkit.map.MapWindow

class MapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val mapWindow = MapWindow()

    init {
        setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xE0))
    }
}
