/*
 * Holds the Gson model of a response that lists repeaters, with nested types that mirror the JSON
 * objects. Each Repeater converts itself into a RepeaterListEntity: missing frequency flags become
 * false, and the numeric text fields become nullable Short values.
 */
package com.ixtevia.app.rest.partnership_api.models

import com.google.gson.annotations.SerializedName
import com.ixtevia.app.database.entity.RepeaterListEntity

data class GetRepeatersListResponse(

    val status: Boolean,

    val data: Data
) {
    /**
     * The repeaters arrive grouped as a list of lists and may be null, so callers must handle a
     * null value before iterating.
     */
    data class Data(

        val repeaters: List<List<Repeater>>?
    )

    data class Repeater(

        val id: String,

        val title: String?,

        val image: String?,

        val price: String?,

        val article: String?,

        val links: Links?,

        val frequencies: Frequencies?,

        val types: Types?,

        val gain: String?,

        val ratio: Ratio?
    ) {
        /**
         * The three store links map by position to link1, link2 and link3 in the entity.
         */
        data class Links(

            val ozon: String?,

            val wildberries: String?,

            val ixtevia: String?
        )

        data class Frequencies(

            @SerializedName("800")
            val f800: Boolean,

            @SerializedName("900")
            val f900: Boolean,

            @SerializedName("1800")
            val f1800: Boolean,

            @SerializedName("2100")
            val f2100: Boolean,

            @SerializedName("2300")
            val f2300: Boolean,

            @SerializedName("2600")
            val f2600: Boolean
        )

        /**
         * Every value is text here and is parsed to Short only during conversion, so a value that
         * fails to parse simply becomes null.
         */
        data class Types(

            val dacha: String?,

            val house: String?,

            val flat: String?,

            val office: String?,

            val large: String?,

            val transport: String?,

            val elevator: String?,

            val trailerurban: String?,

            val trailerrural: String?,

            val underground: String?,

            val watercraft: String?,

            val outdoor: String?,
        )

        data class Ratio(

            val low: String?,

            val medium: String?,

            val high: String?
        )

        // Unparsable or missing ids map to 0
        private fun safeToInt(value: String?): Int {
            return value?.toIntOrNull() ?: 0
        }

        /**
         * Unlike safeToInt, this keeps null for bad input: "40000" overflows Short and gives null,
         * while "12" gives 12.
         */
        private fun safeToShort(value: String?): Short? {
            return value?.toShortOrNull()
        }

        /**
         * When a whole frequencies block is absent, all six flags become false; several types keys
         * are renamed, such as dacha to countryHouse1, transport to automobile and watercraft to
         * yacht.
         */
        fun toRepeaterListEntity() = RepeaterListEntity(
            id = safeToInt(id),
            title = title,
            image = image,
            price = price,
            link1 = links?.ozon,
            link2 = links?.wildberries,
            link3 = links?.ixtevia,
            f800 = frequencies?.f800 ?: false,
            f900 = frequencies?.f900 ?: false,
            f1800 = frequencies?.f1800 ?: false,
            f2100 = frequencies?.f2100 ?: false,
            f2300 = frequencies?.f2300 ?: false,
            f2600 = frequencies?.f2600 ?: false,
            countryHouse1 = safeToShort(types?.dacha),
            countryHouse2 = safeToShort(types?.house),
            apartment = safeToShort(types?.flat),
            office = safeToShort(types?.office),
            building = safeToShort(types?.large),
            automobile = safeToShort(types?.transport),
            elevator = safeToShort(types?.elevator),
            trailerurban = safeToShort(types?.trailerurban),
            trailerrural = safeToShort(types?.trailerrural),
            underground = safeToShort(types?.underground),
            yacht = safeToShort(types?.watercraft),
            outdoor = safeToShort(types?.outdoor),
            gain = safeToShort(gain),
            ratioLow = safeToShort(ratio?.low),
            ratioMedium = safeToShort(ratio?.medium),
            ratioHigh = safeToShort(ratio?.high)
        )
    }
}
