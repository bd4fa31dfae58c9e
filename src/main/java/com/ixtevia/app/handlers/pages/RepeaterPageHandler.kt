/*
 * Keeps the repeater page's shared state and the stored repeater records in step with BLE events
 * and device replies. Events arrive through handlerEvent and are routed to one private method
 * each, and failures are reported back over EventBus. Most methods read RepeaterPageState.store
 * and change the maps it holds. They then publish a copied state with onNext, often while holding
 * the store's mutex. Methods that track connection state also update the matching database row
 * through DbManager's repeater DAO after the page state is published.
 */
package com.ixtevia.app.handlers.pages

import com.isaev.myble.BleDevice
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.core.EventBus.Event
import com.ixtevia.app.core.EventBus.Event.EventWithResult
import com.ixtevia.app.core.EventHandler
import com.ixtevia.app.database.DbManager
import com.ixtevia.app.database.entity.RepeaterEntity
import com.ixtevia.app.ext.getLocationRightFormat
import com.ixtevia.app.states.pages.RepeaterPageState
import com.ixtevia.app.view.fragment.repeater.repeaterDataBase.FrequencyName
import java.math.BigInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import timber.log.Timber
import kotlin.coroutines.CoroutineContext

/**
 * Each event type below is handled by exactly one branch of handlerEvent. The connection events,
 * the error events and the gain events all edit the same repeaterItemMap and connectedBleDeviceMap
 * held in the page store.
 */
class RepeaterPageHandler(coroutineScope: CoroutineScope) : EventHandler(coroutineScope) {

    /**
     * hex holds comma-separated fields. processingRepeaterResponse reads field 2 as the frequency
     * address code and field 3 as the instruction code, so a reply needs at least four fields.
     */
    data class ProcessingFrequencyResponseEvent(
        var hex: String,
        val device: BleDevice?,
        var receivedAt: Long = 0L
    ) : Event()
    data class SaveToRepeaterListEvent(val device: BleDevice?) : Event()
    data class SaveToConnectedDeviceEvent(val device: BleDevice?) : Event()
    data class CancelHandleFreqResponseEvent(val cancel: Boolean = true) : Event()
    data class RemoveToConnectedDevice(val device: BleDevice?) : Event()
    data class RemoveToRepeaterMapList(val address: String) : Event()
    data class DeleteOldGain(val freqName: String, val address: String) : Event()
    data class SaveGainOldValue(val dl: Int, val ul: Int, val freqName: String, val address: String) : Event()
    data class SaveRepeaterListToDB(val repeaterItemMap: Map<String, RepeaterPageState.RepeaterBleDevices>) : EventWithResult()
    data class UpdateRepeaterEntityInDataBase(val device: RepeaterPageState.RepeaterBleDevices) : Event()

    class LoadRepeaterListFromDB : EventWithResult()
    class RemoveAllConnectedDevice : Event()
    data class BleWriteErrorEvent(val address: String?, val failCode: Int, val info: String?) : Event()
    data class BleConnectionErrorEvent(val address: String?, val info: String?) : Event()

    /**
     * The codes are compared as strings against field 3 of a split reply, so "22" selects the RF
     * switch handler.
     */
    enum class InstructionCode(val code: String){
        GetInstruction("11"),
        ChangeGain("20"), ChangeRfSwitch("22"), ChangeSmartRfSwitch("23")
    }

    /**
     * The code values, not the enum entries, are stored in the ALCAlarm and ISOAlarm gain fields.
     */
    enum class IndicatorState(val code: Int){
        Normal(0), Alarm(1), Disconnect(2)
    }

    /**
     * Holds the job launched for the most recent Get reply. A new reply overwrites the reference
     * without cancelling the earlier job, so handleFreqResponseJobCancel can only reach the latest
     * one.
     */
    private var handlerFreqResponseJob: Job? = null
    internal val handleFreqResponseOldValueMap: MutableMap<String, String> = mutableMapOf()
    private val supporterFreq = mutableListOf<String>()

    override val coroutineContext: CoroutineContext
        get() = super.coroutineContext
    /**
     * Loads the stored repeater list as soon as the handler is connected, so the page state holds
     * the saved repeaters without any other event.
     */
    override fun connected() {
        super.connected()
        MainScope().launch {
            handlerEvent(LoadRepeaterListFromDB())
        }
    }

    /**
     * Any throwable from a branch is caught and sent as Event.Error, carrying the failing event
     * and its uuid. Callers therefore see failures on the bus rather than as exceptions. Event
     * types with no branch are ignored.
     */
    override suspend fun handlerEvent(event: Event) {
        try {
            when(event){
                is ProcessingFrequencyResponseEvent -> processingRepeaterResponse(event)
                is SaveToRepeaterListEvent -> saveRepeaterToList(event)
                is SaveToConnectedDeviceEvent -> saveToConnectedDeviceMap(event)
                is RemoveToConnectedDevice -> removeToConnectedDeviceMap(event)
                is CancelHandleFreqResponseEvent -> handleFreqResponseJobCancel()
                is RemoveToRepeaterMapList -> removeToRepeaterMapList(event)
                is SaveGainOldValue -> saveGainOldValue(event)
                is DeleteOldGain -> deleteOldValue(event)
                is SaveRepeaterListToDB -> saveRepeaterListToDB(event)
                is LoadRepeaterListFromDB -> loadRepeaterListFromDb(event)
                is RemoveAllConnectedDevice -> removeAllConnectedDevice()
                is UpdateRepeaterEntityInDataBase -> updateRepeaterEntityInDataBase(event)
                is BleWriteErrorEvent -> handleBleWriteError(event)
                is BleConnectionErrorEvent -> handleBleConnectionError(event)
            }
        } catch (e: Throwable){
            EventBus.send(Event.Error(e, event, event.uuid))
        }
    }

    /**
     * A null address returns before any state is read. Otherwise the device is dropped from the
     * connected map and its list entry is marked disconnected. Both maps are changed in place
     * before the mutex is taken.
     */
    private suspend fun handleBleConnectionError(event: BleConnectionErrorEvent){
        val address = event.address ?: return
        val state = RepeaterPageState.store.value
        val connectedMap = state?.connectedBleDeviceMap
        connectedMap?.remove(address)
        val repeaterListMap = state?.repeaterItemMap
        // The entry is replaced with a copy rather than changed in place. An address with no entry
        // leaves the map unchanged.
        repeaterListMap?.get(address)?.copy(connected = false)?.let { repeaterListMap[address] = it  }
        // The store value is read again under the lock, so the other state fields reflect the
        // latest emission. If the store is still empty, a default RepeaterPageState is used.
        RepeaterPageState.store.mutex.withLock {
            val newState = RepeaterPageState.store.value?.copy(
                repeaterItemMap = repeaterListMap!!,
                connectedBleDeviceMap = connectedMap
            ) ?: RepeaterPageState().copy(
                repeaterItemMap = repeaterListMap!!,
                connectedBleDeviceMap = connectedMap
            )
            RepeaterPageState.store.onNext(newState)
        }
    }

    /**
     * Makes the same state changes as handleBleConnectionError: the device leaves the connected
     * map and its list entry is marked disconnected.
     */
    private suspend fun handleBleWriteError(event: BleWriteErrorEvent){
        val address = event.address ?: return
        val state = RepeaterPageState.store.value
        val connectedMap = state?.connectedBleDeviceMap
        connectedMap?.remove(address)
        val repeaterListMap = state?.repeaterItemMap
        repeaterListMap?.get(address)?.copy(connected = false)?.let { repeaterListMap[address] = it  }
        RepeaterPageState.store.mutex.withLock {
            val newState = RepeaterPageState.store.value?.copy(
                repeaterItemMap = repeaterListMap!!,
                connectedBleDeviceMap = connectedMap
            ) ?: RepeaterPageState().copy(
                repeaterItemMap = repeaterListMap!!,
                connectedBleDeviceMap = connectedMap
            )
            RepeaterPageState.store.onNext(newState)
        }
    }

    /**
     * The whole dispatch runs while holding the store mutex. The frequency is looked up by device
     * address, then by the name that field 2 maps to. If either lookup misses, a fresh Frequency()
     * is used instead, so the handlers always receive a non-null frequency.
     */
    private suspend fun processingRepeaterResponse(event: ProcessingFrequencyResponseEvent) {
        val response = event.hex.split(",")

        RepeaterPageState.store.mutex.withLock {
            val currentRepeat = RepeaterPageState.store.value
            val repeaterFreq = currentRepeat?.repeaterItemMap?.get(event.device?.address)
                ?.frequenciesMapList?.get(getFreqNameFromAddressNumber(response[2]))
                ?:RepeaterPageState.RepeaterBleDevices.Frequency()

            // An instruction code that matches no InstructionCode entry is ignored, and no state
            // is published.
            when(response[3]){
                InstructionCode.GetInstruction.code -> handleGetFrequencyResponse(response, repeaterFreq, event)
                InstructionCode.ChangeGain.code -> handleChangeGainResponse(response, repeaterFreq, event)
                InstructionCode.ChangeRfSwitch.code -> handleChangeRfSwitchResponse(response, repeaterFreq, event)
                InstructionCode.ChangeSmartRfSwitch.code -> handleChangeRfSmartSwitchResponse(response, repeaterFreq, event)
            }
        }
    }

    /**
     * Builds a device record stamped with the current location and the status "SuccessConnect".
     * Only repeaterBleDevice and currentBleDevice are set; repeaterItemMap is left as it is.
     */
    private suspend fun saveRepeaterToList(event: SaveToRepeaterListEvent) {
        val currentState = RepeaterPageState.store.value
        val device = event.device
        val repeaterDevice = RepeaterPageState.RepeaterBleDevices()
            .copy(name = device?.name, address = device?.address, location = getLocationRightFormat(),device = event.device,
                connected = device?.connected, connectStatus = "SuccessConnect")

        RepeaterPageState.store.onNext(
            (currentState ?: RepeaterPageState())
                .copy(repeaterBleDevice = repeaterDevice, currentBleDevice = device)
        )
    }

    /**
     * Adds the device to the connected map and marks its list entry connected. It then publishes
     * the new state and persists connected = true. This is the mirror of
     * removeToConnectedDeviceMap.
     */
    private suspend fun saveToConnectedDeviceMap(event: SaveToConnectedDeviceEvent) {
        val state = RepeaterPageState.store.value
        val connectedMap = state?.connectedBleDeviceMap
        connectedMap?.put(event.device?.address!!, event.device!!)

        val repeaterListMap = state?.repeaterItemMap
        repeaterListMap
            ?.get(event.device?.address)
            ?.copy(connected = true)
            ?.let { event.device?.address?.let { it1 -> repeaterListMap[it1] = it  } }
        RepeaterPageState.store.mutex.withLock {
            val newState = RepeaterPageState.store.value?.copy(
                repeaterItemMap = repeaterListMap!!,
                connectedBleDeviceMap = connectedMap
            ) ?: RepeaterPageState().copy(
                repeaterItemMap = repeaterListMap!!,
                connectedBleDeviceMap = connectedMap
            )
            RepeaterPageState.store.onNext(newState)
        }


        // Runs after the state is published. An address with no stored row leaves the database
        // unchanged.
        event.device?.address?.let { address ->
            DbManager.dataBase.repeaterDAO().getRepeaterByAddressRequest(address)?.also { repEntity ->
                repEntity.connected = true
                DbManager.dataBase.repeaterDAO().update(repEntity)
            }
        }
    }

    /**
     * Removes the device from the connected map and marks its list entry disconnected. It
     * publishes the state, then writes connected = false to the stored row for that address.
     */
    private suspend fun removeToConnectedDeviceMap(event: RemoveToConnectedDevice) {
        val state = RepeaterPageState.store.value
        val connectedMap = state?.connectedBleDeviceMap
        event.device?.address?.let { connectedMap?.remove(it) }

        val repeaterListMap = state?.repeaterItemMap
        val repeaterDevice = repeaterListMap?.get(event.device?.address)?.copy(connected = false)
        event.device?.address?.let { address ->
            if (repeaterListMap != null && repeaterDevice != null) repeaterListMap[address] = repeaterDevice
        }
        RepeaterPageState.store.mutex.withLock {
            val newState = RepeaterPageState.store.value?.copy(
                repeaterItemMap = repeaterListMap!!,
                repeaterBleDevice = RepeaterPageState().repeaterBleDevice.copy(connected = event.device?.connected),
                currentBleDevice = event.device, connectedBleDeviceMap = connectedMap
            ) ?: RepeaterPageState().copy(
                repeaterItemMap = repeaterListMap!!,
                repeaterBleDevice = RepeaterPageState.RepeaterBleDevices().copy(connected = event.device?.connected),
                currentBleDevice = event.device, connectedBleDeviceMap = connectedMap
            )
            RepeaterPageState.store.onNext(newState)
        }

        event.device?.address?.let { address ->
            DbManager.dataBase.repeaterDAO().getRepeaterByAddressRequest(address)?.also { repEntity ->
                repEntity.connected = false
                DbManager.dataBase.repeaterDAO().update(repEntity)
            }
        }
    }

    /**
     * The in-memory entry is removed and published before the database row is deleted. If
     * publishing throws, the deletion is never reached.
     */
    private suspend fun removeToRepeaterMapList(event: RemoveToRepeaterMapList) {
        val repeaterListMap = RepeaterPageState.store.value?.repeaterItemMap
        repeaterListMap?.remove(event.address)
        RepeaterPageState.store.onNext(RepeaterPageState.store.value?.copy(repeaterItemMap = repeaterListMap!!)!!)

        DbManager.dataBase.repeaterDAO().deleteRepeaterByAddress(event.address)
    }

    /**
     * Changes the Frequency object inside the map in place, then republishes a copied state around
     * the same map so that observers get a new emission. An unknown address or frequency name
     * changes nothing, but the state is still republished.
     */
    private suspend fun saveGainOldValue(event: SaveGainOldValue) {
        val repeaterListMap = RepeaterPageState.store.value?.repeaterItemMap
        val repeaterFreq = repeaterListMap?.get(event.address)
            ?.frequenciesMapList
            ?.get(event.freqName)

        repeaterFreq?.lastDlValue = event.dl
        repeaterFreq?.lastUlValue = event.ul

        RepeaterPageState.store.onNext(RepeaterPageState.store.value?.copy(repeaterItemMap = repeaterListMap!!)!!)
    }

    /**
     * Resets both saved gains to 0, using the same in-place change and republish as
     * saveGainOldValue.
     */
    private suspend fun deleteOldValue(event: DeleteOldGain) {
        val repeaterListMap = RepeaterPageState.store.value?.repeaterItemMap
        val repeaterFreq = repeaterListMap?.get(event.address)
            ?.frequenciesMapList
            ?.get(event.freqName)

        repeaterFreq?.lastDlValue = 0
        repeaterFreq?.lastUlValue = 0

        RepeaterPageState.store.onNext(RepeaterPageState.store.value?.copy(repeaterItemMap = repeaterListMap!!)!!)
    }

    /**
     * The outcome is reported through the event's own success or error result, so the caller can
     * wait for this specific event.
     */
    private suspend fun saveRepeaterListToDB(event: SaveRepeaterListToDB) {
        try {
            DbManager.dataBase.repeaterDAO().insertAllRepeaters(event.repeaterItemMap)
            EventBus.send(event.success())
        } catch (throwable: Throwable) {
            EventBus.send(event.error(throwable))
        }
    }

    /**
     * The stored map replaces repeaterItemMap as a whole. Any entries held only in memory are
     * lost.
     */
    private suspend fun loadRepeaterListFromDb(event: LoadRepeaterListFromDB) {
        try {
            val repeaterList: MutableMap<String, RepeaterPageState.RepeaterBleDevices> = DbManager.dataBase.repeaterDAO().getAllRepeaterMap()
            RepeaterPageState.store.onNext(RepeaterPageState.store.value?.copy(repeaterItemMap = repeaterList) ?:
                                            RepeaterPageState(repeaterItemMap = repeaterList))
            EventBus.send(event.success())
        } catch (throwable: Throwable) {
            EventBus.send(event.error(throwable))
        }
    }

    /**
     * Clears the connected flag on every stored row, with one update per row. The in-memory page
     * state is not changed.
     */
    private suspend fun removeAllConnectedDevice() {
        DbManager.dataBase.repeaterDAO().getAllRepeaterList().forEach { repEntity: RepeaterEntity ->
            repEntity.connected = false
            DbManager.dataBase.repeaterDAO().update(repEntity)
        }
    }

    /**
     * A null address returns before the database is touched. When a row exists, the device's name
     * and location must be non-null.
     */
    private suspend fun updateRepeaterEntityInDataBase(event: UpdateRepeaterEntityInDataBase) {
        DbManager.dataBase.repeaterDAO().getRepeaterByAddressRequest(event.device.address ?: return)
            ?.also {
                it.name = event.device.name!!
                it.location = event.device.location!!
                DbManager.dataBase.repeaterDAO().update(it)
            }
    }

    /**
     * launch returns at once, so the launched work runs after processingRepeaterResponse has
     * released the store mutex. The stored job lets CancelHandleFreqResponseEvent stop it.
     */
    private fun handleGetFrequencyResponse
                (response: List<String>, repeaterFreq: RepeaterPageState.RepeaterBleDevices.Frequency, event: ProcessingFrequencyResponseEvent){
        handlerFreqResponseJob = MainScope().launch { handleGetFrequencyResponse(repeaterFreq, event, response) }
    }

    private fun handleChangeGainResponse
                (response: List<String>, repeaterFreq: RepeaterPageState.RepeaterBleDevices.Frequency, event: ProcessingFrequencyResponseEvent){

    }

    /**
     * Works on the separate RepeaterBleDevices.store, and finds the entry by repeaterFreq's name.
     * Field 6 equal to "01" turns the switch on, and any other value, such as "00", turns it off.
     */
    private suspend fun handleChangeRfSwitchResponse
                (response: List<String>, repeaterFreq: RepeaterPageState.RepeaterBleDevices.Frequency, event: ProcessingFrequencyResponseEvent){

        val rfSwitch = response[6] == "01"
        val currentDevices = RepeaterPageState.RepeaterBleDevices.store.value
        val freqMap = currentDevices?.frequenciesMapList
        // Copies the frequency with the new switch state and switchFreqChange reset to false
        val updatedFreq = freqMap?.get(repeaterFreq.freqName)?.let { freq ->
            freq.copy(rfSwitch = rfSwitch, switchFreqChange = false)
        }
        // If the named frequency is missing from the map, updatedFreq is null. The resulting
        // exception is reported by handlerEvent.
        if (freqMap != null) freqMap[repeaterFreq.freqName] = updatedFreq!!
        RepeaterPageState.RepeaterBleDevices.store.onNext(currentDevices?.copy(frequenciesMapList = freqMap!!)!!)
    }

    private fun handleChangeRfSmartSwitchResponse
                (response: List<String>, repeaterFreq: RepeaterPageState.RepeaterBleDevices.Frequency, event: ProcessingFrequencyResponseEvent){

    }

    /**
     * Maps one field index of a downlink reply onto the frequency's dlGain fields, and ignores
     * indices that are not listed. Numeric fields are read as hexadecimal. Flag fields count as
     * true or Alarm only when the value is exactly "01".
     */
    internal fun handleDlResponse(repeaterFreq: RepeaterPageState.RepeaterBleDevices.Frequency, index: Int, value: String){
        when(index){
            2 -> repeaterFreq.freqName = getFreqNameFromAddressNumber(value)
            6 -> {
                // Field 6 sets the switch on the frequency itself and on its downlink gain, so the
                // two always agree after a Get reply.
                repeaterFreq.rfSwitch = getFreqRfSwitchStatus(value)
                repeaterFreq.dlGain.rfSwitch = getFreqRfSwitchStatus(value)
            }
            // Parsing uses base 16, so "1A" gives 26 and "FF" gives 255. Text that is not
            // hexadecimal throws NumberFormatException.
            7 -> repeaterFreq.dlGain.inputPower = BigInteger(value, 16).toInt()
            11 -> repeaterFreq.dlGain.attValue = BigInteger(value, 16).toInt()
            12 -> repeaterFreq.dlGain.outputPower = BigInteger(value, 16).toInt()
            13 -> repeaterFreq.dlGain.rfSmartSwitch = if (value == "01") true else false
            14 -> {
                repeaterFreq.dlGain.ALCAlarm = if (value == "01") IndicatorState.Alarm.code else IndicatorState.Normal.code
            }
            15 -> {
                // Stored as a decimal string, so "0A" becomes "10".
                repeaterFreq.dlGain.dlValue = BigInteger(value, 16).toInt().toString()
            }
            16 -> repeaterFreq.dlGain.outputSignal = BigInteger(value, 16).toInt()
        }
    }

    /**
     * Uplink replies use their own index layout: 7 sets the attenuation, 11 sets the ISO alarm and
     * 13 sets the value. All other indices are ignored.
     */
    internal fun handleUlResponse(repeaterFreq: RepeaterPageState.RepeaterBleDevices.Frequency, index: Int, value: String){
        when(index){
            7 -> repeaterFreq.ulGain.attValue = BigInteger(value, 16).toInt()
            11 -> repeaterFreq.ulGain.ISOAlarm = if (value == "01") IndicatorState.Alarm.code else IndicatorState.Normal.code
            13 -> {
                repeaterFreq.ulGain.ulValue = BigInteger(value, 16).toInt().toString()
            }
        }
    }

    /**
     * The downlink and uplink codes of a band both map to the same name, so replies from either
     * direction reach the same frequency entry. An unknown code gives "None".
     */
    internal fun getFreqNameFromAddressNumber(hex: String): String{
        return when(hex){
            FrequencyName.LTE800.dlCode -> FrequencyName.LTE800.myName
            FrequencyName.LTE800.ulCode -> FrequencyName.LTE800.myName
            FrequencyName.GSM900.dlCode -> FrequencyName.GSM900.myName
            FrequencyName.GSM900.ulCode -> FrequencyName.GSM900.myName
            FrequencyName.DCS1800.dlCode -> FrequencyName.DCS1800.myName
            FrequencyName.DCS1800.ulCode -> FrequencyName.DCS1800.myName
            FrequencyName.WCDMA2100.dlCode -> FrequencyName.WCDMA2100.myName
            FrequencyName.WCDMA2100.ulCode -> FrequencyName.WCDMA2100.myName
            FrequencyName.LTE2600.dlCode -> FrequencyName.LTE2600.myName
            FrequencyName.LTE2600.ulCode -> FrequencyName.LTE2600.myName
            else -> "None"
        }
    }

    /**
     * Only the exact string "01" is true, so "1" or "001" read as off.
     */
    private fun getFreqRfSwitchStatus(hex: String): Boolean{
        return if (hex == "01") true else false
    }

    /**
     * Does nothing when no Get reply has launched a job yet. A job that has already finished is
     * not affected.
     */
    fun handleFreqResponseJobCancel(){
        Timber.tag("Handler").e("Cancel")
        handlerFreqResponseJob?.cancel()
    }
}
