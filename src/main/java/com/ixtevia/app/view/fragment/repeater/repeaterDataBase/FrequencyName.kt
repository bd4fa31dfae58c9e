/*
 * Five fixed bands, each with a display name and two codes; every ulCode is its dlCode plus eight
 * in hex, so no code appears in both columns.
 */
package com.ixtevia.app.view.fragment.repeater.repeaterDataBase

/**
 * Each band has two codes, dlCode and ulCode; getFreqNameFromAddressNumber resolves either one to
 * the display name.
 */
enum class FrequencyName(val myName: String, val dlCode: String, val ulCode: String){
    LTE800("800 МГц", "00", "08"),
    GSM900("900 МГц", "01", "09"),
    DCS1800("1800 МГц", "02", "0A"),
    WCDMA2100("2100 МГц", "03", "0B"),
    LTE2600("2600 МГц", "04", "0C")
}
