/*
 * Holds one photo for a list: its Uri, file path and size.
 */
package com.ixtevia.app.view.renderer

import android.net.Uri
import com.ixtevia.app.core.MultiTypeAdapter

data class PhotoItem(val url: Uri, val filePath: String, val size: Long): MultiTypeAdapter.AdapterItem {
}
