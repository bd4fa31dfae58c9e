/*
 * Groups characteristic UUID strings by GATT property: read, write, write without response, notify
 * and indicate; every list defaults to empty.
 */
package com.ixtevia.app.view.fragment.repeater.bleController

data class TypeChar(
    val readableChar : List<String> = emptyList(),
    val writableChar : List<String> = emptyList(),
    val writableWithoutResponseChar : List<String> = emptyList(),
    val notificationChar : List<String> = emptyList(),
    val indicatableChar : List<String> = emptyList()
)
