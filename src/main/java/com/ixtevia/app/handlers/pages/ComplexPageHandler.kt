/*
 * Drives the complex measurement page: it starts, pauses, stops and resets measurement sessions
 * stored through the complex DAO, records cell ticks while a session is open, and loads, selects,
 * marks and deletes past sessions. The open session id lives in sessionFlow, which start, stop,
 * auto stop and reset write. It is combined with a telephony display-info flow, so
 * sessionPairHandler can flag LTE carrier aggregation and start or cancel recordTicks for that
 * session. recordTicks turns each CellsState into history rows sent over the EventBus and
 * refreshes runningData. Changes to ComplexPageState are mostly made under the store's mutex, and
 * isCaEnable carries the aggregation flag from the recording side to the state published on stop.
 */
package com.ixtevia.app.handlers.pages

import android.os.Build
import android.os.Bundle
import android.telephony.PhoneStateListener
import android.telephony.TelephonyCallback
import android.telephony.TelephonyDisplayInfo
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixtevia.app.App
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.core.EventBus.Event
import com.ixtevia.app.core.EventHandler
import com.ixtevia.app.core.Store
import com.ixtevia.app.database.DbManager
import com.ixtevia.app.database.entity.ComplexSessionEntity
import com.ixtevia.app.database.entity.ComplexSessionEntity.INITIATOR
import com.ixtevia.app.database.entity.ComplexSessionEntity.PLACE
import com.ixtevia.app.ext.filled
import com.ixtevia.app.ext.getLastLocation
import com.ixtevia.app.ext.toHistoryCellEntity
import com.ixtevia.app.ext.toCellEntity
import com.ixtevia.app.ext.toMeasurementCellAdapterItem
import com.ixtevia.app.handlers.cells.HistoryCellsHandler
import com.ixtevia.app.states.CallState
import com.ixtevia.app.states.CellsState
import com.ixtevia.app.states.pages.ComplexPageState
import com.ixtevia.app.states.pages.ComplexPageState.MeasurementCellAdapterItem
import com.ixtevia.app.states.pages.SendMeasurementsState
import com.ixtevia.app.utils.toRuUnSafe
import com.ixtevia.app.view.renderer.TimeSeparatorAdapterItem
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

class ComplexPageHandler(coroutineScope: CoroutineScope) : EventHandler(coroutineScope) {


    /**
     * Id of the open session, or null when none is measuring; changing it is the only way
     * recording is started or stopped.
     */
    private val sessionFlow = MutableStateFlow<Int?>(null)

    /**
     * Запись тиков текущей сессии (tickSession); заменяется, когда меняется сессия.
     */
    private var tickJob: Job? = null
    /**
     * Remembered so that sessionPairHandler restarts recording only when the session id really
     * changes, not on every new network info for the same session.
     */
    private var tickSession: Int? = null

    /**
     * Поток с информацией о текущей сети (TelephonyDisplayInfo).
     */
    private val networkFlow: Flow<TelephonyDisplayInfo?> = callbackFlow(networkFlowBlock())

    /**
     * Объединяем текущую сессию с информацией о сети и обрабатываем каждую пару.
     */
    init {
        // combine emits nothing until both flows have produced a value, so recording starts only
        // after networkFlow has emitted once (real display info, or the null sent before Android
        // 11); afterwards every change of either side produces a new pair.
        sessionFlow
            .asStateFlow()
            .dropLeadingNulls()
            .combine(networkFlow) { sessionId, networkInfo ->
                sessionId to networkInfo
            }
            .onEach(sessionPairHandler())
            .launchIn(coroutineScope)
    }

    /**
     * Set by sessionPairHandler when LTE CA is seen during a session; stop and auto stop copy it
     * into isCa and then clear it, while reset clears it without publishing it.
     */
    private var isCaEnable = false

    /**
     * Fills the history list as soon as the handler is connected, using a default event that
     * selects no session.
     */
    override fun connected() {
        launch { loadHistoryFromDB() }
    }

    override suspend fun handlerEvent(event: EventBus.Event) {

        // Events not listed here are ignored by this handler.
        when (event) {
            is StartMeasurementsEvent -> event.startMeasurements()

            is StopMeasurementsEvent -> event.stopMeasurements()

            is AutoStopMeasurementsEvent -> autoStopMeasurements()

            is PauseMeasurementsEvent -> event.pauseMeasurements()

            is ResetComplexRun -> event.resetComplexRun()

            is ExpanableCellEvent -> event.expanable()

            is LoadHistoryDetails -> event.loadHistoryDetails()

            is LoadSessionFromDb -> loadHistoryFromDB(event)

            is CleanAllHistory -> event.cleanAllHistory()

            is SelectSession -> event.selectSession()

            is RemoveSession -> event.removeSession()

            is ChangeSendStatus -> event.changeSendStatus()

        }

    }

    /**
     * Each id costs one read and one update, then the whole history list is reloaded so the new
     * send flags appear; as a plain Event it sends no success or error, so a DAO failure
     * propagates out of handlerEvent.
     */
    private suspend fun ChangeSendStatus.changeSendStatus() {
        sessionId.forEach {
            val session = DbManager.dataBase.complexDao().getSessionsById(it).copy(isMeasurementsSend = true)

            DbManager.dataBase.complexDao().updateSession(session)
        }
        loadHistoryFromDB()
    }

    /**
     * Начало цикла измерения
     *
     * Создаёт новую сессию (или берёт последнюю)
     * Обновляет состояние ComplexPageState
     */
    private suspend fun StartMeasurementsEvent.startMeasurements() {

        // Any failure (DAO, state update or analytics) is caught and reported as this event's
        // error; the session may already have been created by then.
        try {


            ComplexPageState.store.mutex.withLock {

                // With useLastSession the previous session is reused, and recordTicks then
                // continues its tick numbering instead of starting at 1.
                val sessionId =
                    if (useLastSession) DbManager.dataBase.complexDao().getLastSession()
                    else {

                        // Without a SendMeasurementsState the session is stored with an empty
                        // address.
                        val objectAddress = SendMeasurementsState.store.value?.objectAddress ?: ""

                        val session = ComplexSessionEntity(
                            place = place,
                            initiator = INITIATOR.COMPLEX,
                            objectAddress = objectAddress
                        )


                        // The DAO returns the new row id, narrowed to Int for sessionFlow and
                        // RunningData.
                        DbManager.dataBase.complexDao().createSession(session).toInt()
                    }


                // Published before the running check below, so even when the service is already
                // running the recording switches to this session.
                sessionFlow.value = sessionId

                // Without any page state the method still finishes normally and sends success,
                // though nothing was shown.
                val complexState = ComplexPageState.store.value ?: return@withLock

                // A second start while running leaves the page state untouched; only sessionFlow
                // has changed.
                if (complexState.complexServiceIsRunning) return@withLock

                /*
                    Нужно обновить состояние ComplexPageState
                 */
                val new = complexState.copy(
                    complexServiceIsRunning = true,
                    runningData = ComplexPageState.RunningData(
                        list = emptyList(),
                        place = place,
                        sessionId = sessionId,
                        stage = stage,
                        dataSim = dataSim,
                        callSim = callSim

                    ),
                    showDialogWithSelectPlace = false,
                    needShowCallDialog = needShowCallDialog,
                    dialogWithSelectPlaceText = null,
                    measuringPastSessions = complexState.measuringPastSessions.plus(place)


                )

                // The place is appended to measuringPastSessions on every start, so the list can
                // hold the same place several times; stop counts those entries.
                ComplexPageState.store.onNext(new)
            }

            /**
             * Логируем событие в Firebase
             */
            App.instance?.let {
                // Analytics is skipped when App.instance is null.
                val firebaseAnalytics = FirebaseAnalytics.getInstance(it)
                val bundle = Bundle().apply {
                    putString("screen_name", "Старт комлексных замеров")
                }
                firebaseAnalytics.logEvent("level_start", bundle)
            }

            EventBus.send(success())

        } catch (e: Throwable) {
            EventBus.send(error(e))
        }
    }

    /**
     * Окончание цикла измерений
     *
     * Сбрасывает текущую сессию
     * Обновляет ComplexPageState
     *
     */

    private suspend fun StopMeasurementsEvent.stopMeasurements() {

        // Cleared before the state is read, so recording stops even if the state update below
        // throws.
        sessionFlow.value = null

        try {

            ComplexPageState.store.mutex.withLock {

                // A missing state or runningData throws here; the exception is caught and sent as
                // this event's error.
                val complexState = ComplexPageState.store.value!!

                val currentTime = Date().time

                val session = complexState.runningData!!

                // Example: a session started at 1 000 000 ms and stopped at 1 045 000 ms lasts 45
                // 000 ms, below the 60 000 ms of one minute, so it counts as short.
                val duration = currentTime - session.startDate

                val place = session.place

                Timber.tag("DEB_STOP").d("$currentTime-${session.startDate}=$duration")

                val isTheMeasurementsShort = duration < TimeUnit.MINUTES.toMillis(1)

                // Places are compared by runtime class, so two entries of the same PLACE subtype
                // count as the same place.
                val isSinglePlace =
                    complexState.measuringPastSessions.filter { it.javaClass == place.javaClass }.size == 1

                val message: String

                if (isTheMeasurementsShort) {

                    message =
                        "Замер длился менее 1 минуты. Рекомендуется проводить замер от 1 до 10 минут"

                } else {
                    message = "Где нужно усилить сотовый сигнал?"

                }

                Timber.tag("DEB_STOP").d(message)

                // A short measurement of a place measured only once is dropped from
                // measuringPastSessions, so it does not count as done; a short repeat of an
                // already measured place leaves the list unchanged.
                val previousSessions =
                    if (isTheMeasurementsShort && isSinglePlace) complexState.measuringPastSessions.toMutableList()
                        .apply {
                            removeAll { it::class.java == place::class.java }
                        }
                    else complexState.measuringPastSessions


                // runningData is kept as it was; only reset sets it to null.
                val new = complexState.copy(
                    complexServiceIsRunning = false,
                    complexServiceIsPause = false,
                    showDialogWithSelectPlace = showDialogWithSelectPlace,
                    dialogWithSelectPlaceText = message,
                    measuringPastSessions = previousSessions,
                    isCa = isCaEnable
                )

                ComplexPageState.store.onNext(new)

                // Cleared after it has been published, so the next session starts without the
                // aggregation flag.
                isCaEnable = false


            }

            EventBus.send(success())

        } catch (e: Throwable) {
            EventBus.send(error(e))
        }


    }


    /**
     * State changes run inside resetComplexRunBlock under the store lock; this wrapper only
     * reports the result.
     */
    private suspend fun ResetComplexRun.resetComplexRun() {

        try {
            ComplexPageState.store.runWithLock(resetComplexRunBlock())

            EventBus.send(success())

        } catch (e: Throwable) {
            EventBus.send(error(e))
        }
    }


    /**
     * A plain Event, so no result is sent; the flag history picks which list is toggled:
     * currentSessionData of a viewed past session, or runningData of the live measurement.
     */
    private suspend fun ExpanableCellEvent.expanable() {

        ComplexPageState.store.mutex.withLock {
            val complexPageState = ComplexPageState.store.value!!

            val historyData = complexPageState.currentSessionData

            // When history is set but no past session is loaded, control falls through to the
            // live-measurement branch.
            if (history && historyData != null) {


                /**
                 * Обрабатываем список расширенных элементов
                 */
                val expanded = historyData.expanableIds.toMutableSet().apply {
                    val id = item.itemId
                    // Toggling: an id already expanded is collapsed, any other id is expanded.
                    if (!contains(id)) add(id)
                    else remove(id)

                }

                /**
                 * В новом списке с ячейками, обновляем информацию о состоянии ячейки
                 */
                val newList = historyData.list.toMutableList().also {
                    // The item is found by equality with the one in the list; if the list was
                    // replaced meanwhile (for example by a new tick), nothing is published and the
                    // toggle is lost.
                    val idx = it.indexOf(item)
                    if (idx < 0) return@withLock

                    it.removeAt(idx)
                    // Replaced at the same index, so the list order stays as it was.
                    it.add(idx, item.copy(expanable = expanded.contains(item.itemId)))

                }

                /**
                 * транслируем в состояние данных
                 */
                ComplexPageState.store.onNext(
                    complexPageState.copy(
                        currentSessionData = historyData.copy(
                            list = newList,
                            expanableIds = expanded
                        )
                    )
                )

                return@withLock
            }


            // Toggling the live list is ignored while the service is stopped.
            if (!complexPageState.complexServiceIsRunning) return@withLock


            // The expanded ids are kept in runningData so that recordTicks can build the next
            // tick's items with the same cells expanded.
            val expanable =
                complexPageState.runningData?.expanableIds?.toMutableSet() ?: mutableSetOf()

            val id = item.itemId

            if (!expanable.contains(id)) expanable.add(id)
            else expanable.remove(id)


            val runningData = complexPageState.runningData ?: return@withLock

            val currentList = runningData.list?.toMutableList() ?: return@withLock

            val idx = currentList.indexOf(item)
            if (idx < 0) return@withLock

            currentList.removeAt(idx)
            currentList.add(idx, item.copy(expanable = expanable.contains(item.itemId)))

            ComplexPageState.store.onNext(
                complexPageState.copy(
                    runningData = runningData.copy(
                        list = currentList,
                        expanableIds = expanable
                    )
                )
            )
        }

    }

    /**
     * The whole history list is replaced from the database; only the session equal to
     * event.selectSession comes back selected, so earlier selections are dropped (with null none
     * is selected).
     */
    private suspend fun loadHistoryFromDB(event: LoadSessionFromDb = LoadSessionFromDb()) {

        try {

            ComplexPageState.store.mutex.withLock {

                val state = ComplexPageState.store.value!!

                val data = state.historyData

                val list = DbManager.dataBase.complexDao().getSessionsListWithDate().map {
                    if (event.selectSession == it.sessionID) it.copy(selected = true) else it
                }

                ComplexPageState.store.onNext(
                    state.copy(historyData = data.copy(list = list))
                )

            }

            EventBus.send(event.success())

        } catch (e: Throwable) {
            EventBus.send(event.error(e))
        }
    }

    /**
     * Builds the detail list of one stored session: for each tick in ascending order a time
     * separator, then that tick's cells in reverse DB order. Example: rows tick 1 A, B and tick 2
     * C give Sep(1), B, A, Sep(2), C. The state is read and published without the store lock.
     */
    private suspend fun LoadHistoryDetails.loadHistoryDetails() {

        try {

            val state = ComplexPageState.store.value!!


            val sessionCells = DbManager.dataBase.complexDao().getListBySession(sessionId)

            val currentTemplate =
                sessionCells.map {
                    it.tickID to it.toCellEntity()
                }

            // One max map derived from all cells of the session is shared by every item, so each
            // tick is drawn against session-wide values.
            val filledEntity = emptyMap<Long, Map<ComplexPageState.MAX_TYPE, Int>>()
                .filled(currentTemplate.map { it.second })


            // When a tick has several rows, the date of the last row read for it is kept.
            val dateMap = mutableMapOf<Int, Long>().apply {
                sessionCells.map {
                    this[it.tickID] = it.date
                }
            }

            val currentList = buildList {

                currentTemplate


                    .groupBy { it.first }
                    .toList()
                    .sortedBy { (tick, _) ->
                        tick
                    }
                    .forEach { (tick, list) ->
                        val date = dateMap[tick] ?: return@forEach
                        // Ticks without a date are skipped, separator included.
                        add(TimeSeparatorAdapterItem(date))

                        list.reversed().map { (serial, cell) ->

                            add(
                                cell.iCopy(isActual = true, isActive = cell.isActive)
                                    .toMeasurementCellAdapterItem(
                                        max = filledEntity,
                                        tick = serial,
                                        calculateTick = true,
                                        isDuringTheCall = cell.isDuringTheCall
                                    )
                            )

                        }


                    }

            }

            ComplexPageState.store.onNext(
                state.copy(
                    currentSessionData = ComplexPageState.CurrentSessionData(
                        sessionId = sessionId,
                        list = currentList
                    )
                )
            )

            EventBus.send(success())

        } catch (e: Throwable) {

            EventBus.send(error(e))
        }
    }

    /**
     * Every stored session is deleted and the page state becomes a fresh default ComplexPageState,
     * without the lock and without touching sessionFlow.
     */
    private suspend fun CleanAllHistory.cleanAllHistory() {

        try {

            DbManager.dataBase.complexDao().deleteAll()

            ComplexPageState.store.onNext(ComplexPageState())

            EventBus.send(success())

        } catch (e: Throwable) {

            EventBus.send(error(e))
        }
    }

    /**
     * The database is changed first; if deletion throws, the visible list stays unchanged and an
     * error is sent. With no ids nothing is removed.
     */
    private suspend fun RemoveSession.removeSession() {

        try {

            DbManager.dataBase.complexDao().deleteSession(*sessionIds)

            ComplexPageState.store.mutex.withLock {

                val data = ComplexPageState.store.value!!.historyData

                val newList =
                    data.list.filterNot { sessionIds.contains(it.sessionID) }

                ComplexPageState.store.onNext(
                    ComplexPageState.store.value!!.copy(historyData = data.copy(newList))
                )

            }

            EventBus.send(success())

        } catch (e: Throwable) {

            EventBus.send(error(e))
        }
    }

    private suspend fun SelectSession.selectSession() {

        try {
            ComplexPageState.store.mutex.withLock {

                val state = ComplexPageState.store.value!!

                val list = state.historyData.list.toMutableList()

                val index = list.indexOfFirst { it.sessionID == sessionId }


                // An id missing from the list gives index -1, so the list access throws and the
                // failure is sent as this event's error.
                list[index] = list[index].run { copy(selected = !selected) }


                // The first positional parameter of copy is the list.
                val filtered = state.historyData.copy(list)

                // Sending is allowed while at most MAX_SESSION (3) sessions are selected, so
                // selecting a fourth flips isSendEnable to false without undoing the selection
                // itself.
                val size = list.filter { it.selected }.size

                ComplexPageState.store.onNext(
                    state.copy(
                        historyData = filtered,
                        isSendEnable = size <= MAX_SESSION

                    )

                )

            }

            EventBus.send(success())

        } catch (e: Throwable) {

            EventBus.send(error(e))
        }

    }

    /**
     * Pause only takes effect while the service runs; otherwise success is still sent with no
     * change. recordTicks reads the flag on every tick.
     */
    private suspend fun PauseMeasurementsEvent.pauseMeasurements() {

        try {
            ComplexPageState.store.mutex.withLock {

                val currentState = ComplexPageState.store.value ?: return@withLock

                if (!currentState.complexServiceIsRunning) return@withLock

                ComplexPageState.store.onNext(
                    currentState.copy(
                        complexServiceIsPause = pause
                    )
                )


            }

            EventBus.send(success())

        } catch (t: Throwable) {
            EventBus.send(error(t))
        }
    }

    /**
     * Sent as a plain Event, so no success or error is reported and failures propagate out of
     * handlerEvent.
     */
    private suspend fun autoStopMeasurements() {

        ComplexPageState.store.runWithLock(autoStopBlock())
    }


    /**
     * Поток TelephonyDisplayInfo (Android 11+). Пока нет разрешения READ_PHONE_STATE, подписка
     * повторяется раз в 5 с; до Android 11 такой информации нет, и поток отдаёт null, чтобы
     * запись сессии шла и там.
     */
    private fun networkFlowBlock(): suspend ProducerScope<TelephonyDisplayInfo?>.() -> Unit = {
        val telephonyManager = App.instance?.getSystemService(TelephonyManager::class.java)
        var unregister: () -> Unit = {}
        while (telephonyManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The loop ends after the first successful registration; its unregister function is
            // kept for awaitClose.
            try {
                // trySend does not suspend inside the callback, and a value it cannot deliver is
                // dropped.
                unregister = listenDisplayInfo(telephonyManager) { trySend(it) }
                break
            } catch (e: SecurityException) {
                // delay can be cancelled, so the retry loop ends when the flow's collector goes
                // away.
                delay(TimeUnit.SECONDS.toMillis(5))
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) trySend(null)
        awaitClose { unregister() }
    }

    /**
     * Returns a function that undoes the registration, so the caller need not know which API was
     * used.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    private fun listenDisplayInfo(
        telephonyManager: TelephonyManager,
        onInfo: (TelephonyDisplayInfo) -> Unit
    ): () -> Unit {
        // From Android 12 TelephonyCallback is used; on Android 11 the PhoneStateListener path
        // below does the same job.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val callback = object : TelephonyCallback(), TelephonyCallback.DisplayInfoListener {
                override fun onDisplayInfoChanged(telephonyDisplayInfo: TelephonyDisplayInfo) = onInfo(telephonyDisplayInfo)
            }
            // Runnable::run as executor runs the callback directly on the thread that delivers it,
            // without switching threads.
            telephonyManager.registerTelephonyCallback(Runnable::run, callback)
            return { telephonyManager.unregisterTelephonyCallback(callback) }
        }
        val listener = object : PhoneStateListener(Runnable::run) {
            override fun onDisplayInfoChanged(telephonyDisplayInfo: TelephonyDisplayInfo) = onInfo(telephonyDisplayInfo)
        }
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_DISPLAY_INFO_CHANGED)
        // LISTEN_NONE stops all events for this listener.
        return { telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE) }
    }

    /**
     * До первой сессии записывать нечего: начальные null отбрасываются, а null после сессии
     * проходит и останавливает запись.
     */
    private fun Flow<Int?>.dropLeadingNulls(): Flow<Int?> = dropWhile { it == null }

    /**
     * Агрегация несущих (LTE CA) во время сессии отмечается в ней (carrierAggregate, в отчёте
     * «LTE+»). Новая сессия запускает запись тиков, null её останавливает.
     */
    private fun sessionPairHandler(): suspend (Pair<Int?, TelephonyDisplayInfo?>) -> Unit = { (sessionId, networkInfo) ->
        try {
            // Checked on every pair, but the DB is written once per flag: after isCaEnable turns
            // true no further updates are made until stop, auto stop or reset clear it.
            if (sessionId != null && !isCaEnable &&
                networkInfo?.overrideNetworkType == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_LTE_CA
            ) {
                isCaEnable = true
                val complexDao = DbManager.dataBase.complexDao()
                complexDao.updateSession(complexDao.getSessionsById(sessionId).copy(isCarrierAggregate = true))
            }
        } catch (e: Throwable) {
            // A failure here is only reported; the tick-job switch below still runs.
            EventBus.send(Event.Error(e))
        }
        if (sessionId != tickSession) {
            tickJob?.cancel()
            tickSession = sessionId
            tickJob = sessionId?.let { launch { recordTicks(it) } }
        }
    }

    /**
     * Каждое состояние CellsState (тик) сессии становится строками COMPLEX_MEASUREMENTS с этапом и
     * SIM текущего замера, а список и максимумы замера обновляются для экрана. На паузе тики
     * пропускаются. Этапы одной сессии продолжают нумерацию тиков.
     */
    private suspend fun recordTicks(sessionId: Int) {
        // Numbering resumes after the highest stored tick: existing ticks up to 7 make the first
        // new tick 8, and an empty session starts at 1.
        var tick = DbManager.dataBase.complexDao().getListBySession(sessionId).maxOfOrNull { it.tickID } ?: 0
        CellsState.store.behavior.asFlow().collect { cellsState ->
            if (ComplexPageState.store.value?.complexServiceIsPause == true) return@collect
            tick++
            val runningData = ComplexPageState.store.value?.runningData?.takeIf { it.sessionId == sessionId }
            val location = App.instance?.getLastLocation()
            val date = Date().time
            // Cells without a SIM number are left out of the stored rows but still appear in the
            // on-screen list below.
            val rows = cellsState.list.mapNotNull { cell ->
                cell.toHistoryCellEntity(
                    tick, sessionId, cell.operatorName.toRuUnSafe() ?: "", date,
                    cell.simNumber ?: return@mapNotNull null, location?.latitude, location?.longitude,
                    stage = runningData?.stage, dataSim = runningData?.dataSim, callSim = runningData?.callSim
                )
            }
            // Rows are written by HistoryCellsHandler when it receives this event, not here.
            EventBus.send(HistoryCellsHandler.AddEntityToHistory(rows))

            // The screen update is skipped when runningData is missing or belongs to another
            // session, for example after reset, while the rows above were already sent.
            ComplexPageState.store.mutex.withLock {
                val state = ComplexPageState.store.value ?: return@withLock
                val running = state.runningData?.takeIf { it.sessionId == sessionId } ?: return@withLock
                // The running maxima are carried from tick to tick and updated with this tick's
                // cells.
                val max = running.max.filled(cellsState.list)
                val isDuringTheCall = CallState.store.value?.callIsActive
                val list = cellsState.list.map {
                    it.toMeasurementCellAdapterItem(running.expanableIds, max, tick, isDuringTheCall = isDuringTheCall)
                }
                ComplexPageState.store.onNext(
                    state.copy(runningData = running.copy(list = list, max = max, isDuringTheCall = isDuringTheCall))
                )
            }
        }
    }

    /**
     * Сброс замера: сессия закрывается (запись тиков останавливается), данные замера и диалоги
     * убираются.
     */
    private fun resetComplexRunBlock(): suspend Store<ComplexPageState>.() -> Unit = {
        sessionFlow.value = null
        isCaEnable = false
        mutex.withLock {
            // Without a page state nothing is published, but the session and the CA flag are
            // already cleared.
            value?.let {
                onNext(
                    it.copy(
                        complexServiceIsRunning = false,
                        complexServiceIsPause = false,
                        runningData = null,
                        showDialogWithSelectPlace = false,
                        needShowCallDialog = false,
                        dialogWithSelectPlaceText = null
                    )
                )
            }
        }
    }

    /**
     * Остановка по таймеру: как StopMeasurementsEvent, но без выбора места и сообщения.
     */
    private fun autoStopBlock(): suspend Store<ComplexPageState>.() -> Unit = {
        sessionFlow.value = null
        mutex.withLock {
            // Unlike stop, no dialog, message or measuringPastSessions change is made, and
            // runningData is kept.
            value?.let { onNext(it.copy(complexServiceIsRunning = false, complexServiceIsPause = false, isCa = isCaEnable)) }
            // Cleared inside the lock after publishing, so the flag belongs to the session just
            // stopped.
            isCaEnable = false
        }
    }

    /**
     * showDialogWithSelectPlace is copied unchanged into the page state on stop.
     */
    data class StopMeasurementsEvent(
        val showDialogWithSelectPlace: Boolean = true
    ) : Event.EventWithResult()

    class AutoStopMeasurementsEvent : Event()

    class ResetComplexRun : Event.EventWithResult()

    class CleanAllHistory : Event.EventWithResult()

    /**
     * Ids are passed straight to the DAO delete and then filtered out of the history list.
     */
    class RemoveSession(vararg val sessionIds: Int) : Event.EventWithResult()

    /**
     * true pauses recording, false resumes it; ignored while not running.
     */
    data class PauseMeasurementsEvent(
        val pause: Boolean
    ) : Event.EventWithResult()

    /**
     * Событие начала измерения.
     */
    data class StartMeasurementsEvent(
        val place: PLACE,
        val needShowCallDialog: Boolean = false,
        val measuringPastSessions: List<PLACE> = emptyList(),
        val useLastSession: Boolean = false,
        val stage: Short? = null,
        val dataSim: String? = null,
        val callSim: String? = null,
        val isManual: Boolean = false

    ) : Event.EventWithResult()

    /**
     * selectSession marks that session selected after reload; null selects none.
     */
    class LoadSessionFromDb(val selectSession: Int? = null) : Event.EventWithResult()

    /**
     * A plain Event: no result is sent back to the sender.
     */
    class ChangeSendStatus(val sessionId: List<Int>) : Event()

    data class LoadHistoryDetails(val sessionId: Int) : Event.EventWithResult()

    data class SelectSession(val sessionId: Int) : Event.EventWithResult()

    data class ExpanableCellEvent(
        val item: MeasurementCellAdapterItem,
        val history: Boolean = false,
    ) : Event()


    companion object {

        /**
         * Upper bound on selected sessions for isSendEnable; the count equal to this value still
         * allows sending.
         */
        private const val MAX_SESSION = 3
    }
}
