// Stand-in for pl.aprilapps.easyphotopicker (EasyImage, camera photos; not served): a small
// replacement over the system camera intent (MediaStore.ACTION_IMAGE_CAPTURE). The camera hands
// back its picture as the "data" bitmap of the result, which is written as a JPEG into a folder of
// the app's cache and given to the callback as a MediaFile. Only the members the app calls.
package pl.aprilapps.easyphotopicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import java.io.File

/** Where a picked file came from. */
enum class MediaSource { CAMERA_IMAGE }

/** One picked file. */
class MediaFile(val uri: Uri, val file: File)

/** Receives the result of [EasyImage.handleActivityResult]. */
abstract class DefaultCallback {
    abstract fun onMediaFilesPicked(imageFiles: Array<MediaFile>, source: MediaSource)

    open fun onImagePickerError(error: Throwable, source: MediaSource) {}

    open fun onCanceled(source: MediaSource) {}
}

class EasyImage private constructor(
    private val context: Context,
    private val folderName: String,
) {

    class Builder(private val context: Context) {
        private var folderName = "EasyImage"

        fun setFolderName(folderName: String) = apply { this.folderName = folderName }

        /** The camera gives one picture per shot, so this changes nothing here. */
        fun allowMultiple(allowMultiple: Boolean) = this

        fun build() = EasyImage(context.applicationContext, folderName)
    }

    fun openCameraForImage(fragment: Fragment) {
        // No EXTRA_OUTPUT is passed, so the camera returns only a small preview bitmap in the
        // "data" extra, whereas EasyImage gives the camera a file to write the full-size photo to.
        @Suppress("DEPRECATION")
        fragment.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA_IMAGE)
    }

    fun handleActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        activity: Activity,
        callback: DefaultCallback,
    ) {
        if (requestCode != REQUEST_CAMERA_IMAGE) return
        if (resultCode != Activity.RESULT_OK) {
            callback.onCanceled(MediaSource.CAMERA_IMAGE)
            return
        }
        try {
            @Suppress("DEPRECATION")
            val bitmap = data?.extras?.get("data") as? Bitmap
                ?: throw IllegalStateException("The camera returned no picture")
            val folder = File(context.cacheDir, folderName).apply { mkdirs() }
            val file = File(folder, "photo_${System.currentTimeMillis()}.jpg")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            callback.onMediaFilesPicked(arrayOf(MediaFile(Uri.fromFile(file), file)), MediaSource.CAMERA_IMAGE)
        } catch (e: Throwable) {
            callback.onImagePickerError(e, MediaSource.CAMERA_IMAGE)
        }
    }

    private companion object {
        const val REQUEST_CAMERA_IMAGE = 34961
    }
}
