/*
 * Builds measurement reports and uploads them to the partnership server in response to event-bus
 * events. For a standard report, the handler reads the form data from SendMeasurementsState,
 * builds one semicolon-separated CSV per selected session from the database, and adds an SQL
 * INSERT dump of each session and the compressed photos. Each part is Base64-encoded and posted. A
 * repeater report works the same way, but its main CSV describes a repeater device and SIM status,
 * and the session CSVs become attachments. Both flows raise the store's loading flag first and
 * clear it in a finally block. They reply to the event with success() or error(). The isSending
 * field is shared state that blocks a second standard send while one is running.
 */
package com.ixtevia.app.handlers

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixtevia.app.App
import com.ixtevia.app.BuildConfig
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.core.EventHandler
import com.ixtevia.app.database.DbManager
import com.ixtevia.app.database.entity.ComplexSessionEntity
import com.ixtevia.app.database.entity.ComplexSessionEntity.PLACE
import com.ixtevia.app.database.entity.HistoryCellEntity
import com.ixtevia.app.database.entity.SpeedTestEntity
import com.ixtevia.app.ext.toHistoryCellEntity
import com.ixtevia.app.rest.SendReportRequest
import com.ixtevia.app.rest.partnership_api.PartnershipInterceptor
import com.ixtevia.app.rest.partnership_api.PartnershipIxteviaService
import com.ixtevia.app.states.PartnershipAuthState
import com.ixtevia.app.states.pages.RepeaterPageState
import com.ixtevia.app.states.pages.SendMeasurementsState
import com.ixtevia.app.utils.toRuUnSafe
import com.ixtevia.app.view.renderer.LiteCellRenderer
import com.ixtevia.app.view.renderer.PhotoItem
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.default
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.withContext
import java.io.File
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Objects
import kotlin.math.roundToInt

/**
 * Dispatches three event types to their flows. Only the standard report flow checks isSending,
 * while the repeater flow wraps its work in runWithLock on the store.
 */
class SendReportToServerHandler(coroutineScope: CoroutineScope): EventHandler(coroutineScope) {

  /**
   * Has no payload: every input comes from the current SendMeasurementsState value, and the result
   * comes back on the bus as success() or error(e).
   */
  class SendReportToServerEvent: EventBus.Event.EventWithResult()

  /**
   * The device snapshot and SIM rows are used only by buildCsvForRepeater. Session data still
   * comes from the state store.
   */
  data class SendRepeaterReportToServerEvent(
    val device: RepeaterPageState.RepeaterBleDevices,
    val simStatus: List<LiteCellRenderer.LiteCellAdapterItem>
  ): EventBus.Event.EventWithResult()

  /**
   * Only clears the loading flag. No report is sent.
   */
  object DisableLoading: EventBus.Event()

  /**
   * Set on entry to sendReportToServerEvent and cleared in its outer finally. While it is true, a
   * second event returns early and gets no success or error reply.
   */
  private var isSending = false
  /**
   * Used only for the date line in the standard CSV header and gives day.month.year with two-digit
   * day and month. The repeater CSV uses its own pattern.
   */
  private val dateFormat = SimpleDateFormat("dd.MM.yyyy")

  /**
   * Events of any other type fall through the when and are ignored.
   */
  override suspend fun handlerEvent(event: EventBus.Event) {
    when (event) {
      is SendReportToServerEvent -> sendReportToServerEvent(event)
      is DisableLoading -> disableLoading()
      is SendRepeaterReportToServerEvent -> sendRepeaterReportToServer(event)
    }
  }

  /**
   * Copies the current state so other form fields survive. If the store is empty, it publishes a
   * new state that has only loading set to false.
   */
  private fun disableLoading() {
    SendMeasurementsState.store.onNext(
      SendMeasurementsState.store.value?.copy(loading = false) ?: SendMeasurementsState(loading = false)
    )
  }

  /**
   * Order: analytics attempt, duplicate guard, loading on, build CSVs, SQL files and requests, one
   * upload per session, loading off, success analytics, bus reply. Any throw along the way ends up
   * as event.error.
   */
  private suspend fun sendReportToServerEvent(event: SendReportToServerEvent) {
    val params = HashMap<String, String>()
    params["Замеры"] = "Попытка отправки"
    // Logged before the isSending check, so dropped duplicate events are also counted as attempts.
    App.instance?.appAnalytics?.sendEventYandex("Отправка на сервер", params)

    if (isSending) return
    isSending = true

    val sm = SendMeasurementsState.store
    try {
      // Requires a non-null store value. A null value throws here, before the inner finally, and
      // is reported through the outer catch.
      sm.onNext(sm.value!!.copy(loading = true))

      try {
        val state = SendMeasurementsState.store.value!!

        val sessionIds = state.sessionId

        // Keyed by session id, one CSV per session. HashMap iteration order decides the upload
        // order, not the order of state.sessionId.
        val csvFiles = HashMap<Int, String>()
        sessionIds?.forEach { sessionId ->
          val session = DbManager.dataBase.complexDao().getSessionsById(sessionId)
          val cells = DbManager.dataBase.complexDao().getListBySession(sessionId)
          // A non-empty target selects the partner speed-test query. The same condition also
          // switches the CSV header and step legend inside buildCsv.
          val speedTestList =
            if (state.target.isNotEmpty()) DbManager.dataBase.speedTestDAO()
              .getBySessionPartner(sessionId)
            else DbManager.dataBase.speedTestDAO().getBySession(sessionId)

          val csv = buildCsv(state,
            session,
            cells,
            session.isCarrierAggregate,
            speedTestList)

          csvFiles[sessionId] = csv
        }

        // Builds an SQL file for every session up front. Each request below carries all of these
        // files, not only the file for its own session.
        val sqlFiles = state.sessionId?.map { sessionId ->
          val sqlFile = createSqlFileForSession(sessionId)
          SendReportRequest.File(
            filename = sqlFile.name,
            file = Base64.encodeToString(sqlFile.readBytes(), Base64.NO_WRAP)
          )
        }

        // One request per session CSV. The first failure ends the loop, so later sessions are not
        // sent. A null or empty session list sends nothing and still reaches the success path.
        for (csv in csvFiles.values) {
          // Windows-1251 stores the Cyrillic CSV text as single bytes. NO_WRAP keeps the Base64
          // text free of line breaks.
          val byteArray = csv.toByteArray(charset = Charset.forName("Windows-1251"))
          val data = Base64.encodeToString(byteArray, Base64.NO_WRAP)

          // The file name carries the current epoch milliseconds. The photos are compressed again
          // for every request because buildFile is called inside the loop.
          val request = SendReportRequest(
            name = state.name,
            phone = state.phone,
            message = state.comments,
            address = state.address,
            buildingType = state.placeType,
            file = data,
            fileName = "report_${Date().time}.csv",
            email = state.email,
            files = buildFile(state.photos) + (sqlFiles ?: emptyList()),
          )


          // The token is read after accessNeed is set. A null or empty token stops the send before
          // any network call.
          PartnershipInterceptor.accessNeed = true
          val token = PartnershipInterceptor.accessToken
          // With no access token, the partnership auth loading flag is cleared and the send is
          // reported as an error.
          if (token.isNullOrEmpty()) {
            PartnershipAuthState.store.onNext(
              PartnershipAuthState.store.value?.copy(isLoading = false)
                ?: PartnershipAuthState(isLoading = false)
            )
            throw Throwable("Ошибка при отправке отчета")
          }

          Log.d("TEST", "request: $request")
          PartnershipInterceptor.accessNeed = true
          // A transport failure is logged and replaced by a retry-later message. The inner catch
          // below then replaces that message as well.
          val response = try {
            PartnershipIxteviaService.instance.sendMeasurements(request = request).await()
          } catch (e: Exception) {
            Log.e(object {}.javaClass.enclosingMethod?.name, "${e.message}}")

            withContext(Dispatchers.Main) {
            }
            throw Throwable("Ошибка при отправке отчета. Попробуйте позже.")
          }
          // An HTTP reply can still fail the send when the body's error flag is set.
          if (response.error) {
            throw Throwable("Ошибка при отправке отчета")
          }
        }
      } catch (e: Throwable) {
        // Every failure from building or sending becomes this one generic message, so the caller
        // never sees the original cause.
        throw Throwable("Ошибка при отправке отчета")
      } finally {
        // Runs on success and on failure, before the success analytics or the error reply. It
        // needs a non-null store value.
        sm.onNext(sm.value!!.copy(loading = false))
      }

      // Reached only when every per-session request succeeded. The success event is logged to both
      // the Yandex wrapper and Firebase.
      val paramsSuccess = HashMap<String, String>()
      paramsSuccess["Замеры"] = "Отчёт отправлен"
      App.instance?.apply {
        appAnalytics?.sendEventYandex("Отправка на сервер", paramsSuccess)
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Отправлен отчет")
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.LEVEL_START, bundle)
      }

      EventBus.send(event.success())
    } catch (e: Throwable) {
      EventBus.send(event.error(e))
    } finally {
      // Cleared in every outcome except the early duplicate return, so the next event can send
      // again.
      isSending = false
    }
  }

  /**
   * Writes one INSERT statement per cell. Nullable numeric fields become NULL or the bare number,
   * and nullable text fields become NULL or a single-quoted value. For example, rsrp = null gives
   * NULL and mcc = 250 gives '250'. Non-null fields such as simName are always quoted.
   */
  private suspend fun createSqlFileForSession(sessionId: Int): File {
    val cells = DbManager.dataBase.complexDao().getListBySession(sessionId)
    val sqlBuilder = StringBuilder()

    cells.forEach { cell ->
      sqlBuilder.append("INSERT INTO COMPLEX_MEASUREMENTS (ID, SIM_NUMBER, TICK_ID, SESSION_ID, DATE, SIM_NAME, TYPE, OPERATOR_NAME, FREQUENCY_RANGE, MCC, MNC, RSRP, RSSI, RSSNR, RSRQ, X_RFCN, ACTIVE, DBM, LAT, LNG, STATION_NUMBER, CELL_UID, SINR, CINR, CI, PCI, TAC, BAND, DL, UL, BANDWIDTH, CQI, CID, LAC, PSC, EC_NO, EC_IO, NCC, BCC, BSIC, CGI, ASU, PHONE_CALL_IS_ACTIVE, ALL_FREQUENCY, QUALITY_NAME, STAGE, DATA_SIM, CALL_SIM) VALUES (")
        .append("${cell.id}, ${cell.simNumber}, ${cell.tickID}, ${cell.sessionID}, ${cell.date}, ")
        .append("'${cell.simName}', '${cell.type}', ${cell.operatorName?.let { "'$it'" } ?: "NULL"}, ${cell.frequencyRange?.let { "$it" } ?: "NULL"}, ")
        .append("${cell.mcc?.let { "'$it'" } ?: "NULL"}, ${cell.mnc?.let { "'$it'" } ?: "NULL"}, ${cell.rsrp?.let { "$it" } ?: "NULL"}, ${cell.rssi?.let { "$it" } ?: "NULL"}, ${cell.rssnr?.let { "$it" } ?: "NULL"}, ${cell.rsrq?.let { "$it" } ?: "NULL"}, ")
        .append("${cell.x_rfcn?.let { "$it" } ?: "NULL"}, ${cell.isActive}, ${cell.dbm?.let { "$it" } ?: "NULL"}, ${cell.lat?.let { "$it" } ?: "NULL"}, ${cell.lng?.let { "$it" } ?: "NULL"}, ")
        .append("${cell.stationNumber?.let { "'$it'" } ?: "NULL"}, ${cell.cellUid}, ${cell.sinr?.let { "$it" } ?: "NULL"}, ${cell.cinr?.let { "$it" } ?: "NULL"}, ${cell.ci?.let { "$it" } ?: "NULL"}, ")
        .append("${cell.pci?.let { "$it" } ?: "NULL"}, ${cell.tac?.let { "$it" } ?: "NULL"}, ${cell.band?.let { "$it" } ?: "NULL"}, ${cell.dl?.let { "$it" } ?: "NULL"}, ${cell.ul?.let { "$it" } ?: "NULL"}, ${cell.bandwidth?.let { "$it" } ?: "NULL"}, ${cell.cqi?.let { "$it" } ?: "NULL"}, ")
        .append("${cell.cid?.let { "$it" } ?: "NULL"}, ${cell.lac?.let { "$it" } ?: "NULL"}, ${cell.psc?.let { "$it" } ?: "NULL"}, ${cell.ecNo?.let { "$it" } ?: "NULL"}, ${cell.ecIo?.let { "$it" } ?: "NULL"}, ${cell.ncc?.let { "$it" } ?: "NULL"}, ")
        .append("${cell.bcc?.let { "$it" } ?: "NULL"}, ${cell.bsic?.let { "$it" } ?: "NULL"}, ${cell.cgi?.let { "'$it'" } ?: "NULL"}, ${cell.asu?.let { "$it" } ?: "NULL"}, ${cell.phoneCallIsActive}, ")
        .append("'${cell.allFrequency}', '${cell.qualityName}', ${cell.stage?.let { "$it" } ?: "NULL"}, ${cell.dataSim?.let { "'$it'" } ?: "NULL"}, ${cell.callSim?.let { "'$it'" } ?: "NULL"}")
        .append(");\n")
    }

    // Needs the application instance, because the file goes into the app's private files
    // directory.
    val context = App.instance!!
    // The name depends only on the session id, so each send overwrites the previous dump for that
    // session.
    val sqlFile = File(context.filesDir, "session_$sessionId.sql")
    sqlFile.writeText(sqlBuilder.toString())

    return sqlFile
  }

  /**
   * Same shape as the standard flow but without the isSending guard and without speed tests or
   * photos. The loading section runs inside sm.runWithLock, and the success analytics and bus
   * reply come after it.
   */
  private suspend fun sendRepeaterReportToServer(event: SendRepeaterReportToServerEvent) {
    val params = HashMap<String, String>()
    params["Отчёт репитера"] = "Попытка отправки"
    App.instance?.appAnalytics?.sendEventYandex("Отправка на сервер", params)

    val sm = SendMeasurementsState.store
    try {
      sm.runWithLock {
        sm.onNext(sm.value!!.copy(loading = true))
        try {
          val state = SendMeasurementsState.store.value!!

          // The request's main file is the repeater CSV, and each selected session is attached as
          // a CSV built without speed tests.
          val csv = buildCsvForRepeater(
            device = event.device,
            state = state,
            simStatus = event.simStatus,
          )


          // Each attachment is named with the current milliseconds, so two sessions mapped within
          // the same millisecond get the same file name.
          val files = state.sessionId?.map {
            val session = DbManager.dataBase.complexDao().getSessionsById(it)
            val cells = DbManager.dataBase.complexDao().getListBySession(it)
            val csvCa = buildCsv(state,
              session,
              cells,
              session.isCarrierAggregate)
            SendReportRequest.File(
              filename = "report_session_${Date().time}.csv",
              file = Base64.encodeToString(csvCa.toByteArray(charset = Charset.forName("Windows-1251")), Base64.NO_WRAP)
            )
          }

          // Same Windows-1251 and NO_WRAP Base64 encoding as the standard report.
          val data = csv.toByteArray(charset = Charset.forName("Windows-1251"))
          val base64 = Base64.encodeToString(data, Base64.NO_WRAP)

          val request = SendReportRequest(
            name = state.name,
            phone = state.phone,
            message = state.comments,
            address = state.address,
            buildingType = state.placeType,
            file = base64,
            fileName = "repeater_report_${Date().time}.csv",
            email = state.email,
            files = files ?: emptyList(),
          )

          // Same token rule as the standard flow. The auth loading flag is cleared and the send
          // fails without a network call.
          PartnershipInterceptor.accessNeed = true
          val token = PartnershipInterceptor.accessToken
          // A missing token resets the auth loading flag and the send is reported as an error.
          if (token.isNullOrEmpty()) {
            PartnershipAuthState.store.onNext(
              PartnershipAuthState.store.value?.copy(isLoading = false)
                ?: PartnershipAuthState(isLoading = false)
            )
            throw Throwable("Ошибка при отправке отчета")
          } else {
            val response = try {
              PartnershipIxteviaService.instance.sendMeasurements(request = request).await()
            } catch (e: Exception) {
              withContext(Dispatchers.Main) {
              }
              throw Throwable("Ошибка при отправке отчета. Попробуйте позже.")
            }
            if (response.error) {
              throw Throwable("Ошибка при отправке отчета")
            }
          }
        } catch (e: Throwable) {
          // As in the standard flow, every inner failure is reduced to one generic message before
          // it leaves the locked block.
          throw Throwable("Ошибка при отправке отчета")
        } finally {
          // Clears the loading flag inside the lock whatever the result.
          sm.onNext(sm.value!!.copy(loading = false))
        }
      }

      val paramsSuccess = HashMap<String, String>()
      paramsSuccess["Отчёт репитера"] = "Отчёт отправлен"
      App.instance?.appAnalytics?.sendEventYandex("Отправка на сервер", paramsSuccess)

      EventBus.send(event.success())
    } catch (e: Throwable) {
      EventBus.send(event.error(e))
    }
  }

  /**
   * Compresses each photo with Compressor's default constraint (at most 1280×640, WEBP) and
   * Base64-encodes the result. The original file name is kept even though the content is WEBP. An
   * empty photo list gives an empty list.
   */
  private suspend fun buildFile(photos: List<PhotoItem>): List<SendReportRequest.File> {
    Log.d("SendReport", "Building files from photos: ${photos.size} photos")
    return photos.map { photo ->
      val file = File(photo.filePath)
      Log.d("SendReport", "Processing file: ${file.absolutePath}, exists: ${file.exists()}")
      val compressedFile = Compressor.compress(App.instance!!, file) {
        default(1280, 640, Bitmap.CompressFormat.WEBP)
      }
      val base64 = Base64.encodeToString(compressedFile.readBytes(), Base64.NO_WRAP)
      Log.d("SendReport", "File compressed and encoded: ${file.name}")
      SendReportRequest.File(
        filename = file.name,
        file = base64
      )
    }
  }

  /**
   * The header rows put user data in column 1 and device data in column 9. A per-band table
   * follows, then three blank rows and one row per SIM. The date and time are captured once, so
   * every row shares the same time value.
   */
  private fun buildCsvForRepeater(
    device: RepeaterPageState.RepeaterBleDevices,
    state: SendMeasurementsState,
    simStatus: List<LiteCellRenderer.LiteCellAdapterItem>,
  ): String {
    val sb = StringBuilder()
    // This pattern gives a non-padded month with slashes, unlike the dotted dateFormat field used
    // by the standard CSV.
    val sdfDate = SimpleDateFormat("dd/M/yyyy")
    val sdfTime = SimpleDateFormat("HH:mm:ss")
    val date = sdfDate.format(Date())
    val time = sdfTime.format(Date())

    sb.addRow(
      column1 = "Дата: $date",
      column9 = "Информация об оборудовании"
    )
    sb.addRow(
      column1 = "Модель телефона: ${Build.MODEL}",
      column4 = "Версия Android: ${Build.VERSION.RELEASE}",
      column6 = "Версия программы: ${BuildConfig.VERSION_NAME}",
      column9 = "Модель: ${device.model}"
    )
    sb.addRow(
      column1 = "ФИО: ${state.name}",
      column9 = "Частотный диапазон: ${device.supportedFrequencies.keys}"
    )
    sb.addRow(
      column1 = "Телефон: ${state.phone}",
      column4 = "E-mail: ${state.email}",
      column9 = "S/N: ${device.model}"
    )
    sb.addRow(
      column1 = "Адрес/Координаты: ${state.address}",
      column9 = "Device Key: ${device.address}"
    )
    // The remaining columns default to empty strings, so the row still has sixteen fields.
    sb.addRow("Вид объекта: ${state.placeType}")
    sb.addRow("Комментарий: ${state.comments}")

    sb.emptyRow()

    sb.addRow(
      "Время",
      "Частотный диапазон MHz",
      "Усиление UL, dB",
      "Усиление DL, dB",
      "P вх, dBm",
      "Р вых, dBm",
      "Авто режим",
      "Экранировка",
      "Перегрузка",
      "Защитное отключение",
      "Включен диапазон",
    )

    // Авто режим включён, только если он включён на всех диапазонах
    val autoRM = !device.frequenciesMapList.values.any { value -> !value.dlGain.rfSmartSwitch }
    // One row per entry of frequenciesMapList, in that map's iteration order. Only the values are
    // used.
    device.frequenciesMapList.map { it.key to it.value }.forEach { (_, value) ->
      sb.addRow(
        column1 = time,
        column2 = value.freqName,
        column3 = value.ulGain.ulValue.toString(),
        column4 = value.dlGain.dlValue.toString(),
        column5 = getDbm(value.dlGain.inputPower).toString(),
        column6 = getDbm(value.dlGain.outputPower).toString(),
        column7 = if (autoRM) "Вкл" else "Выкл",
        column8 = if (value.ulGain.ISOAlarm == 1) "Да" else "Нет",
        column9 = if (value.dlGain.ALCAlarm == 1) "Да" else "Нет",
        column10 = if (value.dlGain.ALCAlarm == 1) "Да" else "Нет",
        column11 = if (value.rfSwitch) "Да" else "Нет",
      )
    }

    sb.emptyRow()
    sb.emptyRow()
    sb.emptyRow()

    sb.addRow(
      column1 = "SIM",
      column2 = "Оператор",
      column3 = "Стандарт связи",
      column4 = "Band",
      column5 = "Активный канал",
      column6 = "\"Частотный диапазон,\nМГц\"",
      column7 = "\"ARFCN\nНомер частотного канала\"",
      column8 = "\"RSRP/RSSI, дБм\n4G/LTE\n? -110 - плохой\nот -109 до -80 - средний\n? -79 -хороший\n2G, 3G\n? -96 - плохой\nот -95 до -76 - средний\n? -75 -хороший\n\"",
      column9 = "\"RSSNR - 4G/LTE\n? -2 - плохой\nот -1 до 12 - средний\n? 13 -хороший\nEC / IO - 3G\n? -15 - плохой\nот -14 до -5 - средний\n? -4 -хороший \nRX levl - 2G\n? 15 - плохой\nот 16 до 45 - средний\n? 46 -хороший\"",
      column10 = "\"№ Базовой станции\neNB - 4G/LTE\nNodeB - 3G\nBTS -2G\"",
      column11 = "Время",
      column12 = "Координаты"
    )

    // Each SIM row comes from originCell converted by toHistoryCellEntity. The number shown is
    // one-based: simNumber 0 prints "Sim 1". Without an originCell, every field falls back to its
    // placeholder and the SIM label reads "Sim null".
    simStatus
      .forEach { item ->
        val cell = item.originCell?.toHistoryCellEntity(0, 0,
          item.networkName, Date().time, item.simNumber, 0.0, 0.0)
        sb.addRow(
          column1 = "Sim ${cell?.simNumber?.plus(1)}",
          column2 = cell?.operatorName.toRuUnSafe() ?: "noname",
          column3 = cell?.type ?: "unknown",
          column4 = cell?.band?.toString() ?: "-",
          column5 = if (cell?.isActive == true) "Активный" else "Не активный",
          column6 = cell?.frequencyRange?.toString() ?: "-",
          column7 = cell?.x_rfcn?.toString() ?: "-",
          column8 = cell?.rsrp?.toString() ?: cell?.rssi?.toString() ?: "-",
          column9 = cell?.rssnr?.toString() ?: cell?.rsrp?.toString() ?: "-",
          column10 = cell?.stationNumber ?: "-",
          column11 = time,
          column12 = state.address
        )
      }

    return sb.toString()
  }

  /**
   * Treats the value as a byte that may be signed. 40 stays 40, 65 is the highest value kept as
   * is, and 200 becomes 200 - 255 = -55.
   */
  private fun getDbm(outputPower: Int): Int {
    return if (outputPower <= 65) outputPower else outputPower - 255
  }


  /**
   * The header describes where or from which screen the measurement was taken and who took it. A
   * legend and the speed tests follow, then the cell table, where column 2 holds marker letters: A
   * for channel change, P for active call, M for the strongest cell in a frequency range.
   */
  private fun buildCsv(
    state: SendMeasurementsState,
    session: ComplexSessionEntity,
    list: List<HistoryCellEntity>,
    isCarrierAggregate: Boolean = false,
    speedTestList: List<SpeedTestEntity>? = null,
  ): String {
    val sb = StringBuilder()

    // Only COMPLEX sessions describe the place. OTHER uses its free text, unmatched places give an
    // empty label, and LITE and PRO print fixed screen names.
    val network = when (session.initiator) {
      ComplexSessionEntity.INITIATOR.COMPLEX ->
        when(session.place) {
          PLACE.COUNTRY_HOUSE1 -> "Место замера: Дача"
          PLACE.COUNTRY_HOUSE2 -> "Место замера: Загородный дом"
          PLACE.APARTMENT -> "Место замера: Квартира"
          PLACE.OFFICE -> "Место замера: Офис"
          PLACE.BUILDING -> "Место замера: Большое помещение или здание"
          PLACE.AUTOMOBILE -> "Место замера: Автомобиль"
          PLACE.YACHT -> "Место замера: Яхта"
          PLACE.ELEVATOR -> "Место замера: Лифт"
          PLACE.TRAILERURBAN -> "Место замера: Бытовка в городе"
          PLACE.TRAILERRURAL -> "Место замера:Бытовка за городом"
          PLACE.UNDERGROUND -> "Место замера:Подземное помещение"
          PLACE.OUTDOOR ->"Место замера: Улица, лес"
          is PLACE.OTHER -> "Место замера: ${session.place.text}"
          else -> ""
        }
      ComplexSessionEntity.INITIATOR.LITE -> "Экран Lite"
      ComplexSessionEntity.INITIATOR.PRO -> "Экран Pro"
    }

    // Partner user, login and object address appear only when a target is set.
    if (state.target.isNotEmpty()) {
      sb.addRow(
        column1 = "Пользователь: ${state.partnerName}",
        column6 = "Логин: ${state.partnerLogin}"
      )
      sb.addRow(
        column1 = "Адрес объекта: ${session.objectAddress}"
      )
    }

    sb.addRow(column1 = network)

    // The earliest cell timestamp gives the report date. An empty cell list makes minOf throw, and
    // the callers turn that into the generic send error.
    sb.addRow(column1 = "Дата: ${dateFormat.format(Date(list.minOf { it.date }))}")

    sb.addRow(
      column1 = "Модель телефона: ${Build.MODEL}",
      column4 = "Версия Android: ${Build.VERSION.RELEASE}",
      column6 = "Версия программы: ${BuildConfig.VERSION_NAME}"
    )

    sb.addRow("ФИО: ${state.name}")
    sb.addRow(
      column1 = "Телефон: ${state.phone}",
      column4 = "E-mail: ${state.email}",
    )
    sb.addRow("Адрес/Координаты: ${state.address}")

    if (state.target.isNotEmpty()) {
      sb.addRow("Цель измерения: ${state.target}")
    } else {
      sb.addRow("Вид объекта: ${state.placeType}")
    }


    sb.addRow("Комментарий: ${state.comments}")

    sb.emptyRow()

    sb.addRow("М - Максимальный уровень мощности сигнала RSRP/RSSI по частотному диапазону")
    sb.addRow("А - Частотный канал стал активным")
    sb.addRow("P - В этот момент был замечен активный телефонной звонок")

    // The five-step legend wording depends on whether a target is set, matching the partner and
    // non-partner measurement flows.
    if (state.target.isNotEmpty()) {
      sb.addRow("Шаг 1 - Внутри в месте худшего приёма")
      sb.addRow("Шаг 2 - Фотографии внутри")
      sb.addRow("Шаг 3 - Внутри в месте лучшего приёма (скорость и звонок)")
      sb.addRow("Шаг 4 - Снаружи (скорость и звонок)")
      sb.addRow("Шаг 5 - Фотографии снаружи")
    } else {
      sb.addRow("Шаг1 - Внутри в месте худшего приёма")
      sb.addRow("Шаг2 - Внутри в месте лучшего приёма")
      sb.addRow("Шаг3 - Снаружи, замер скорости")
      sb.addRow("Шаг4 - Снаружи, звонок SIM 1")
      sb.addRow("Шаг5 - Снаружи, звонок SIM 2")
    }

    // A blank row appears only before the first speed test. Speeds are rounded to two decimals:
    // 12.346 * 100 = 1234.6, which rounds to 1235 and gives 12.35.
    speedTestList?.forEachIndexed { index, speedTestEntity ->
      if(index == 0) {
        sb.emptyRow()
      }
      val stage = speedTestEntity.stage
      val ping = speedTestEntity.ping
      val download = speedTestEntity.download
      val downloadRounded = (download * 100).roundToInt().toDouble() / 100
      val upload = speedTestEntity.upload
      val uploadRounded = (upload * 100).roundToInt().toDouble() / 100
      sb.addRow(
        "Замер скорости (шаг $stage): $ping - пинг (мс), $downloadRounded - входящая (Мбит/с), $uploadRounded - исходящая (Мбит/с)"
      )
    }

    sb.emptyRow()

    // Column 2 has no header because it holds the A/P/M markers.
    sb.addRow(
      column1 = "Шаг",
      column3 = "SIM",
      column4 = "Оператор",
      column5 = "Стандарт связи",
      column6 = "Band",
      column7 = "Активный канал",
      column8 = "\"Частотный диапазон,\nМГц\"",
      column9 = "Агрегация",
      column10 = "\"ARFCN\nНомер частотного канала\"",
      column11 = "\"RSRP/RSSI, дБм\n4G/LTE\n? -110 - плохой\nот -109 до -91 - средний\n? -90 -хороший\n2G, 3G\n? -97 - плохой\nот -96 до -87 - средний\n? -86 -хороший\n\"",
      column12 = "\"RSSNR - 4G/LTE\n? 6 - плохой\nот 7 до 11 - средний\n? 12 -хороший\nEC / IO - 3G\n? -11 - плохой\nот -10 до -6 - средний\n? -5 -хороший \nRX levl - 2G\n? 13 - плохой\nот 14 до 29 - средний\n? 30 -хороший\"",
      column13 = "\"№ Базовой станции\neNB - 4G/LTE\nNodeB - 3G\nBTS -2G\"",
      column14 = "Время",
      column15 = "Координаты",
      column16 = "Стандарт связи"
    )

    val timeFormatter = SimpleDateFormat("HH:mm:ss")

    //Группируем по стандарту связи и частотному диапазону
    val map = mutableMapOf<Int, Pair<Long, Int>>()
    // The map key is frequencyRange alone, so cells of different types in one range compete. Level
    // is rsrp, or rssi when rsrp is null. With -95 and then -80 in the same range, -80 wins. Ties
    // keep the first cell seen. A cell without either value never beats the starting entry.
    list
      .groupBy { Objects.hash(it.type, it.frequencyRange) }
      .forEach { (_, cells) ->
        cells.forEach { cell ->
          cell.frequencyRange?.let {
            val pair = map.getOrDefault(it, -1L to Int.MIN_VALUE)
            val maxLevel = pair.second
            val cellLevel = cell.rsrp ?: cell.rssi ?: Int.MIN_VALUE
            // Maximum-signal pass: the map keeps, per frequencyRange, the cell with the highest level.
            if (maxLevel < cellLevel) {
              map[it] = cell.id to cellLevel
            }
          }
        }
      }

    // Marker strings per cell id, appended in A, P, M order, so one cell can read "AM" or "APM".
    val resultMap = mutableMapOf<Long, String>()
    // The last cellUid seen for each SIM. A SIM has no entry at the start, so its first active
    // cell gets an A unless that cell's cellUid is null.
    val prevChannelMap = mutableMapOf<Int, Long?>()
    // Отмечаем, где был звонок, смена канала и максимальный уровень сигнала
    list
      .sortedBy { it.date }
      .groupBy { it.tickID }
      .forEach { (_, cells) ->
        cells.forEach { cell ->
          val isFirst = cells.filter { it.simNumber == cell.simNumber }
            .minOf { it.id } == cell.id
          if (isFirst) {
            if (prevChannelMap[cell.simNumber] != cell.cellUid) {
              resultMap[cell.id] = "${resultMap[cell.id].orEmpty()}A"
              prevChannelMap[cell.simNumber] = cell.cellUid
            }
          }

          if (cell.phoneCallIsActive) {
            resultMap[cell.id] = "${resultMap[cell.id].orEmpty()}P"
          }

          // A cell gets "M" when the map holds its own id under its frequencyRange.
          cell.frequencyRange?.let { map[it] }?.let { pair ->
            if (pair.first == cell.id) {
              resultMap[cell.id] = "${resultMap[cell.id].orEmpty()}M"
            }
          }
        }
      }

    // Сортируем по id(порядку записи в бд)

    list
      .sortedBy { it.id }
      .groupBy { it.tickID }
      .forEach { (_, cells) ->
        cells.forEach { cell ->
          val isFirst = cells.filter { it.simNumber == cell.simNumber }
            .minOf { it.id } == cell.id
          sb.addRow(
            column1 = cell.stage?.toString() ?: "-",
            column2 = resultMap[cell.id].orEmpty(),
            column3 = "Sim ${cell.simNumber + 1}",
            column4 = cell.operatorName ?: "noname",
            column5 = cell.type,
            column6 = cell.band?.toString() ?: "-",
            column7 = if (isFirst) "Активный" else "Не активный",
            column8 = cell.frequencyRange?.toString() ?: "-",
            column9 = if (cell.allFrequency.contains("+")) cell.allFrequency else "",
            column10 = cell.x_rfcn?.toString() ?: "-",
            column11 = cell.rsrp?.toString() ?: cell.rssi?.toString() ?: "-",
            column12 = cell.rssnr?.toString() ?: cell.rsrp?.toString() ?: "-",
            column13 = cell.stationNumber ?: "-",
            column14 = timeFormatter.format(Date(cell.date)),
            column15 = if (cell.lat != null && cell.lng != null) "${cell.lat}, ${cell.lng}" else "-",
            column16 = if (isCarrierAggregate) "LTE+" else "",
          )
        }
      }

    return sb.toString()
  }

  /**
   * Fifteen separators make sixteen empty fields, the same width that addRow writes.
   */
  private fun StringBuilder.emptyRow() =
    append(";;;;;;;;;;;;;;;").append('\n')

  /**
   * Joins exactly sixteen fields with ";" and ends the line. Values are not escaped, so callers
   * quote fields that contain newlines themselves. A null argument is written as the text "null".
   */
  private fun StringBuilder.addRow(
    column1: String? = "",
    column2: String? = "",
    column3: String? = "",
    column4: String? = "",
    column5: String? = "",
    column6: String? = "",
    column7: String? = "",
    column8: String? = "",
    column9: String? = "",
    column10: String? = "",
    column11: String? = "",
    column12: String? = "",
    column13: String? = "",
    column14: String? = "",
    column15: String? = "",
    column16: String? = "",
  ) {
    append(
      listOf(
        column1,
        column2,
        column3,
        column4,
        column5,
        column6,
        column7,
        column8,
        column9,
        column10,
        column11,
        column12,
        column13,
        column14,
        column15,
        column16
      ).joinToString(";")
    ).append('\n')
  }
}
