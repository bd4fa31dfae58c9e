/*
 * The network call runs on the caller's dispatcher, and the code switches to the main thread only
 * for the view changes before and after it. The outcome is reduced to one error string or null,
 * which chooses between removing the repeater locally and showing a snackbar.
 */
package com.ixtevia.app.view.fragment.repeater.presentation

import com.ixtevia.app.core.EventBus
import com.ixtevia.app.ext.errorString
import com.ixtevia.app.ext.snackBarMessage
import com.ixtevia.app.handlers.pages.RepeaterPageHandler
import com.ixtevia.app.rest.HeaderInterceptor
import com.ixtevia.app.view.fragment.repeater.bleController.BleController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * "Удалить авторизацию" with a repeater-cloud token: the cloud forgets the repeater (and its PIN
 * code), then the phone drops it from REPEATERS and its BLE link and shows the list. A repeater the
 * cloud does not know ([EditRepeaterDataFragment.unknownError]) is removed from the phone all the
 * same; any other answer keeps it and is shown.
 */
suspend fun clickToDeleteRequest(fragment: EditRepeaterDataFragment, repeaterAddress: String) {
    // Progress is switched off again only on the failure branch; the success branch calls
    // replaceStack instead.
    withContext(Dispatchers.Main) { fragment.progressVisible(true) }
    HeaderInterceptor.accessNeed = true
    HeaderInterceptor.refreshing = false
    // error is null on success, the server's error text on a non-success response, and a fixed
    // no-internet text on any exception. Only null or unknownError lead to removal.
    val error = try {
        val response = fragment.repository.deleteDevice(repeaterAddress)
        if (response.isSuccessful) null else response.errorString()
    } catch (e: Exception) {
        e.printStackTrace()
        "возможно отсутствует подключение к интернету."
    }
    withContext(Dispatchers.Main) {
        if (error == null || error == fragment.unknownError) {
            EventBus.send(RepeaterPageHandler.RemoveToRepeaterMapList(repeaterAddress))
            // The BLE link is closed only when a context and a controller are available. The list
            // entry is removed either way.
            fragment.context?.applicationContext
                ?.let { BleController.getBleController(it) }
                ?.disconnectDevice(repeaterAddress)
            fragment.replaceStack()
        } else {
            fragment.progressVisible(false)
            fragment.view?.snackBarMessage("Ошибка, $error")
        }
    }
}
