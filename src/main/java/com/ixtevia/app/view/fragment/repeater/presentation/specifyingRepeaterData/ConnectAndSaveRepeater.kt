/*
 * Two extension functions serve both setup screens. showModels fills their spinner.
 * connectAndSaveRepeater runs the connect-then-save flow through the shared page-state store. The
 * connection outcome is not returned by the controller. It is read back from repeaterBleDevice in
 * the store, which is seeded with StartConnect before the controller is asked to connect.
 * saveRepeater then merges the model's data into the connected device and writes it to both the
 * store and the database. The database save is awaited before the route change.
 */
package com.ixtevia.app.view.fragment.repeater.presentation.specifyingRepeaterData

import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.ixtevia.app.R
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.ext.toast
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.handlers.pages.RepeaterPageHandler
import com.ixtevia.app.states.pages.RepeaterPageState
import com.ixtevia.app.states.pages.RepeaterPageState.RepeaterBleDevices
import com.ixtevia.app.utils.BleWriteUtils
import com.ixtevia.app.view.common.RepeaterModelSpinnerView
import com.ixtevia.app.view.fragment.repeater.bleController.BleController
import com.ixtevia.app.view.fragment.repeater.presentation.allDevices.RepeaterFragment
import com.ixtevia.app.view.fragment.repeater.presentation.specifyingRepeaterData.SpecifyingRepeaterDataWithAuthFragment.ConnectState
import com.ixtevia.app.view.fragment.repeater.repeaterDataBase.RepeaterModelDataBase
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Fills the model chooser with the known models, the repeater's own name chosen when it is one. */
internal fun RepeaterModelSpinnerView.showModels(repeaterName: String?): AppCompatSpinner {
    // The models are the keys of the model table, in that table's iteration order.
    val models = RepeaterModelDataBase.repeaterDataBase.keys.toList()
    return findViewById<AppCompatSpinner>(R.id.spinner).apply {
        adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, models)
        // indexOf returns -1 for a null or unknown name, and that is raised to 0, the first model.
        setSelection(models.indexOf(repeaterName).coerceAtLeast(0))
    }
}

/**
 * Connects the repeater at [address] over BLE. Once it is connected it is stored under that address
 * (the page state and REPEATERS) with the form's [name], [location] and [model], the model's bands
 * and gain limits and the cloud's [pinCode], and the repeater list is shown. [progress] is on while
 * the connection is pending.
 */
internal fun Fragment.connectAndSaveRepeater(
    address: String,
    name: String,
    location: String,
    model: String,
    pinCode: String?,
    progress: (Boolean) -> Unit,
) {
    // Without a controller nothing happens, not even the progress callback.
    val controller = BleController.getBleController(requireContext().applicationContext) ?: return
    val state = RepeaterPageState.store.value ?: RepeaterPageState()
    // Seeding StartConnect overwrites any earlier status. A SuccessConnect or ErrorConnect left
    // over from a previous attempt therefore cannot end this watch at once.
    RepeaterPageState.store.onNext(
        state.copy(repeaterBleDevice = RepeaterBleDevices(address = address, connectStatus = ConnectState.StartConnect.name))
    )
    progress(true)
    // Declared before it is assigned, so the collector lambda can cancel the very job it runs in.
    var watch: Job? = null
    watch = RepeaterPageState.store.bindFlowWhenStarted(viewLifecycleOwner.lifecycleScope) { page ->
        val device = page.repeaterBleDevice
        when (device.connectStatus) {
            // A success for a different address is ignored, and the watch keeps waiting.
            ConnectState.SuccessConnect.name -> if (device.address == address) {
                watch?.cancel()
                // Launched separately from the watch that was just cancelled, so the save and
                // route change still run; both are tied to the view's lifecycle.
                viewLifecycleOwner.lifecycleScope.launch {
                    saveRepeater(address, device, name, location, model, pinCode)
                    EventBus.send(RouteEvent.ReplaceStack(listOf(RepeaterFragment.routeParams())))
                }
            }
            // Error and SecondConnect end the watch for any address. The user stays on the form
            // and sees the status's message.
            ConnectState.ErrorConnect.name, ConnectState.SecondConnect.name -> {
                watch?.cancel()
                progress(false)
                context?.toast(ConnectState.valueOf(device.connectStatus!!).message)
            }
        }
    }
    // The watch is set up before the connect request, so a status written right away still reaches
    // it.
    controller.connectDevice(address)
}

private suspend fun saveRepeater(
    address: String,
    connected: RepeaterBleDevices,
    name: String,
    location: String,
    model: String,
    pinCode: String?,
) {
    // An unknown model keeps the typed model name and zero limits, and its bands come from the
    // utility called with a null band list.
    val known = RepeaterModelDataBase.repeaterDataBase[model]
    val repeater = connected.copy(
        name = name,
        location = location,
        connected = true,
        model = known?.model ?: model,
        supportedFrequencies = BleWriteUtils.getSupportedFrequenciesStringCommandList(known?.supportedFrequency).toMutableMap(),
        maxDlValue = known?.maxDlValue ?: 0,
        maxUlValue = known?.maxUlValue ?: 0,
        maxOutputPower = known?.maxOutputPower ?: 0,
        pinCode = pinCode,
    )
    val page = RepeaterPageState.store.value ?: RepeaterPageState()
    // The map is changed in place and then re-emitted in a copied state, with checkedBleRepeater
    // cleared.
    page.repeaterItemMap[address] = repeater
    RepeaterPageState.store.onNext(page.copy(repeaterItemMap = page.repeaterItemMap, checkedBleRepeater = null))
    // Only this repeater goes to the save handler, and the call waits for it. The caller's route
    // change therefore comes after the database write.
    EventBus.sendAwait(RepeaterPageHandler.SaveRepeaterListToDB(mapOf(address to repeater)))
}
