/*
 * Handles photo picker results by appending each picked file, as a PhotoItem, to the photos in the
 * shared measurements store. Picker errors are printed, and a cancelled pick leaves the state as
 * it was.
 */
package com.ixtevia.app.view.fragment.complex

import android.net.Uri
import com.ixtevia.app.states.pages.SendMeasurementsState
import com.ixtevia.app.view.renderer.PhotoItem
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.MediaFile
import pl.aprilapps.easyphotopicker.MediaSource

class SendMeasurementsPhotoCallback : DefaultCallback() {
    override fun onMediaFilesPicked(imageFiles: Array<MediaFile>, source: MediaSource) {
        // Reads the store's current value twice and requires it to be set, since the non-null
        // assertion throws otherwise.
        SendMeasurementsState.store.onNext(
            SendMeasurementsState.store.value!!.copy(
                photos = SendMeasurementsState.store.value!!.photos + imageFiles.map {
                    // Each item carries a file URI, an absolute path and a size in bytes, all
                    // taken from the picked file.
                    PhotoItem(
                        url = Uri.fromFile(it.file),
                        filePath = it.file.absolutePath,
                        size = it.file.length()
                    )
                }
            )
        )
    }

    override fun onImagePickerError(error: Throwable, source: MediaSource) {
        error.printStackTrace()
    }

    /**
     * A cancelled pick does nothing, so the store keeps its photos.
     */
    override fun onCanceled(source: MediaSource) {

    }
}
