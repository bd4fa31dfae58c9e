/*
 * Exercises the app's database as buildDataBase creates it, reached through the DbManager.dataBase
 * singleton. Each test calls open() to install a freshly built database and then runs DAO calls
 * inside runBlocking. tearDown closes whatever open() installed, so every test must call open()
 * before its first DAO use. The tests cover session creation, finishing and deletion along with
 * their measurement rows, the aggregate queries behind the result screen, speed tests, repeater
 * tables, and the migration of a hand-built schema-30 file.
 */
package com.ixtevia.app.database

import android.database.sqlite.SQLiteDatabase
import com.ixtevia.app.database.entity.ComplexSessionEntity
import com.ixtevia.app.database.entity.ComplexSessionEntity.INITIATOR
import com.ixtevia.app.database.entity.ComplexSessionEntity.PLACE
import com.ixtevia.app.database.entity.HistoryCellEntity
import com.ixtevia.app.database.entity.RepeaterListEntity
import com.ixtevia.app.database.entity.SpeedTestEntity
import com.ixtevia.app.repository.ComplexRepository
import com.ixtevia.app.states.pages.RepeaterPageState.RepeaterBleDevices
import com.ixtevia.app.view.fragment.complex.steps.IdWithCellID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The database as the app builds it (buildDataBase, file ixtevia.db), through DbManager. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DatabaseTest {
    /**
     * A getter rather than a stored value, so each access reads the application of the test that
     * is running.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Also a getter, so the DAO always comes from the database that the latest open() installed,
     * never from one a previous test closed.
     */
    private val dao get() = DbManager.dataBase.complexDao()

    /**
     * Replaces the shared singleton. Any DAO obtained before this call would still point at the
     * old database.
     */
    private fun open() {
        DbManager.dataBase = buildDataBase(context)
    }

    @After
    fun tearDown() = DbManager.dataBase.close()

    /**
     * Builds a measurement row with defaults: active LTE at 1800 on SIM 0, no call, and no signal
     * values. Tests override only the fields that a query filters or aggregates on.
     */
    private fun cell(
        session: Int, stage: Short?, type: String = "LTE", active: Boolean = true, freq: Int? = 1800,
        sim: Int = 0, call: Boolean = false, rsrp: Int? = null, rssi: Int? = null, op: String? = "МТС",
        allFrequency: String = "", date: Long = 1000L,
    ) = HistoryCellEntity(
        simNumber = sim, tickID = 1, sessionID = session, date = date, simName = "SIM 1", type = type,
        operatorName = op, frequencyRange = freq, mcc = "250", mnc = "01", rsrp = rsrp, rssi = rssi,
        isActive = active, lat = null, lng = null, cellUid = 9L, sinr = null, cinr = null,
        phoneCallIsActive = call, allFrequency = allFrequency, qualityName = "RSRQ", stage = stage,
    )

    @Test
    fun complexSessionLife() = runBlocking {
        open()
        // createSession returns the new row id as a Long. Session ids are Int in the entities and
        // DAO arguments, hence toInt.
        val id = dao.createSession(ComplexSessionEntity(place = PLACE.APARTMENT, initiator = INITIATOR.COMPLEX, objectAddress = "Тверская, 1")).toInt()
        // Created after id, so this is the session getLastSession should report.
        val lite = dao.createSession(ComplexSessionEntity(place = PLACE.OTHER("Этаж 2"), initiator = INITIATOR.LITE)).toInt()
        // Every column set, so a column read into the wrong field shows up in the comparison.
        val full = HistoryCellEntity(
            simNumber = 1, tickID = 7, sessionID = id, date = 5000L, simName = "Билайн", type = "WCDMA",
            operatorName = "Билайн", frequencyRange = 2100, mcc = "250", mnc = "99", rsrp = -101, rssi = -71,
            rssnr = 3, rsrq = -12, x_rfcn = 10700, isActive = true, dbm = -88, lat = 55.75, lng = 37.61,
            stationNumber = "4012", cellUid = 123456789012L, sinr = 5, cinr = 6, ci = 987654321L, pci = 301,
            tac = 7711, band = 1, dl = 2140.0, ul = 1950.0, bandwidth = 5, cqi = 9, cid = 555L, lac = 1234,
            psc = 88, ecNo = -7, ecIo = -8, ncc = 2, bcc = 3, bsic = 19, cgi = "250-99-1234-555", asu = 20,
            phoneCallIsActive = true, allFrequency = "2100", qualityName = "EC/IO", stage = 2,
            dataSim = "Beeline", callSim = "MTS", isActual = false,
        )
        // The minimal row goes in first at date 2000 and full second at 5000. Later assertions
        // rely on both that read order and that date span.
        dao.insert(listOf(cell(id, 1, date = 2000L), full))

        // getLastSession yields the newest session's id, compared here directly with the Int lite.
        assertEquals(lite, dao.getLastSession())
        dao.finishSession(id)
        // The session is read back, copied with isMeasurementsSend set, and written with
        // updateSession. The flag is therefore set through a whole-row update, not a dedicated
        // query.
        dao.updateSession(dao.getSessionsById(id).copy(isMeasurementsSend = true))
        with(dao.getSessionsById(id)) {
            assertTrue(finished && isMeasurementsSend)
            // assertSame shows the stored place comes back as the same PLACE.APARTMENT object, not
            // as an equal new instance.
            assertSame(PLACE.APARTMENT, place)
            assertEquals("Тверская, 1", objectAddress)
        }
        // For an OTHER place, the repository's lookup returns the free text that was given to it.
        assertEquals("Этаж 2", ComplexRepository().getPlaceBySessionId(lite))

        val read = dao.getListBySession(id)
        // full was built without an id, so it is copied with the generated id of the second row
        // read. Equality then compares every column. drop(1) skips the minimal row.
        assertEquals(listOf(full.copy(id = read[1].id)), read.drop(1))
        // Only full has a cid; 555 matches it and 556 matches nothing.
        assertEquals(listOf(read[1]), dao.getListByCidParts(listOf(555L, 556L)))

        val list = dao.getSessionsListWithDate()
        // lite is listed before id. Its sessionDate is null because it has no measurement rows.
        // For id, the dates span the two inserted rows: SessionDate(id, 2000, 5000).
        assertEquals(listOf(lite, id), list.map { it.sessionID })
        assertNull(list[0].sessionDate)
        assertEquals(ComplexSessionEntity.SessionDate(id, 2000L, 5000L), list[1].sessionDate)

        // Deleting the session also removes its measurement rows, as the empty getListBySession
        // below confirms.
        dao.deleteSession(id)
        assertEquals(listOf(lite), dao.getSessionsListWithDate().map { it.sessionID })
        assertTrue(dao.getListBySession(id).isEmpty())
    }

    @Test
    fun callAndStageChecks() = runBlocking {
        open()
        val id = dao.createSession(ComplexSessionEntity(place = PLACE.OFFICE, initiator = INITIATOR.COMPLEX)).toInt()
        // Three rows at stages 3, 4 and 5. Only the stage-4 row on SIM 0 has a call active.
        dao.insert(listOf(cell(id, 3), cell(id, 4, sim = 0, call = true), cell(id, 5, sim = 1)))
        // True only for the exact session, stage and SIM of a row with a call. (id, 4, 1) has no
        // such row, and (id, 5, 1) has a row without a call.
        assertTrue(dao.isSimCalled(id, 4, 0))
        assertFalse(dao.isSimCalled(id, 4, 1))
        assertFalse(dao.isSimCalled(id, 5, 1))
        assertEquals(5, dao.getMaxStage(id))
        // A session with no rows gives null, not 0.
        assertNull(dao.getMaxStage(id + 1))
        // After this delete the maximum drops from 5 to 4, so the stage-5 row is the one removed.
        dao.delete(IdWithCellID.valueOf(idSession = id, cellID = 5))
        assertEquals(4, dao.getMaxStage(id))
    }

    @Test
    fun resultScreenQueries() = runBlocking {
        open()
        val id = dao.createSession(ComplexSessionEntity(place = PLACE.APARTMENT, initiator = INITIATOR.COMPLEX)).toInt()
        // Each row differs from the others in only the fields the result queries read. The
        // expected values below follow from which rows each query admits.
        dao.insert(listOf(
            cell(id, 1, freq = 1800),
            cell(id, 1, freq = 2600, active = false),
            cell(id, 2, type = "GSM", freq = 900, op = "Билайн"),
            cell(id, 3, freq = 2600, rsrp = -95, allFrequency = "1800+2600"),
            cell(id, 3, freq = 800, rsrp = -105, allFrequency = "800"),
            cell(id, 3, freq = 2100, rsrp = -60, active = false),
            cell(id, 4, type = "GSM", freq = 900, call = true, rssi = -80, op = "Билайн"),
            cell(id, 5, type = "WCDMA", freq = 2100, rssi = -90),
        ))
        // Distinct names come back sorted, not in insertion order, which would have put МТС first.
        assertEquals(listOf("Билайн", "МТС"), dao.getUniqueOperatorNames(id))
        // Only the stage-4 GSM row has call set, so the call queries see just its operator and its
        // 900.
        assertEquals(listOf("Билайн"), dao.getUniqueOperatorNamesCalls(id))
        assertEquals(listOf(900), dao.getUniqueFrequencyRangesCalls(id))
        // The expected speed-test answers match the stage-3 rows: all LTE, all on the default
        // operator, with no GSM or WCDMA among them.
        assertEquals(listOf("МТС"), dao.getUniqueOperatorNamesSpeedtest(id))
        assertTrue(dao.isSpeedtestContainsLTE(id))
        assertFalse(dao.isSpeedtestContainsWCDMA(id) || dao.isSpeedtestContainsGSM(id))
        // 2600 comes from the row whose allFrequency is "1800+2600" and 800 from the one with
        // "800". The inactive 2100 row and the stage-1 rows, whose allFrequency is empty, appear
        // in neither list.
        assertEquals(listOf(2600), dao.getUniqueFrequencyRangesSpeedtestLTEA(id))
        assertEquals(listOf(800), dao.getUniqueFrequencyRangesSpeedtestLTE(id))
        // LTE gives -95, the better of the active stage-3 rsrp values (-95 and -105); the stronger
        // -60 belongs to an inactive row and is not chosen. WCDMA gives -90 and GSM gives -80,
        // both from rssi.
        assertEquals(listOf(-95, -90, -80), listOf(dao.gainPotentialLTE(id), dao.gainPotentialWCDMA(id), dao.gainPotentialGSM(id)))
        // A session with no rows gives null.
        assertNull(dao.gainPotentialLTE(id + 1))
        // The indoor answers match the stage-1 and stage-2 rows. 900 comes from the GSM row and
        // 1800 from the active LTE row, while 2600 is listed separately because that stage-1 row
        // is inactive.
        assertEquals(listOf(900, 1800), dao.getUniqueFrequencyRangesIndoorActive(id))
        assertEquals(listOf(2600), dao.getUniqueFrequencyRangesIndoorNoActive(id))
        // Every distinct frequency in the session, in ascending order, whether or not its row is
        // active.
        assertEquals(listOf(800, 900, 1800, 2100, 2600), dao.getRecommendedFrequencies(id))

        val repeaters = DbManager.dataBase.RepeaterListDAO()
        // Only f900, f1800 and apartment are given; the other place columns stay null.
        fun rep(id: Int, f1800: Boolean, apartment: Short?) = RepeaterListEntity(
            id = id, f900 = true, f1800 = f1800, apartment = apartment,
            trailerurban = null, trailerrural = null, underground = null, outdoor = null)
        repeaters.insertAllRepeaterList(listOf(rep(1, true, 5), rep(2, false, 3), rep(3, true, null)))
        assertEquals(3, repeaters.repeaterList().size)
        // The DAO's own place lookup feeds the repeater filters below.
        val place = dao.getPlaceBySessionId(id)
        // For this session's apartment place, only row 1 is required: it has both f1800 and an
        // apartment value. The recommended list adds row 2, which has an apartment value but no
        // f1800.
        assertEquals(listOf(1), repeaters.getFilteredRepeatersRequired(place, null, 1, 1, null, null, null).map { it.id })
        assertEquals(listOf(1, 2), repeaters.getFilteredRepeatersRecommended(place, null, 1, 1, null, null, null).map { it.id })
        // With a free-text place, required returns rows 1 and 3, the two with f1800, whatever
        // their apartment value.
        assertEquals(listOf(1, 3), repeaters.getFilteredRepeatersRequired("Этаж 2", null, 1, 1, null, null, null).map { it.id })
    }

    @Test
    fun speedTestRows() = runBlocking {
        open()
        val speed = DbManager.dataBase.speedTestDAO()
        // Only this row names a session and stage; the next one leaves both unset.
        speed.insert(SpeedTestEntity(date = 1L, download = 12.5, upload = 3.0, ping = 40, network = "LTE", networkOpt = "МТС", sessionId = 4, stage = 3))
        speed.insert(SpeedTestEntity(date = 2L, download = 30.0, upload = 5.0, ping = 30, network = "LTE", networkOpt = "МТС"))
        assertEquals(listOf(12.5, 30.0), speed.getAll().map { it.download })
        // Gives 12.5 although 30.0 is larger, because only rows tied to session 4 count.
        assertEquals(12.5, speed.getMaxDownload(4)!!, 0.0)
        speed.deleteAll()
        assertTrue(speed.getAll().isEmpty())
    }

    @Test
    fun repeatersAddUpdateDelete() = runBlocking {
        open()
        val repeaters = DbManager.dataBase.repeaterDAO()
        val device = RepeaterBleDevices(
            name = "Репитер", address = "AA:BB", location = "Чердак", maxDlValue = 70,
            supportedFrequencies = mutableMapOf("LTE800" to RepeaterBleDevices.SupportedFreq(dlAddress = "01", ulAddress = "02", name = "LTE800")),
        )
        // The second insert repeats AA:BB and adds CC:DD, yet only two rows result, so rows are
        // matched by address, not duplicated.
        repeaters.insertAllRepeaters(mapOf("AA:BB" to device))
        repeaters.insertAllRepeaters(mapOf("AA:BB" to device, "CC:DD" to RepeaterBleDevices(address = "CC:DD")))
        assertEquals(listOf("AA:BB", "CC:DD"), repeaters.getAllRepeaterList().map { it.address })

        // The row is read, changed in place and written back with update. Fields not touched, such
        // as maxDlValue, must survive the update.
        repeaters.getRepeaterByAddressRequest("AA:BB")!!.also {
            it.connected = true
            it.name = "Дача"
            repeaters.update(it)
        }
        with(repeaters.getAllRepeaterMap()["AA:BB"]!!) {
            assertEquals(true, connected)
            assertEquals("Дача", name)
            assertEquals(70, maxDlValue)
            // The supported-frequency map survives being stored in its column and read back
            // intact.
            assertEquals(device.supportedFrequencies, supportedFrequencies)
        }

        repeaters.deleteRepeaterByAddress("AA:BB")
        assertNull(repeaters.getRepeaterByAddressRequest("AA:BB"))
        assertEquals(setOf("CC:DD"), repeaters.getAllRepeaterMap().keys)
    }

    /** A file left by app version with schema 30 opens at 36 through the migrations, rows kept. */
    @Test
    fun migratesFrom30() = runBlocking {
        // The same file name that buildDataBase opens. mkdirs creates the databases directory,
        // which need not exist before any database has been opened.
        val file = context.getDatabasePath("ixtevia.db").apply { parentFile!!.mkdirs() }
        // Written with plain SQLite, bypassing the app's builder. use closes the connection before
        // open() reads the file.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            V30_SCHEMA.forEach { db.execSQL(it) }
            // Values follow the v30 column order: SESSION_ID 1, PLACE, INITIATOR, FINISHED 1,
            // isMeasurementsSend 0, CA 0.
            db.execSQL("INSERT INTO COMPLEX_SESSIONS VALUES (1, 'OFFICE', 'COMPLEX', 1, 0, 0)")
            db.execSQL("INSERT INTO COMPLEX_MEASUREMENTS (SIM_NUMBER, TICK_ID, SESSION_ID, DATE, SIM_NAME, TYPE, FREQUENCY_RANGE, ACTIVE, CELL_UID, PHONE_CALL_IS_ACTIVE, ALL_FREQUENCY, QUALITY_NAME) VALUES (0, 1, 1, 1000, 'МТС', 'LTE', 1800, 1, 9, 0, '1800', 'RSRQ')")
            db.execSQL("INSERT INTO SPEED_TEST (DATE, DOWNLOAD, UPLOAD, PING, NETWORK, NETWORK_OPT) VALUES (1, 20.0, 4.0, 35, 'LTE', 'МТС')")
            // In column order: ID 1, GAIN_DL 70, GAIN_UL 60, MODEL 'R1', NAME, OUTPUT_POWER 20,
            // FREQUENCIES '[]'.
            db.execSQL("INSERT INTO REPEATERS_MODEL VALUES (1, 70, 60, 'R1', 'Репитер', 20, '[]')")
            // The repeater names model 'R1', has both max values at 0 and no MAX_OUTPUT_POWER. The
            // migration must replace these with the model's 70, 60 and 20.
            db.execSQL("INSERT INTO REPEATERS (ADDRESS, REPEATER_NAME, LOCATION, RF_SMART_SWITCH, MODEL, SUPPORTED_FREQUENCY_LIST, MAX_DL_VALUE, MAX_UL_VALUE) VALUES ('AA:BB', 'Репитер', 'Чердак', 0, 'R1', '{}', 0, 0)")
            // Stamping version 30 makes the builder treat the file as old and run the migrations
            // instead of creating the tables anew.
            db.version = 30
        }
        open()
        with(dao.getSessionsById(1)) {
            assertSame(PLACE.OFFICE, place)
            // objectAddress does not exist at version 30, so migrated sessions read it as an empty
            // string.
            assertEquals("", objectAddress)
        }
        assertEquals(listOf(1800), dao.getListBySession(1).map { it.frequencyRange })
        // stage and the speed test's sessionId are also absent at version 30, so migrated rows
        // leave them null.
        assertNull(dao.getListBySession(1).single().stage)
        assertNull(DbManager.dataBase.speedTestDAO().getAll().single().sessionId)
        // 30 -> 31 takes the repeater's limits from its model.
        with(DbManager.dataBase.repeaterDAO().getAllRepeaterList().single()) {
            assertEquals(listOf(70, 60, 20), listOf(maxDlValue, maxUlValue, maxOutputPower))
        }
        // Nothing fills the repeater list table during migration.
        assertTrue(DbManager.dataBase.RepeaterListDAO().repeaterList().isEmpty())
    }

    private companion object {
        /**
         * The version-30 tables written as raw SQL, followed by indexes on five measurement
         * columns. Each column gets two indexes, one name with the index_ prefix and one without.
         */
        val V30_SCHEMA = listOf(
            "CREATE TABLE `EARFCN` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `BAND` INTEGER NOT NULL, `fdl_low` REAL NOT NULL, `noffs_dl` REAL NOT NULL, `EARFCN_min` REAL NOT NULL, `EARFCN_max` REAL NOT NULL, `ful_low` REAL NOT NULL, `noffs_ul` REAL NOT NULL, `Nul_min` REAL NOT NULL, `Nul_max` REAL NOT NULL)",
            "CREATE TABLE `MNC` (`MNC` INTEGER NOT NULL, `NAME` TEXT NOT NULL, PRIMARY KEY(`MNC`))",
            "CREATE TABLE `COMPLEX_MEASUREMENTS` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `SIM_NUMBER` INTEGER NOT NULL, `TICK_ID` INTEGER NOT NULL, `SESSION_ID` INTEGER NOT NULL, `DATE` INTEGER NOT NULL, `SIM_NAME` TEXT NOT NULL, `TYPE` TEXT NOT NULL, `OPERATOR_NAME` TEXT, `FREQUENCY_RANGE` INTEGER, `MCC` TEXT, `MNC` TEXT, `RSRP` INTEGER, `RSSI` INTEGER, `RSSNR` INTEGER, `RSRQ` INTEGER, `X_RFCN` INTEGER, `ACTIVE` INTEGER NOT NULL, `DBM` INTEGER, `LAT` REAL, `LNG` REAL, `STATION_NUMBER` TEXT, `CELL_UID` INTEGER NOT NULL, `SINR` INTEGER, `CINR` INTEGER, `CI` INTEGER, `PCI` INTEGER, `TAC` INTEGER, `BAND` INTEGER, `DL` REAL, `UL` REAL, `BANDWIDTH` INTEGER, `CQI` INTEGER, `CID` INTEGER, `LAC` INTEGER, `PSC` INTEGER, `EC_NO` INTEGER, `EC_IO` INTEGER, `NCC` INTEGER, `BCC` INTEGER, `BSIC` INTEGER, `CGI` TEXT, `ASU` INTEGER, `PHONE_CALL_IS_ACTIVE` INTEGER NOT NULL, `ALL_FREQUENCY` TEXT NOT NULL, `QUALITY_NAME` TEXT NOT NULL, `isActual` INTEGER)",
            "CREATE TABLE `COMPLEX_SESSIONS` (`SESSION_ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `PLACE` TEXT NOT NULL, `INITIATOR` TEXT NOT NULL, `FINISHED` INTEGER NOT NULL, `isMeasurementsSend` INTEGER NOT NULL, `CA` INTEGER NOT NULL)",
            "CREATE TABLE `SPEED_TEST` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `DATE` INTEGER NOT NULL, `DOWNLOAD` REAL NOT NULL, `UPLOAD` REAL NOT NULL, `PING` INTEGER NOT NULL, `NETWORK` TEXT NOT NULL, `NETWORK_OPT` TEXT NOT NULL)",
            "CREATE TABLE `JSON` (`ID` TEXT NOT NULL, `JSON_DATA` TEXT NOT NULL, PRIMARY KEY(`ID`))",
            "CREATE TABLE `REPEATERS` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ADDRESS` TEXT NOT NULL, `REPEATER_NAME` TEXT NOT NULL, `LOCATION` TEXT NOT NULL, `CONNECTED` INTEGER, `CONNECT_STATUS` TEXT, `RF_SMART_SWITCH` INTEGER NOT NULL, `MODEL` TEXT NOT NULL, `SUPPORTED_FREQUENCY_LIST` TEXT NOT NULL, `MAX_DL_VALUE` INTEGER NOT NULL, `MAX_UL_VALUE` INTEGER NOT NULL, `MAX_OUTPUT_POWER` INTEGER, `PIN_CODE` TEXT)",
            "CREATE TABLE `REPEATERS_MODEL` (`ID` INTEGER NOT NULL, `GAIN_DL` INTEGER NOT NULL, `GAIN_UL` INTEGER NOT NULL, `MODEL` TEXT NOT NULL, `NAME` TEXT NOT NULL, `OUTPUT_POWER` INTEGER NOT NULL, `FREQUENCIES` TEXT NOT NULL, PRIMARY KEY(`ID`))",
        ) + listOf("SESSION_ID", "SIM_NAME", "TYPE", "OPERATOR_NAME", "FREQUENCY_RANGE").flatMap {
            // flatMap turns the five columns into ten CREATE INDEX statements.
            listOf("CREATE INDEX `COMPLEX_MEASUREMENTS_$it` ON `COMPLEX_MEASUREMENTS` (`$it`)",
                "CREATE INDEX `index_COMPLEX_MEASUREMENTS_$it` ON `COMPLEX_MEASUREMENTS` (`$it`)")
        }
    }
}
