// Stand-in for Yandex MapKit (com.yandex.mapkit.*, com.yandex.runtime.*), which is not served:
// an image for a placemark of the plain map stand-in.
package com.yandex.runtime.image

import android.graphics.Bitmap

abstract class ImageProvider {
    abstract fun getId(): String

    abstract fun getImage(): Bitmap

    companion object {
        @JvmStatic
        fun fromBitmap(bitmap: Bitmap): ImageProvider = object : ImageProvider() {
            override fun getId() = "bitmap_" + System.identityHashCode(bitmap)
            override fun getImage() = bitmap
        }
    }
}
