/*
 * Defines a repeater model row with its gains, output power and frequency names. Room stores the
 * name list through FrequenciesMapConverter.
 */
package com.ixtevia.app.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * A repeater model from the repeater register, the database twin of rest.RepeaterModel. The
 * frequency names are kept in one text column as a JSON array.
 */
@Entity(tableName = "REPEATERS_MODEL")
@TypeConverters(RepeaterModelEntity.FrequenciesMapConverter::class)
data class RepeaterModelEntity(
    @PrimaryKey
    @ColumnInfo(name = "ID")
    val id: Int,
    @ColumnInfo(name = "GAIN_DL")
    val gainDl: Int,
    @ColumnInfo(name = "GAIN_UL")
    val gainUl: Int,
    @ColumnInfo(name = "MODEL")
    val model: String,
    @ColumnInfo(name = "NAME")
    val name: String,
    @ColumnInfo(name = "OUTPUT_POWER")
    val outputPower: Int,
    @ColumnInfo(name = "FREQUENCIES")
    val frequencies: List<String>
) {
    /**
     * Both methods convert a List<String>, and Room picks a converter by its types, not by its
     * method names.
     */
    class FrequenciesMapConverter {
        /**
         * An empty list is stored as [].
         */
        @TypeConverter
        fun fromMapToString(frequencies: List<String>): String = Gson().toJson(frequencies)

        /**
         * The TypeToken keeps the element type, so the text comes back as a List<String> in its
         * stored order.
         */
        @TypeConverter
        fun fromStringToMap(value: String): List<String> =
            Gson().fromJson(value, object : TypeToken<List<String>>() {}.type)
    }
}
