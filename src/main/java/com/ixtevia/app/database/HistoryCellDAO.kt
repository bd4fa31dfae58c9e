/*
 * Reads and writes complex-measurement sessions and their per-step cell rows. Most queries filter
 * one session by step (STAGE), by serving flag (ACTIVE) and by call flag, so the result screen can
 * list operators, frequency ranges and best signal levels per situation. Lists of frequency ranges
 * hold no null values and contain no duplicates, while operator lists may contain null.
 */
package com.ixtevia.app.database

import com.ixtevia.app.database.entity.ComplexSessionEntity
import com.ixtevia.app.database.entity.HistoryCellEntity
import com.ixtevia.app.view.fragment.complex.steps.IdWithCellID

/**
 * Measurement sessions (COMPLEX_SESSIONS) and their measured cells (COMPLEX_MEASUREMENTS).
 *
 * Steps (STAGE) of a complex measurement: 1 and 2 inside (worst and best reception), 3 outside
 * with the speed test, 4 and 5 outside with a test call from SIM 1 and SIM 2. The result screen's
 * queries read the serving cells (ACTIVE) of those steps.
 */
interface HistoryCellDAO {
    /** Stores a new session and returns its SESSION_ID. */
    suspend fun createSession(session: ComplexSessionEntity): Long

    /** The session with this id, without its dates; throws when there is none. */
    suspend fun getSessionsById(sessionId: Int): ComplexSessionEntity

    /**
     * Rewrites every stored column of the session row with the same SESSION_ID. The dates are not
     * stored. An unknown id changes nothing.
     */
    suspend fun updateSession(session: ComplexSessionEntity)

    /**
     * Sets FINISHED to 1. An unknown id changes nothing.
     */
    suspend fun finishSession(sessionId: Int)

    /** The newest session's id, 0 when there is none. */
    suspend fun getLastSession(): Int

    /** The stored PLACE text of the session; throws when there is no such session. */
    suspend fun getPlaceBySessionId(sessionId: Int): String

    /**
     * Every session, newest first, with the dates of its first and last measurement; sessionDate
     * is null for a session without measurements.
     */
    suspend fun getSessionsListWithDate(): List<ComplexSessionEntity>

    /** Deletes the sessions and their measurements. */
    suspend fun deleteSession(vararg sessionIds: Int)

    /** Deletes all sessions and measurements. */
    suspend fun deleteAll()

    /**
     * Stores all rows in one transaction, so either the whole list is stored or none of it is.
     */
    suspend fun insert(entities: List<HistoryCellEntity>)

    /**
     * The session's measurements, ordered by ID.
     */
    suspend fun getListBySession(sessionId: Int): List<HistoryCellEntity>

    /** The measurements of the cells with these CIDs, from every session. */
    suspend fun getListByCidParts(cids: List<Long>): List<HistoryCellEntity>

    /** Deletes the measurements of one step (cellID is the STAGE) of a session. */
    suspend fun delete(idWithCellID: IdWithCellID)

    /** Every operator name measured, for the history filter. */
    suspend fun getOperatorNameFilter(): List<String?>

    /** Whether the session holds rows of this step and SIM slot (0, 1) recorded during a call. */
    suspend fun isSimCalled(sessionId: Int, stage: Int, simNumber: Int): Boolean

    /** The last step measured in the session, null when it has no measurements with a step. */
    suspend fun getMaxStage(sessionId: Int): Int?

    /** Frequency ranges (MHz) of all serving cells of the session: the bands a repeater should carry. */
    suspend fun getRecommendedFrequencies(sessionId: Int): List<Int>

    /** Operators of the session's serving cells. */
    suspend fun getUniqueOperatorNames(sessionId: Int): List<String?>

    /** Operators of serving cells recorded during a call. */
    suspend fun getUniqueOperatorNamesCalls(sessionId: Int): List<String?>

    /** Frequency ranges of serving cells recorded during a call. */
    suspend fun getUniqueFrequencyRangesCalls(sessionId: Int): List<Int>

    /** Operators of serving cells during the speed test step. */
    suspend fun getUniqueOperatorNamesSpeedtest(sessionId: Int): List<String?>

    /**
     * Whether step 3 holds any LTE serving-cell row. This decides which of the LTE range queries
     * the caller needs.
     */
    suspend fun isSpeedtestContainsLTE(sessionId: Int): Boolean

    /** Frequency ranges of LTE serving cells with carrier aggregation ("+" in ALL_FREQUENCY) during the speed test. */
    suspend fun getUniqueFrequencyRangesSpeedtestLTEA(sessionId: Int): List<Int>

    /** Frequency ranges of LTE serving cells without carrier aggregation during the speed test. */
    suspend fun getUniqueFrequencyRangesSpeedtestLTE(sessionId: Int): List<Int>

    /**
     * Whether step 3 holds any WCDMA serving-cell row.
     */
    suspend fun isSpeedtestContainsWCDMA(sessionId: Int): Boolean

    /**
     * Frequency ranges of WCDMA serving cells during the speed test.
     */
    suspend fun getUniqueFrequencyRangesSpeedtestWCDMA(sessionId: Int): List<Int>

    /**
     * Whether step 3 holds any GSM serving-cell row.
     */
    suspend fun isSpeedtestContainsGSM(sessionId: Int): Boolean

    /**
     * Frequency ranges of GSM serving cells during the speed test.
     */
    suspend fun getUniqueFrequencyRangesSpeedtestGSM(sessionId: Int): List<Int>

    /** Best RSRP (dBm) of LTE serving cells outside (steps 3 to 5), null without such rows. */
    suspend fun gainPotentialLTE(sessionId: Int): Int?

    /** Best RSSI (dBm) of WCDMA serving cells outside. */
    suspend fun gainPotentialWCDMA(sessionId: Int): Int?

    /** Best RSSI (dBm) of GSM serving cells outside. */
    suspend fun gainPotentialGSM(sessionId: Int): Int?

    /** Frequency ranges of serving cells inside (steps 1 and 2). */
    suspend fun getUniqueFrequencyRangesIndoorActive(sessionId: Int): List<Int>

    /** Frequency ranges of neighbour (not serving) cells inside. */
    suspend fun getUniqueFrequencyRangesIndoorNoActive(sessionId: Int): List<Int>
}
