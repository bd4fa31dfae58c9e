/*
 * Builds a fixed catalogue of repeater models and two lists of accepted name strings, all kept in
 * memory on a single shared object. The catalogue maps a lookup key to a MyRepeaterDataBaseEntity.
 * Both name lists hold display-style names such as "TN-900/1800" followed by key-style names such
 * as "TN900-1800". The map and the lists are lazy values, so each is built on its first read and
 * then reused, and callers do not have to initialise anything in any order. Two nullable vars at
 * the end hold separate state that any part of the app can set and read.
 */
package com.ixtevia.app.view.fragment.repeater.repeaterDataBase

/**
 * As a Kotlin object this has exactly one instance per process. Every reader therefore sees the
 * same catalogue, the same lists and the same values in the two vars at the end.
 */
object RepeaterModelDataBase {

    /**
     * Looking up a key with get or [] returns null for any key that is not listed here, so callers
     * must handle null. Keys match the entity's model field in every entry except the three "-S"
     * keys. For example, key "VT3-1800-S" maps to model "VT3-1800 (S)", so a display name with "
     * (S)" finds nothing when used as a key. The lazy delegate's default synchronized mode builds
     * the map only once, even if the first reads come from several threads at the same time.
     */
    val repeaterDataBase: Map<String, MyRepeaterDataBaseEntity> by lazy {
        // The 28 entries follow fixed number patterns. maxUlValue is always exactly 5 below
        // maxDlValue. TN entries use 65/60 with power 20, or 70/65 with power 23 for the PRO keys.
        // VT3 entries with two or more bands use 75/70 with power 25. The single-band "(S)" models
        // use 80/75 with power 27, except VT3-900E (S), which has power 30. VT5-900E is the
        // highest at 90/85 with power 38. name is null in every entry. Because mapOf keeps only
        // the last value when a key is repeated, any new entry needs a key that is not already
        // used.
        mapOf(
            "TN1800" to MyRepeaterDataBaseEntity(
                model = "TN1800",
                supportedFrequency = listOf(FrequencyName.DCS1800),
                maxDlValue = 65,
                maxUlValue = 60,
                maxOutputPower = 20,
                name = null
            ),
            "TN1800PRO" to MyRepeaterDataBaseEntity(
                model = "TN1800PRO",
                supportedFrequency = listOf(FrequencyName.DCS1800),
                maxDlValue = 70,
                maxUlValue = 65,
                maxOutputPower = 23,
                name = null
            ),
            "TN1800-2100" to MyRepeaterDataBaseEntity(
                model = "TN1800-2100",
                supportedFrequency = listOf(FrequencyName.DCS1800, FrequencyName.WCDMA2100),
                maxDlValue = 65,
                maxUlValue = 60,
                maxOutputPower = 20,
                name = null
            ),
            "TN1800-2100PRO" to MyRepeaterDataBaseEntity(
                model = "TN1800-2100PRO",
                supportedFrequency = listOf(FrequencyName.DCS1800, FrequencyName.WCDMA2100),
                maxDlValue = 70,
                maxUlValue = 65,
                maxOutputPower = 23,
                name = null
            ),
            "TN1800-2100-2600" to MyRepeaterDataBaseEntity(
                model = "TN1800-2100-2600",
                supportedFrequency = listOf(
                    FrequencyName.DCS1800,
                    FrequencyName.WCDMA2100,
                    FrequencyName.LTE2600
                ),
                maxDlValue = 65,
                maxUlValue = 60,
                maxOutputPower = 20,
                name = null
            ),
            "TN1800-2100-2600PRO" to MyRepeaterDataBaseEntity(
                model = "TN1800-2100-2600PRO",
                supportedFrequency = listOf(
                    FrequencyName.DCS1800,
                    FrequencyName.WCDMA2100,
                    FrequencyName.LTE2600
                ),
                maxDlValue = 70,
                maxUlValue = 65,
                maxOutputPower = 23,
                name = null
            ),
            "TN2100-2600" to MyRepeaterDataBaseEntity(
                model = "TN2100-2600",
                supportedFrequency = listOf(
                    FrequencyName.WCDMA2100,
                    FrequencyName.LTE2600
                ),
                maxDlValue = 65,
                maxUlValue = 60,
                maxOutputPower = 20,
                name = null
            ),
            "TN2100" to MyRepeaterDataBaseEntity(
                model = "TN2100",
                supportedFrequency = listOf(FrequencyName.WCDMA2100),
                maxDlValue = 65,
                maxUlValue = 60,
                maxOutputPower = 20,
                name = null
            ),
            "TN2100PRO" to MyRepeaterDataBaseEntity(
                model = "TN2100PRO",
                supportedFrequency = listOf(FrequencyName.WCDMA2100),
                maxDlValue = 70,
                maxUlValue = 65,
                maxOutputPower = 23,
                name = null
            ),
            "TN5B" to MyRepeaterDataBaseEntity(
                model = "TN5B",
                supportedFrequency = listOf(
                    FrequencyName.LTE800,
                    FrequencyName.GSM900,
                    FrequencyName.DCS1800,
                    FrequencyName.WCDMA2100,
                    FrequencyName.LTE2600
                ),
                maxDlValue = 65,
                maxUlValue = 60,
                maxOutputPower = 20,
                name = null
            ),
            "TN900" to MyRepeaterDataBaseEntity(
                model = "TN900",
                supportedFrequency = listOf(FrequencyName.GSM900),
                maxDlValue = 65,
                maxUlValue = 60,
                maxOutputPower = 20,
                name = null
            ),
            "TN900PRO" to MyRepeaterDataBaseEntity(
                model = "TN900PRO",
                supportedFrequency = listOf(FrequencyName.GSM900),
                maxDlValue = 70,
                maxUlValue = 65,
                maxOutputPower = 23,
                name = null
            ),
            "TN900-1800" to MyRepeaterDataBaseEntity(
                model = "TN900-1800",
                supportedFrequency = listOf(FrequencyName.GSM900, FrequencyName.DCS1800),
                maxDlValue = 65,
                maxUlValue = 60,
                maxOutputPower = 20,
                name = null
            ),
            "TN900-1800PRO" to MyRepeaterDataBaseEntity(
                model = "TN900-1800PRO",
                supportedFrequency = listOf(FrequencyName.GSM900, FrequencyName.DCS1800),
                maxDlValue = 70,
                maxUlValue = 65,
                maxOutputPower = 23,
                name = null
            ),
            "TN900-1800-2100" to MyRepeaterDataBaseEntity(
                model = "TN900-1800-2100",
                supportedFrequency = listOf(
                    FrequencyName.GSM900,
                    FrequencyName.DCS1800,
                    FrequencyName.WCDMA2100
                ),
                maxDlValue = 65,
                maxUlValue = 60,
                maxOutputPower = 20,
                name = null
            ),
            "TN900-1800-2100PRO" to MyRepeaterDataBaseEntity(
                model = "TN900-1800-2100PRO",
                supportedFrequency = listOf(
                    FrequencyName.GSM900,
                    FrequencyName.DCS1800,
                    FrequencyName.WCDMA2100
                ),
                maxDlValue = 70,
                maxUlValue = 65,
                maxOutputPower = 23,
                name = null
            ),
            "TN900-2100" to MyRepeaterDataBaseEntity(
                model = "TN900-2100",
                supportedFrequency = listOf(FrequencyName.GSM900, FrequencyName.WCDMA2100),
                maxDlValue = 65,
                maxUlValue = 60,
                maxOutputPower = 20,
                name = null
            ),
            "TN900-2100PRO" to MyRepeaterDataBaseEntity(
                model = "TN900-2100PRO",
                supportedFrequency = listOf(FrequencyName.GSM900, FrequencyName.WCDMA2100),
                maxDlValue = 70,
                maxUlValue = 65,
                maxOutputPower = 23,
                name = null
            ),
            "VT3-1800-S" to MyRepeaterDataBaseEntity(
                model = "VT3-1800 (S)",
                supportedFrequency = listOf(FrequencyName.DCS1800),
                maxDlValue = 80,
                maxUlValue = 75,
                maxOutputPower = 27,
                name = null
            ),
            "VT3-1800-2100-2600" to MyRepeaterDataBaseEntity(
                model = "VT3-1800-2100-2600",
                supportedFrequency = listOf(
                    FrequencyName.DCS1800,
                    FrequencyName.WCDMA2100,
                    FrequencyName.LTE2600
                ),
                maxDlValue = 75,
                maxUlValue = 70,
                maxOutputPower = 25,
                name = null
            ),
            "VT3-1800-2100" to MyRepeaterDataBaseEntity(
                model = "VT3-1800-2100",
                supportedFrequency = listOf(FrequencyName.DCS1800, FrequencyName.WCDMA2100),
                maxDlValue = 75,
                maxUlValue = 70,
                maxOutputPower = 25,
                name = null
            ),
            "VT3-2100-S" to MyRepeaterDataBaseEntity(
                model = "VT3-2100 (S)",
                supportedFrequency = listOf(FrequencyName.WCDMA2100),
                maxDlValue = 80,
                maxUlValue = 75,
                maxOutputPower = 27,
                name = null
            ),
            "VT3-2100-2600" to MyRepeaterDataBaseEntity(
                model = "VT3-2100-2600",
                supportedFrequency = listOf(FrequencyName.WCDMA2100, FrequencyName.LTE2600),
                maxDlValue = 75,
                maxUlValue = 70,
                maxOutputPower = 25,
                name = null
            ),
            "VT3-900E-1800" to MyRepeaterDataBaseEntity(
                model = "VT3-900E-1800",
                supportedFrequency = listOf(FrequencyName.GSM900, FrequencyName.DCS1800),
                maxDlValue = 75,
                maxUlValue = 70,
                maxOutputPower = 25,
                name = null
            ),
            "VT3-900E-S" to MyRepeaterDataBaseEntity(
                model = "VT3-900E (S)",
                supportedFrequency = listOf(FrequencyName.GSM900),
                maxDlValue = 80,
                maxUlValue = 75,
                maxOutputPower = 30,
                name = null
            ),
            "VT5-900E" to MyRepeaterDataBaseEntity(
                model = "VT5-900E",
                supportedFrequency = listOf(FrequencyName.GSM900),
                maxDlValue = 90,
                maxUlValue = 85,
                maxOutputPower = 38,
                name = null
            ),
            "VT3-900E-1800-2100" to MyRepeaterDataBaseEntity(
                model = "VT3-900E-1800-2100",
                supportedFrequency = listOf(
                    FrequencyName.GSM900,
                    FrequencyName.DCS1800,
                    FrequencyName.WCDMA2100
                ),
                maxDlValue = 75,
                maxUlValue = 70,
                maxOutputPower = 25,
                name = null
            ),
            "VT3-900E-2100" to MyRepeaterDataBaseEntity(
                model = "VT3-900E-2100",
                supportedFrequency = listOf(FrequencyName.GSM900, FrequencyName.WCDMA2100),
                maxDlValue = 75,
                maxUlValue = 70,
                maxOutputPower = 25,
                name = null
            ),
        )
    }


    /**
     * The first 28 strings are display-style names that use "/" between bands and a space before
     * "PRO". The remaining strings are the map keys, plus "TN1800-2100 PRO" with a space. A name
     * in either style is therefore found in this list. A contains check compares with
     * String.equals, so matching is exact and case-sensitive. For example, "TN-900/1800" matches,
     * but "tn-900/1800" and "TN-900/1800 " (with a trailing space) do not.
     */
    val bluetoothListNameFilter: List<String> by lazy {
        // listOf keeps the written order and gives a read-only list. Its contents are fixed once
        // it is built, and the lazy delegate builds it on first access only. A contains check
        // scans the elements one by one. An entry that appears twice, such as "VT5-900E", still
        // gives the same true or false result.
        listOf(
            "TN-1800",
            "TN-1800 PRO",
            "TN-1800/2100",
            "TN-1800/2100 PRO",
            "TN-1800/2100/2600",
            "TN-1800/2100/2600 PRO",
            "TN-2100-2600",
            "TN-2100",
            "TN-2100 PRO",
            "TN-5B",
            "TN-900",
            "TN-900 PRO",
            "TN-900/1800",
            "TN-900/1800 PRO",
            "TN-900/1800/2100",
            "TN-900/1800/2100 PRO",
            "TN-900/2100",
            "TN-900/2100 PRO",
            "VT3-1800 (S)",
            "VT3-1800/2100/2600",
            "VT3-1800/2100",
            "VT3-2100 (S)",
            "VT3-2100/2600",
            "VT3-900E/1800",
            "VT3-900E (S)",
            "VT5-900E",
            "VT3-900E/1800/2100",
            "VT3-900E/2100",
            "TN1800",
            "TN1800PRO",
            "TN1800-2100",
            "TN1800-2100PRO",
            "TN1800-2100 PRO",
            "TN1800-2100-2600",
            "TN1800-2100-2600PRO",
            "TN2100-2600",
            "TN2100",
            "TN2100PRO",
            "TN5B",
            "TN900",
            "TN900PRO",
            "TN900-1800",
            "TN900-1800PRO",
            "TN900-1800-2100",
            "TN900-1800-2100PRO",
            "TN900-2100",
            "TN900-2100PRO",
            "VT3-1800-S",
            "VT3-1800-2100-2600",
            "VT3-1800-2100",
            "VT3-2100-S",
            "VT3-2100-2600",
            "VT3-900E-1800",
            "VT3-900E-S",
            "VT5-900E",
            "VT3-900E-1800-2100",
            "VT3-900E-2100"
        )
    }

    /**
     * Holds the same strings in the same order as bluetoothListNameFilter, but it is built by a
     * separate listOf call and delegate. A string added to one list is not seen through the other,
     * so a model name that both lists should accept has to be added to both.
     */
    val repeaterListNameFilter: List<String> by lazy {
        // Like the list above, this is read-only once built. Its name variants, with or without
        // "/" and with or without a space before "PRO", make a membership check succeed for either
        // naming style.
        listOf(
            "TN-1800",
            "TN-1800 PRO",
            "TN-1800/2100",
            "TN-1800/2100 PRO",
            "TN-1800/2100/2600",
            "TN-1800/2100/2600 PRO",
            "TN-2100-2600",
            "TN-2100",
            "TN-2100 PRO",
            "TN-5B",
            "TN-900",
            "TN-900 PRO",
            "TN-900/1800",
            "TN-900/1800 PRO",
            "TN-900/1800/2100",
            "TN-900/1800/2100 PRO",
            "TN-900/2100",
            "TN-900/2100 PRO",
            "VT3-1800 (S)",
            "VT3-1800/2100/2600",
            "VT3-1800/2100",
            "VT3-2100 (S)",
            "VT3-2100/2600",
            "VT3-900E/1800",
            "VT3-900E (S)",
            "VT5-900E",
            "VT3-900E/1800/2100",
            "VT3-900E/2100",
            "TN1800",
            "TN1800PRO",
            "TN1800-2100",
            "TN1800-2100PRO",
            "TN1800-2100 PRO",
            "TN1800-2100-2600",
            "TN1800-2100-2600PRO",
            "TN2100-2600",
            "TN2100",
            "TN2100PRO",
            "TN5B",
            "TN900",
            "TN900PRO",
            "TN900-1800",
            "TN900-1800PRO",
            "TN900-1800-2100",
            "TN900-1800-2100PRO",
            "TN900-2100",
            "TN900-2100PRO",
            "VT3-1800-S",
            "VT3-1800-2100-2600",
            "VT3-1800-2100",
            "VT3-2100-S",
            "VT3-2100-2600",
            "VT3-900E-1800",
            "VT3-900E-S",
            "VT5-900E",
            "VT3-900E-1800-2100",
            "VT3-900E-2100"
        )
    }

    /**
     * Starts as null and is a mutable, nullable var, unlike the lazy map above. Readers need a
     * null check until some caller assigns it. Because it lives on the singleton, any value stored
     * here is shared by every reader in the process.
     */
    var repeaterModelDataBase: Map<String, MyRepeaterDataBaseEntity>? = null
    /**
     * Also starts as null, is shared through the singleton and can be replaced at any time. It is
     * not connected to the two lazy name lists above, so reading it does not build or return
     * either of them.
     */
    var repeaterModelFilter: List<String>? = null
}
