/*
 * Supplies Room with the SQL and binding steps for writing one RepeaterListEntity into
 * REPEATERS_LIST. createQuery names 29 columns with one placeholder each. bind fills them by
 * 1-based index in the same order, so the column list and the index numbers must change together.
 * Because the statement is INSERT OR REPLACE, a row that hits a uniqueness conflict replaces the
 * stored row instead of failing.
 */
package com.ixtevia.app.database

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.ixtevia.app.database.entity.RepeaterListEntity

public class RepeaterListEntityInsertAdapter() : EntityInsertAdapter<RepeaterListEntity>() {
  /**
   * Column position fixes the bind index. TITLE is the 2nd column and binds at 2, and RATIO_HIGH
   * is the 29th and binds at 29.
   */
  protected override fun createQuery(): String = "INSERT OR REPLACE INTO `REPEATERS_LIST` (`ID`,`TITLE`,`IMAGE`,`PRICE`,`LINK1`,`LINK2`,`LINK3`,`F800`,`F900`,`F1800`,`F2100`,`F2300`,`F2600`,`COUNTRY_HOUSE1`,`COUNTRY_HOUSE2`,`APARTMENT`,`OFFICE`,`BUILDING`,`AUTOMOBILE`,`YACHT`,`ELEVATOR`,`TRAILERURBAN`,`TRAILERRURAL`,`UNDERGROUND`,`OUTDOOR`,`GAIN`,`RATIO_LOW`,`RATIO_MEDIUM`,`RATIO_HIGH`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: RepeaterListEntity) {
    // ID is bound unconditionally at index 1, widened from Int to Long.
    statement.bindLong(1, entity.id.toLong())
    val _tmpTitle: String? = entity.title
    // Each nullable text field binds SQL NULL when absent rather than an empty string, so a
    // missing value stays distinct from a blank one.
    if (_tmpTitle == null) {
      statement.bindNull(2)
    } else {
      statement.bindText(2, _tmpTitle)
    }
    val _tmpImage: String? = entity.image
    if (_tmpImage == null) {
      statement.bindNull(3)
    } else {
      statement.bindText(3, _tmpImage)
    }
    val _tmpPrice: String? = entity.price
    if (_tmpPrice == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, _tmpPrice)
    }
    val _tmpLink1: String? = entity.link1
    if (_tmpLink1 == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, _tmpLink1)
    }
    val _tmpLink2: String? = entity.link2
    if (_tmpLink2 == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, _tmpLink2)
    }
    val _tmpLink3: String? = entity.link3
    if (_tmpLink3 == null) {
      statement.bindNull(7)
    } else {
      statement.bindText(7, _tmpLink3)
    }
    // Booleans are stored as integers. For example, f800 = true binds 1 at index 8 and false binds
    // 0, so these six flags never bind NULL.
    val _tmp: Int = if (entity.f800) 1 else 0
    statement.bindLong(8, _tmp.toLong())
    val _tmp_1: Int = if (entity.f900) 1 else 0
    statement.bindLong(9, _tmp_1.toLong())
    val _tmp_2: Int = if (entity.f1800) 1 else 0
    statement.bindLong(10, _tmp_2.toLong())
    val _tmp_3: Int = if (entity.f2100) 1 else 0
    statement.bindLong(11, _tmp_3.toLong())
    val _tmp_4: Int = if (entity.f2300) 1 else 0
    statement.bindLong(12, _tmp_4.toLong())
    val _tmp_5: Int = if (entity.f2600) 1 else 0
    statement.bindLong(13, _tmp_5.toLong())
    // The Short fields from here through index 29 are nullable. A present value is widened to
    // Long, so countryHouse1 = 3 binds 3 at index 14, while null binds SQL NULL.
    val _tmpCountryHouse1: Short? = entity.countryHouse1
    if (_tmpCountryHouse1 == null) {
      statement.bindNull(14)
    } else {
      statement.bindLong(14, _tmpCountryHouse1.toLong())
    }
    val _tmpCountryHouse2: Short? = entity.countryHouse2
    if (_tmpCountryHouse2 == null) {
      statement.bindNull(15)
    } else {
      statement.bindLong(15, _tmpCountryHouse2.toLong())
    }
    val _tmpApartment: Short? = entity.apartment
    if (_tmpApartment == null) {
      statement.bindNull(16)
    } else {
      statement.bindLong(16, _tmpApartment.toLong())
    }
    val _tmpOffice: Short? = entity.office
    if (_tmpOffice == null) {
      statement.bindNull(17)
    } else {
      statement.bindLong(17, _tmpOffice.toLong())
    }
    val _tmpBuilding: Short? = entity.building
    if (_tmpBuilding == null) {
      statement.bindNull(18)
    } else {
      statement.bindLong(18, _tmpBuilding.toLong())
    }
    val _tmpAutomobile: Short? = entity.automobile
    if (_tmpAutomobile == null) {
      statement.bindNull(19)
    } else {
      statement.bindLong(19, _tmpAutomobile.toLong())
    }
    val _tmpYacht: Short? = entity.yacht
    if (_tmpYacht == null) {
      statement.bindNull(20)
    } else {
      statement.bindLong(20, _tmpYacht.toLong())
    }
    val _tmpElevator: Short? = entity.elevator
    if (_tmpElevator == null) {
      statement.bindNull(21)
    } else {
      statement.bindLong(21, _tmpElevator.toLong())
    }
    val _tmpTrailerurban: Short? = entity.trailerurban
    if (_tmpTrailerurban == null) {
      statement.bindNull(22)
    } else {
      statement.bindLong(22, _tmpTrailerurban.toLong())
    }
    val _tmpTrailerrural: Short? = entity.trailerrural
    if (_tmpTrailerrural == null) {
      statement.bindNull(23)
    } else {
      statement.bindLong(23, _tmpTrailerrural.toLong())
    }
    val _tmpUnderground: Short? = entity.underground
    if (_tmpUnderground == null) {
      statement.bindNull(24)
    } else {
      statement.bindLong(24, _tmpUnderground.toLong())
    }
    val _tmpOutdoor: Short? = entity.outdoor
    if (_tmpOutdoor == null) {
      statement.bindNull(25)
    } else {
      statement.bindLong(25, _tmpOutdoor.toLong())
    }
    val _tmpGain: Short? = entity.gain
    if (_tmpGain == null) {
      statement.bindNull(26)
    } else {
      statement.bindLong(26, _tmpGain.toLong())
    }
    val _tmpRatioLow: Short? = entity.ratioLow
    if (_tmpRatioLow == null) {
      statement.bindNull(27)
    } else {
      statement.bindLong(27, _tmpRatioLow.toLong())
    }
    val _tmpRatioMedium: Short? = entity.ratioMedium
    if (_tmpRatioMedium == null) {
      statement.bindNull(28)
    } else {
      statement.bindLong(28, _tmpRatioMedium.toLong())
    }
    // RATIO_HIGH fills the last of the 29 placeholders. Adding a column means extending both the
    // column list in createQuery and this sequence of binds.
    val _tmpRatioHigh: Short? = entity.ratioHigh
    if (_tmpRatioHigh == null) {
      statement.bindNull(29)
    } else {
      statement.bindLong(29, _tmpRatioHigh.toLong())
    }
  }
}
