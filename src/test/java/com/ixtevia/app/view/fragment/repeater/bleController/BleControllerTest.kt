/*
 * Exercises BleController's scan, connect, notify and read/write path with only
 * RepeaterPageHandler on the EventBus and a fresh database per test. BLE callbacks arrive on the
 * main looper, so awaitMain idles it and polls the repeater stores until the expected value
 * appears. The test scans, picks the one found device named in the repeater name filter, connects
 * and enables notifications, then writes a band's read command and a gain change and reads the
 * resulting DL gain from RepeaterBleDevices.store.
 */
package com.ixtevia.app.view.fragment.repeater.bleController

import android.os.Looper
import com.isaev.myble.BleDevice
import com.isaev.myble.scan.BleScanCallback
import com.ixtevia.app.database.DbManager
import com.ixtevia.app.database.buildDataBase
import com.ixtevia.app.handlers.pages.RepeaterPageHandler
import com.ixtevia.app.states.pages.RepeaterPageState
import com.ixtevia.app.utils.BleWriteUtils
import com.ixtevia.app.view.fragment.repeater.repeaterDataBase.FrequencyName
import com.ixtevia.app.view.fragment.repeater.repeaterDataBase.RepeaterModelDataBase
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The repeater screen's BLE path: BleController, its callbacks and RepeaterPageHandler on the bus. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BleControllerTest {
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * The handler's work runs on this IO scope, cancelled in tearDown.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val mainLooper get() = shadowOf(Looper.getMainLooper())

    @Before
    fun setUp() {
        DbManager.dataBase = buildDataBase(context)
        // The connected handler turns the repeater's notifications into the RepeaterPageState
        // stores that the test reads.
        RepeaterPageHandler(scope).connect()
    }

    @After
    fun tearDown() {
        scope.cancel()
        DbManager.dataBase.close()
    }

    /** Runs the main looper (BLE callbacks, the handler's parsing job) until [read] gives a value. */
    private fun <T> awaitMain(read: () -> T?): T {
        // Up to 500 rounds, about 5 s, before the test fails.
        repeat(500) {
            mainLooper.idle()
            read()?.let { return it }
            Thread.sleep(10)
        }
        fail("timed out")
        throw AssertionError()
    }

    @Test
    fun scanConnectReadABandAndReadBackAWrittenGain() {
        val controller = BleController.getBleController(context)!!
        val found = mutableListOf<BleDevice>()
        controller.bleManager.startScan(object : BleScanCallback() {
            override fun onStart(startScanSuccess: Boolean, info: String?) {}
            override fun onLeScan(device: BleDevice?, rssi: Int, scanRecord: ByteArray?) {
                device?.let(found::add)
            }
            override fun onFinish() {}
        })
        // Two seconds of looper time let the scan report its devices.
        mainLooper.idleFor(Duration.ofSeconds(2))
        // single() requires exactly one device whose name is in the filter.
        val repeater = found.single { it.name in RepeaterModelDataBase.bluetoothListNameFilter }
        val address = repeater.address

        controller.connectDevice(address)
        awaitMain { RepeaterPageState.store.value?.connectedBleDeviceMap?.get(address) }
        assertTrue(controller.isDeviceConnected(address))
        // Notifications must be on before the writes, or the repeater's replies never reach the
        // handler.
        controller.setNotify(address)

        val band = FrequencyName.DCS1800
        // The band's read command is its dlAddress, from the model looked up by the device name,
        // so that name must be a key of repeaterDataBase.
        val readBand = BleWriteUtils.getSupportedFrequenciesStringCommandList(
            RepeaterModelDataBase.repeaterDataBase.getValue(repeater.name!!).supportedFrequency
        ).getValue(band.myName).dlAddress
        fun dlGain() = RepeaterPageState.RepeaterBleDevices.store.value?.frequenciesMapList?.get(band.myName)?.dlGain

        controller.writeValue(address, readBand)
        // dlValue "-" marks a band not read yet, so the wait ends at the first real reading.
        val before = awaitMain { dlGain()?.takeIf { it.dlValue != "-" } }
        assertEquals(listOf(true, 62, 10, 12, "55"), with(before) { listOf(rfSwitch, inputPower, attValue, outputPower, dlValue) })

        controller.writeValue(address, BleWriteUtils.writeToChangeDl(20, band.myName))
        controller.writeValue(address, readBand)
        // Reading the band again after the write; the wait ends when attenuation reads 20.
        val after = awaitMain { dlGain()?.takeIf { it.attValue == 20 } }
        // With attenuation raised from 10 to 20, the shown DL value falls from "55" to "45".
        assertEquals("45", after.dlValue)
    }
}
