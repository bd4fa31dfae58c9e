/*
 * Defines the Room row for a session, along with the place and initiator types it stores. Room
 * reads and writes the place and initiator columns as text through the nested converter class.
 * That converter turns each static place object into its simple class name and a free-text place
 * into its own text. The embedded date class flattens start and end times into the same table.
 * Static places also give the UI a localized name from string resources, while free-text places
 * carry only their text.
 */
package com.ixtevia.app.database.entity

import android.content.Context
import androidx.annotation.StringRes
import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import com.ixtevia.app.R
import com.ixtevia.app.core.MultiTypeAdapter
import java.io.Serializable

/**
 * A sessionID of 0 lets Room assign the next key on insert. The selected field is ignored by Room,
 * so it lives only in memory and is false again after every load. As a data class, equality and
 * copy cover every primary-constructor field, selected included.
 */
@Entity(tableName = "complex_sessions")
@TypeConverters(ComplexSessionEntity.TypeConstructor::class)
data class ComplexSessionEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "sessionID")
    val sessionID           : Int           = 0,

    @ColumnInfo(name = "place")
    val place               : PLACE,

    @ColumnInfo(name = "initiator")
    val initiator           : INITIATOR,

    @ColumnInfo(name = "isFinished")
    val finished            : Boolean       = false,

    @Embedded
    val sessionDate         : SessionDate?  = null,

    @Ignore
    var selected            : Boolean       = false,

    @ColumnInfo(name = "measurementsSend")
    var isMeasurementsSend  : Boolean       = false,

    @ColumnInfo(name = "carrierAggregate")
    var isCarrierAggregate  : Boolean       = false,

    @ColumnInfo(name = "object_address")
    var objectAddress       : String        = ""
) : MultiTypeAdapter.AdapterItem {
    /**
     * Shorter form for creating a new session: it falls back to COUNTRY_HOUSE2 and COMPLEX and
     * leaves the date null, while the remaining flags and objectAddress take their primary
     * defaults.
     */
    constructor(
        sessionID   : Int       = 0,
        place       : PLACE     = PLACE.COUNTRY_HOUSE2,
        initiator   : INITIATOR = INITIATOR.COMPLEX,
        finished    : Boolean   = false
    ) : this(sessionID, place, initiator, finished, null, isCarrierAggregate = false)

    /**
     * Gives the list adapter the row key widened from Int to Long, so every instance still at the
     * default key reports 0.
     */
    override val itemId: Long
        get() = sessionID.toLong()
    /**
     * Its three fields are stored as columns of the session table itself rather than in a separate
     * table.
     */
    data class SessionDate (
        val sessionId           : Int,
        val startDate           : Long,
        val endDate             : Long
    )

    enum class INITIATOR{
        LITE,
        PRO,
        COMPLEX
    }

    /**
     * Each converter pair must stay the inverse of the other, because text written by one is
     * parsed back by the other on the next read.
     */
    class TypeConstructor{
        /**
         * enumValueOf matches the exact constant name and throws IllegalArgumentException for any
         * other text, so "LITE" gives INITIATOR.LITE but "lite" fails.
         */
        @TypeConverter
        fun toINITIATOR(string: String) : INITIATOR =
            enumValueOf(string)

        @TypeConverter
        fun fromINITIATOR(status: INITIATOR) : String =
            status.name

        /**
         * Compares the stored text with each static object's simple class name, so "OFFICE" yields
         * PLACE.OFFICE and any other text, such as "Garage", becomes OTHER("Garage"). A free-text
         * place whose text equals one of these names therefore reads back as the static object.
         */
        @TypeConverter
        fun toPLACE(string: String) : PLACE =
            when (string){
                PLACE.COUNTRY_HOUSE1::class.simpleName  ->  PLACE.COUNTRY_HOUSE1
                PLACE.COUNTRY_HOUSE2::class.simpleName  ->  PLACE.COUNTRY_HOUSE2
                PLACE.APARTMENT::class.simpleName       ->  PLACE.APARTMENT
                PLACE.OFFICE::class.simpleName          ->  PLACE.OFFICE
                PLACE.BUILDING::class.simpleName        ->  PLACE.BUILDING
                PLACE.AUTOMOBILE::class.simpleName      ->  PLACE.AUTOMOBILE
                PLACE.YACHT::class.simpleName           ->  PLACE.YACHT
                PLACE.ELEVATOR::class.simpleName        ->  PLACE.ELEVATOR
                PLACE.TRAILERURBAN::class.simpleName    ->  PLACE.TRAILERURBAN
                PLACE.TRAILERRURAL::class.simpleName    ->  PLACE.TRAILERRURAL
                PLACE.UNDERGROUND::class.simpleName     ->  PLACE.UNDERGROUND
                PLACE.OUTDOOR::class.simpleName         ->  PLACE.OUTDOOR
                else -> PLACE.OTHER(string)
            }

        /**
         * Writes the same simple class names that toPLACE compares against, and OTHER as its raw
         * text.
         */
        @TypeConverter
        fun fromPLACE(status: PLACE) : String =
            when(status){
                is PLACE.COUNTRY_HOUSE1 -> PLACE.COUNTRY_HOUSE1::class.simpleName!!
                is PLACE.COUNTRY_HOUSE2 -> PLACE.COUNTRY_HOUSE2::class.simpleName!!
                is PLACE.APARTMENT      -> PLACE.APARTMENT::class.simpleName!!
                is PLACE.OFFICE         -> PLACE.OFFICE::class.simpleName!!
                is PLACE.BUILDING       -> PLACE.BUILDING::class.simpleName!!
                is PLACE.AUTOMOBILE     -> PLACE.AUTOMOBILE::class.simpleName!!
                is PLACE.YACHT          -> PLACE.YACHT::class.simpleName!!
                is PLACE.ELEVATOR       -> PLACE.ELEVATOR::class.simpleName!!
                is PLACE.TRAILERURBAN   -> PLACE.TRAILERURBAN::class.simpleName!!
                is PLACE.TRAILERRURAL   -> PLACE.TRAILERRURAL::class.simpleName!!
                is PLACE.UNDERGROUND    -> PLACE.UNDERGROUND::class.simpleName!!
                is PLACE.OUTDOOR         -> PLACE.OUTDOOR::class.simpleName!!
                is PLACE.OTHER          -> status.text
                else                    -> "null"
            }
    }

    /**
     * Sealed, so every place is one of the objects below or an OTHER instance.
     */
    sealed interface PLACE: Serializable{
        /**
         * Only places with a fixed, localized label implement this; OTHER does not, so callers
         * must check for STATIC before calling getUiName.
         */
        sealed interface STATIC: PLACE{
            /**
             * To provide localized name to UI.
             */
            fun getUiName(context: Context): String
        }
        /**
         * Each static object keeps its string resource id in nameRes and looks it up through the
         * given context's resources at call time, so the label follows that context's
         * configuration.
         */
        object COUNTRY_HOUSE1   : PLACE,    STATIC{
            @StringRes   val nameRes = R.string.place_country_house1
            override fun getUiName(context: Context): String {
                return context.resources.getString(nameRes)
            }
        }
        object COUNTRY_HOUSE2   : PLACE,    STATIC{
            @StringRes  val nameRes = R.string.place_country_house2
            override fun getUiName(context: Context): String {
                return context.resources.getString(nameRes)
            }
        }
        object APARTMENT        : PLACE,    STATIC{
            @StringRes  val nameRes = R.string.place_apartment
            override fun getUiName(context: Context): String {
                return context.resources.getString(nameRes)
            }
        }
        object OFFICE           : PLACE,    STATIC{
            @StringRes  val nameRes = R.string.place_office
            override fun getUiName(context: Context): String {
                return context.resources.getString(nameRes)
            }
        }
        object BUILDING         : PLACE,    STATIC{
            @StringRes  val nameRes = R.string.place_building
            override fun getUiName(context: Context): String {
                return context.resources.getString(nameRes)
            }
        }
        object AUTOMOBILE       : PLACE,    STATIC{
            @StringRes  val nameRes = R.string.place_automobile
            override fun getUiName(context: Context): String {
                return context.resources.getString(nameRes)
            }
        }
        object YACHT            : PLACE,    STATIC{
            @StringRes  val nameRes = R.string.place_yacht
            override fun getUiName(context: Context): String {
                return context.resources.getString(nameRes)
            }
        }
        object ELEVATOR         : PLACE,    STATIC{
            @StringRes  val nameRes = R.string.place_elevator
            override fun getUiName(context: Context): String {
                return context.resources.getString(nameRes)
            }
        }
        object TRAILERURBAN     : PLACE,    STATIC{
            @StringRes  val nameRes = R.string.place_trailerurban
            override fun getUiName(context: Context): String {
                return context.resources.getString(nameRes)
            }
        }
        object TRAILERRURAL     : PLACE,    STATIC{
            @StringRes  val nameRes = R.string.place_trailerrural
            override fun getUiName(context: Context): String {
                return context.resources.getString(nameRes)
            }
        }
        object UNDERGROUND      : PLACE,    STATIC{
            @StringRes  val nameRes = R.string.place_underground
            override fun getUiName(context: Context): String {
                return context.resources.getString(nameRes)
            }
        }
        object OUTDOOR          : PLACE,    STATIC{
            @StringRes  val nameRes = R.string.place_outdoor
            override fun getUiName(context: Context): String {
                return context.resources.getString(nameRes)
            }
        }
        /**
         * A plain class rather than a data class, so two OTHER values with the same text are not
         * equal, and this carries into the entity's own equality.
         */
        class OTHER(val text: String): PLACE
    }
}
