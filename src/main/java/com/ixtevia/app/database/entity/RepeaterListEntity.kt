/*
 * Holds one listing record as plain values with no logic of its own: nullable text for title,
 * image, price and three links, six Boolean flags that default to false, and nullable Short
 * fields.
 */
package com.ixtevia.app.database.entity

/**
 * Equality, hashCode and copy cover every constructor property, including the mutable id, so
 * reassigning id changes equality; trailerurban, trailerrural, underground and outdoor have no
 * defaults, so every construction must pass them, even as null.
 */
data class RepeaterListEntity(
    var id: Int = 0,
    val title: String? = null,
    val image: String? = null,
    val price: String? = null,
    val link1: String? = null,
    val link2: String? = null,
    val link3: String? = null,
    val f800: Boolean = false,
    val f900: Boolean = false,
    val f1800: Boolean = false,
    val f2100: Boolean = false,
    val f2300: Boolean = false,
    val f2600: Boolean = false,
    val countryHouse1: Short? = null,
    val countryHouse2: Short? = null,
    val apartment: Short? = null,
    val office: Short? = null,
    val building: Short? = null,
    val automobile: Short? = null,
    val yacht: Short? = null,
    val elevator: Short? = null,
    val trailerurban: Short?,
    val trailerrural: Short?,
    val underground: Short?,
    val outdoor: Short?,
    val gain: Short? = null,
    val ratioLow: Short? = null,
    val ratioMedium: Short? = null,
    val ratioHigh: Short? = null
)
