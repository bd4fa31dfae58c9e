/*
 * Drives the speed test page state from two sources. One is a collector started at construction
 * that follows cell and SIM status into the network label, colour and description. The other is
 * handlerEvent, which turns test phase events into SpeedTestPageState updates. Every update runs
 * inside SpeedTestPageState.store.runWithLock and copies the current value, so the store must
 * already hold a value before either path runs. A run is expected to go from Start or StartHidden
 * through server search, ping, download and upload to Finish, and StartInterrupt sets a flag that
 * makes the later phase events return early.
 */
package com.ixtevia.app.handlers.pages

import android.graphics.Color
import android.util.Log
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.core.EventHandler
import com.ixtevia.app.database.DbManager
import com.ixtevia.app.database.SpeedTestDAO
import com.ixtevia.app.ext.operatorColorByName
import com.ixtevia.app.ext.speedToString
import com.ixtevia.app.states.CellsState
import com.ixtevia.app.states.models.GsmCellEntity
import com.ixtevia.app.states.models.LteCellEntity
import com.ixtevia.app.states.models.WcdmaCellEntity
import com.ixtevia.app.database.entity.SpeedTestEntity
import com.ixtevia.app.states.pages.SpeedHistoryPageState
import com.ixtevia.app.states.pages.SpeedHistoryPageState.HistorySpeedItem
import com.ixtevia.app.states.pages.SpeedTestPageState
import com.ixtevia.app.states.pages.SpeedTestPageState.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import java.util.Date

class SpeedTestPageHandler(coroutineScope: CoroutineScope) : EventHandler(coroutineScope) {
    /**
     * Marker shared by the events below; handlerEvent returns at once for any event that does not
     * implement it.
     */
    interface SpeedTestPageEvent

    /**
     * Resets the page for a visible run, clearing the readings and the interrupt flag.
     */
    class Start : EventBus.Event(), SpeedTestPageEvent

    /**
     * These objects only group their Start, Progress and Finish events; each event carries at most
     * the numbers the handler copies into state.
     */
    object FindingBestServer {
        class Start : EventBus.Event(), SpeedTestPageEvent

        class Finish : EventBus.Event(), SpeedTestPageEvent
    }

    object Ping {
        class Start : EventBus.Event(), SpeedTestPageEvent

        class Finish(
            val ping: Int,
        ) : EventBus.Event(), SpeedTestPageEvent
    }

    object Upload {
        class Start : EventBus.Event(), SpeedTestPageEvent

        class Progress(val progress: Int, val speed: Double) : EventBus.Event(), SpeedTestPageEvent

        class Finish : EventBus.Event(), SpeedTestPageEvent
    }

    object Download {
        class Start : EventBus.Event(), SpeedTestPageEvent

        class Progress(val progress: Int, val speed: Double) : EventBus.Event(), SpeedTestPageEvent

        class Finish : EventBus.Event(), SpeedTestPageEvent
    }

    /**
     * Requests a stop; it only marks the state, and the phase events that follow are what get
     * ignored.
     */
    class StartInterrupt : EventBus.Event(), SpeedTestPageEvent


    /**
     * Ends a run; a non-null throwable turns it into an error finish, and isMeasurement makes the
     * saved result carry the last session id.
     */
    data class Finish(
        val throwable: Throwable? = null,
        val isMeasurement: Boolean = false
    ) : EventBus.Event(), SpeedTestPageEvent

    /**
     * Ends a run without writing anything to history, either as a plain completion or with an
     * error message.
     */
    data class FinishForce(
        val throwable: Throwable? = null
    ) : EventBus.Event(), SpeedTestPageEvent

    /**
     * Starts a run like Start but marks it hidden and keeps the given stage, which Finish later
     * stores with the result.
     */
    class StartHidden(val stage: Short?) : EventBus.Event(), SpeedTestPageEvent

    init {
        // The collector lives as long as the passed scope and recomputes the network fields on
        // every new cells state, whether or not a test is running.
        coroutineScope.launch {
            CellsState.store.behavior
                .asFlow()
                .collect { cellsState ->
                    SpeedTestPageState.store.runWithLock {
                        val store = this
                        // With Wi-Fi active the SIM data is ignored and a fixed label is shown.
                        if (!cellsState.simSimStatus.wifiIsActive) {
                            // Only the first SIM flagged for active data is used; if none is found
                            // the label stays empty and the description stays null.
                            val activeSim = cellsState.simSimStatus.simList.find { sim ->
                                sim.activeData
                            }

                            var networkInfoOperator = ""
                            var networkDescription: String? = null
                            var networkColor: Int = Color.parseColor("#070D11")

                            if (activeSim != null) {
                                // The position in simList, counted from one, becomes the SIM
                                // number in the label, so the second list entry reads as SIM 2.
                                val simIndex = cellsState.simSimStatus.simList.indexOf(activeSim)
                                networkColor = operatorColorByName(activeSim.name)
                                // If building the label throws, the text "not found" is shown
                                // instead.
                                networkInfoOperator =
                                    runCatching { "${activeSim.name ?: ""} СИМ ${simIndex + 1}" }.getOrNull() ?: "not found"

                                // The first cell whose simNumber matches the active SIM supplies
                                // the radio generation; later matching cells are not considered.
                                val activeCell =
                                    cellsState.list.firstOrNull { cell ->
                                        cell.simNumber == activeSim.simNumber
                                    }

                                // An active SIM with no matching cell or an unknown cell type
                                // yields an empty description rather than null, unlike the no-SIM
                                // case.
                                networkDescription = ""
                                if (activeCell != null) {
                                    networkDescription = when (activeCell) {
                                        is LteCellEntity -> {
                                            "4G ${activeCell.standartName}"
                                        }

                                        is WcdmaCellEntity -> {
                                            "3G ${activeCell.standartName}"
                                        }

                                        is GsmCellEntity -> {
                                            "2G ${activeCell.standartName}"
                                        }

                                        else -> {
                                            ""
                                        }
                                    }
                                }
                            }

                            // Only the three network fields change; test progress held in the same
                            // store is kept as is.
                            store.onNext(
                                store.value!!.copy(
                                    networkType = networkInfoOperator,
                                    networkTypeColor = networkColor,
                                    networkDescription = networkDescription
                                )
                            )
                        } else {
                            store.onNext(
                                store.value!!.copy(
                                    networkType = "WIFI",
                                    networkTypeColor = Color.parseColor("#070D11"),
                                    networkDescription = null
                                )
                            )
                        }
                    }
                }
        }
    }

    /**
     * Returns the speed test DAO from the shared database; Finish uses it to insert the saved
     * result.
     */
    internal fun getSpeedTestDao(): SpeedTestDAO {
        return DbManager.dataBase.speedTestDAO()
    }

    /**
     * Acts only on speed test page events, and each change is made while holding the page store's
     * lock.
     */
    override suspend fun handlerEvent(event: EventBus.Event) {

        when (event) {
            is SpeedTestPageEvent -> {}
            else -> return
        }

        SpeedTestPageState.store.runWithLock {
            val store = this
            // Shown only when the throwable's message is exactly the English location prompt.
            val errorMessage = "Пожалуйста, дайте права на получение вашего местоположения и попробуйте еще раз..."
            when (event) {
                is StartInterrupt -> {
                    // Only flags the stop and disables the stop action; isRunning stays true until
                    // a finish event arrives.
                    store.onNext(
                        store.value!!.copy(
                            status = "Остановка теста...",
                            canIsInterrupt = false,
                            interrupt = true
                        )
                    )
                }

                is Start -> {
                    // Clears readings, texts and stage so values from an earlier run do not reach
                    // what Finish saves; the ping number itself is not reset here and keeps its
                    // old value until Ping.Finish.
                    store.onNext(
                        store.value!!.copy(
                            status = "Запуск теста",
                            isRunning = true,
                            currentSpeed = "",
                            progress = 0,
                            speed = 0.0,
                            pingText = "",
                            downloadText = "",
                            download = 0.0,
                            uploadText = "",
                            upload = 0.0,
                            isHidden = false,
                            canIsInterrupt = false,
                            interrupt = false,
                            stage = null
                        )
                    )
                }

                is StartHidden -> {
                    // Same reset as Start, except the run is hidden and the stage from the event
                    // is kept for the saved result.
                    store.onNext(
                        store.value!!.copy(
                            status = "Запуск теста",
                            isRunning = true,
                            currentSpeed = "",
                            progress = 0,
                            speed = 0.0,
                            pingText = "",
                            downloadText = "",
                            download = 0.0,
                            uploadText = "",
                            upload = 0.0,
                            isHidden = true,
                            canIsInterrupt = false,
                            interrupt = false,
                            stage = event.stage
                        )
                    )
                }

                is FinishForce -> {
                    // Without a throwable the run ends as completed at 100 percent, but nothing is
                    // written to history.
                    if (event.throwable == null) {
                        store.onNext(
                            store.value!!.copy(
                                status = "Тестирование завершено",
                                progress = 100,
                                newTestButtonText = "Измерить снова",
                                isRunning = false,
                                canIsInterrupt = false,
                                interrupt = false
                            )
                        )
                        return@runWithLock
                    }

                    // Example: the message "Please, enable Location and try again" keeps the
                    // Russian prompt, any other message replaces it, and a null message ends up as
                    // "Ошибка".
                    var message: String? = errorMessage
                    if (event.throwable.message != "Please, enable Location and try again") {
                        message = event.throwable.message
                    }

                    // This looser contains check also sends a one-off event, so a message that
                    // merely includes the location phrase triggers it while still showing its own
                    // text.
                    if (event.throwable.message?.contains("enable Location and try again") == true) {
                        store.sendSingleEvent("Извините на вашем устройстве измерение скорости поддерживается")
                    }

                    store.onNext(
                        store.value!!.copy(
                            isRunning = false,
                            canIsInterrupt = false,
                            interrupt = false,
                            status = message ?: "Ошибка",
                            newTestButtonText = "Измерить снова"
                        )
                    )
                }

                is FindingBestServer.Start -> {
                    // Phase events after a stop request are dropped, so the status stays on the
                    // stopping text.
                    if (store.value!!.interrupt) return@runWithLock
                    store.onNext(store.value!!.copy(state = State.FIND_SERVER, status = "Поиск лучшего сервера"))
                }

                is FindingBestServer.Finish -> {
                }

                is Ping.Start -> {
                    if (store.value!!.interrupt) return@runWithLock
                    // From here the button reads as a stop button, and progress moves to 10.
                    store.onNext(store.value!!.copy(state = State.PING, status = "Тест отклика до сервера", progress = 10, newTestButtonText = "Стоп"))
                }

                is Ping.Finish -> {
                    if (store.value!!.interrupt) return@runWithLock
                    // Setting canIsInterrupt to true here is the only place in this handler that sets it;
                    // every reset branch sets it back to false.
                    store.onNext(
                        store.value!!.copy(
                            ping = event.ping,
                            canIsInterrupt = true,
                            pingText = event.ping.toString(),
                            progress = 15
                        )
                    )
                }

                is Download.Start -> {
                    Log.d("DOWNLOAD", store.value!!.interrupt.toString())
                    if (store.value!!.interrupt) return@runWithLock
                    store.onNext(store.value!!.copy(state = State.DOWNLOAD, status = "Тест входящей скорости", progress = 20))
                }


                is Download.Progress -> {
                    if (store.value!!.interrupt) return@runWithLock
                    // The first reading is capped at 10, later readings may grow by at most 20% per update
                    var speed = if (store.value!!.download == 0.0 && event.speed >= 10.0) {
                        10.0
                    } else if (store.value!!.download > 0.0 && (event.speed / store.value!!.download) >= 1.2) {
                        store.value!!.download * 1.2
                    } else {
                        event.speed
                    }
                    // Download progress is 20 plus a third of the event's progress, so event
                    // progress 90 shows as 50 and 100 shows as 53.
                    store.onNext(
                        store.value!!.copy(
                            downloadText = speed.speedToString(),
                            download = speed,
                            progress = (20 + event.progress / 3f).toInt(),
                            speed = speed,
                            currentSpeed = speed.speedToString()
                        )
                    )
                }

                is Download.Finish -> {
                    if (store.value!!.interrupt) return@runWithLock
                    // A fixed step marks the end of download however far progress had got.
                    store.onNext(store.value!!.copy(progress = 55))
                }


                is Upload.Start -> {
                    if (store.value!!.interrupt) return@runWithLock
                    store.onNext(store.value!!.copy(state = State.UPLOAD, status = "Тест исходящей скорости", progress = 60))
                }

                is Upload.Progress -> {
                    Log.d("UPLOAD", store.value!!.interrupt.toString())
                    if (store.value!!.interrupt) return@runWithLock
                    Log.d("UPLOAD", event.speed.toString())
                    // A first upload reading of 100 or more is dropped entirely, which leaves
                    // upload at zero so the next reading is again treated as the first.
                    if (store.value!!.upload == 0.0 && event.speed >= 100.0) return@runWithLock
                    // The first reading is capped at 10, later readings may grow by at most 20% per update
                    var speed = if (store.value!!.upload == 0.0 && event.speed >= 10.0) {
                        10.0
                    } else if (store.value!!.upload > 0.0 && (event.speed / store.value!!.upload) >= 1.2) {
                        store.value!!.upload * 1.2
                    } else {
                        event.speed
                    }
                    Log.d("UPLOAD", "speed:$speed")
                    // Upload progress is 60 plus a third of the event's progress, so 0 to 100 maps
                    // to 60 to 93.
                    store.onNext(
                        store.value!!.copy(
                            uploadText = speed.speedToString(),
                            upload = speed,
                            currentSpeed = speed.speedToString(),
                            speed = speed,
                            progress = (60 + event.progress / 3f).toInt(),
                        )
                    )
                }

                is Upload.Finish -> {
                    if (store.value!!.interrupt) return@runWithLock
                    store.onNext(store.value!!.copy(progress = 95))
                }


                is Finish -> {
                    // Finish does not check the interrupt flag; the state is captured before this
                    // branch changes it, and that snapshot feeds both the saved row and the final
                    // texts.
                    val snapshot = store.value!!

                    var sessionId: Int? = null
                    if (event.isMeasurement) {
                        // The last session id is looked up only for measurement runs; otherwise
                        // the saved row has a null session.
                        sessionId = DbManager.dataBase.complexDao().getLastSession()
                    }

                    // An error finish uses the same message rules as FinishForce and saves
                    // nothing.
                    if (event.throwable != null) {

                        var message: String? = errorMessage
                        if (event.throwable.message != "Please, enable Location and try again") {
                            message = event.throwable.message
                        }
                        if (event.throwable.message?.contains("enable Location and try again") == true) {
                            store.sendSingleEvent("Извините на вашем устройстве измерение скорости поддерживается")
                        }

                        store.onNext(
                            store.value!!.copy(
                                isRunning = false,
                                canIsInterrupt = false,
                                interrupt = false,
                                status = (message ?: "Ошибка"),
                                newTestButtonText = "Измерить снова"
                            )
                        )
                        return@runWithLock
                    }

                    // The history store's lock is taken while the page store's lock is still held.
                    SpeedHistoryPageState.store.runWithLock {
                        val historyState = this
                        // The current time in milliseconds becomes the row date and is the value
                        // the duplicate check compares against.
                        val now = Date().time

                        val speedTestEntity = SpeedTestEntity(
                            date = now,
                            download = snapshot.download,
                            upload = snapshot.upload,
                            ping = snapshot.ping,
                            network = snapshot.networkType,
                            networkOpt = snapshot.networkDescription ?: "",
                            sessionId = sessionId,
                            stage = snapshot.stage
                        )

                        // Skip saving when a result was recorded less than 3 seconds earlier
                        val duplicate = historyState.value!!.history.firstOrNull { speedTestEntity.date - it.entity.date < 3000 }

                        // A new result is both inserted through the DAO and appended to the
                        // in-memory history list.
                        if (duplicate == null) {
                            getSpeedTestDao().insert(speedTestEntity)
                            historyState.onNext(historyState.value!!.copy(historyState.value!!.history + HistorySpeedItem(speedTestEntity)))
                        } else {
                            // This return leaves only the inner history block; the page store is
                            // still moved to the finished state below.
                            return@runWithLock
                        }
                    }

                    // Texts are rebuilt from the snapshot values, so the final figures match what
                    // was saved.
                    store.onNext(
                        store.value!!.copy(
                            downloadText = snapshot.download.speedToString(),
                            uploadText = snapshot.upload.speedToString(),
                            progress = 100,
                            status = "Тестирование завершено",
                            newTestButtonText = "Измерить снова",
                            isRunning = false,
                            canIsInterrupt = false,
                            interrupt = false,
                        )
                    )
                }
            }
        }
    }
}
