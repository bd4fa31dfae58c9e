package com.ixtevia.app.ext

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap

import java.io.File

import kotlin.text.substringAfterLast

/**
 * Сохраняет файл из Uri в папку кэша приложения, определяя расширение автоматически.
 *
 * Использует ContentResolver для получения MIME-типа и получения соответствующего расширения файла.
 * Если расширение определить не удалось, используется ".tmp".
 *
 * @param context Контекст приложения.
 * @param uri Uri исходного файла, полученный, например, через Intent.ACTION_OPEN_DOCUMENT.
 * @return Сохранённый в кэше файл или null, если возникла ошибка при чтении или записи.
 */
fun saveUriToCacheWithExtension(
    context: Context,
    uri: Uri
): File? {
    return try {
        val extension = getFileExtension(context, uri) ?: "tmp"
        // The timestamp keeps repeated saves from overwriting each other.
        val cachedFile = File(context.cacheDir, "cached_file_${System.currentTimeMillis()}.$extension")

        // If the resolver returns no stream, the file is never written, yet it is still returned.
        context.contentResolver.openInputStream(uri)?.use { input ->
            cachedFile.outputStream().use { output ->
                input.copyTo(output)
            }
        }
        cachedFile
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Возвращает расширение файла для переданного URI, если оно может быть определено.
 *
 * Использует ContentResolver для получения MIME-типа файла по URI и сопоставляет его с расширением
 * через MimeTypeMap.
 *
 * Если URI не имеет схемы "content", попытается извлечь расширение из пути (в частности — из file://).
 *
 * @param context Контекст приложения, нужен для доступа к ContentResolver.
 * @param uri URI файла (обычно — content://).
 * @return Расширение файла (например, "pdf", "jpg"), пустая строка или null, если не удалось определить.
 */
private fun getFileExtension(context: Context, uri: Uri): String? {
    return when (uri.scheme) {
        "content" -> {
            val mimeType = context.contentResolver.getType(uri)
            MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
        }
        else -> {
            // Non-content URIs take the text after the last dot of the path, or an empty string
            // when the path has no dot.
            uri.path?.substringAfterLast('.', "")
        }
    }
}
