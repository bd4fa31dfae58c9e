/*
 * Declares how the repeater catalogue is read, stored in bulk and searched, with
 * RepeaterListDAO_Impl carrying out each call on REPEATERS_LIST.
 */
package com.ixtevia.app.database

import com.ixtevia.app.database.entity.RepeaterListEntity

/**
 * Every method suspends. The two searches take each band as a nullable Int so that null can mean a
 * band the caller does not ask about, and they differ only in how the bands combine.
 */
interface RepeaterListDAO {
    /** The whole repeater catalogue. */
    suspend fun repeaterList(): List<RepeaterListEntity>

    /** Stores the catalogue; a repeater already stored under the same ID is replaced. */
    suspend fun insertAllRepeaterList(list: List<RepeaterListEntity>)

    /**
     * Repeaters that cover every band passed as 1 (a null band is not required) and suit the
     * place: the catalogue's score for a place (COUNTRY_HOUSE1, APARTMENT, ...) must be above 0.
     * A place without a score column does not narrow the list.
     */
    suspend fun getFilteredRepeatersRequired(
        place: String,
        f800: Int?,
        f900: Int?,
        f1800: Int?,
        f2100: Int?,
        f2300: Int?,
        f2600: Int?
    ): List<RepeaterListEntity>

    /** As getFilteredRepeatersRequired, but a repeater covering any one of the bands passed as 1 is enough. */
    suspend fun getFilteredRepeatersRecommended(
        place: String,
        f800: Int?,
        f900: Int?,
        f1800: Int?,
        f2100: Int?,
        f2300: Int?,
        f2600: Int?
    ): List<RepeaterListEntity>
}
