package com.ixtevia.app

import com.ixtevia.app.database.entity.MncEntity

/**
 * As a Kotlin object, Const has one instance per process, initialised thread-safely on first
 * access. Its properties are read as Const.mnc and so on, with no setup call needed.
 */
object Const {

    /**
     * Codes are unique across the list, but names are not. "Tele2" appears for 25012, 25017, 25019
     * and 25020, and the same escaped name appears for 25001 and 25013, so a lookup from name to
     * code can match several entries. The list is not in numeric order (28988 is followed by
     * 25701) and has gaps such as 25025 and 25029. A search must therefore scan linearly rather
     * than binary-search, and a code absent from the list finds nothing. listOf gives a read-only
     * List, so callers cannot add entries at runtime.
     */
    val mnc = listOf(
        MncEntity(25001, "\u041c\u0422\u0421"),
        MncEntity(25002, "\u041c\u0435\u0433\u0430\u0424\u043e\u043d"),
        MncEntity(25003, "\u0420\u043e\u0441\u0442\u0435\u043b\u0435\u043a\u043e\u043c"),
        MncEntity(25004, "\u041c\u0422\u0421 (\u0421\u0438\u0431\u0447\u0435\u043b\u043b\u0435\u043d\u0434\u0436)"),
        MncEntity(25005, "Tele2 (\u0415\u0422\u041a)"),
        MncEntity(25006, "\u0411\u0438\u043b\u0430\u0439\u043d (DANYCOM)"),
        MncEntity(25007, "\u0421\u043c\u0430\u0440\u0442\u0441"),
        MncEntity(25008, "\u0412\u0430\u0439\u043d\u0430\u0445 \u0422\u0435\u043b\u0435\u043a\u043e\u043c"),
        MncEntity(25009, "Tele2 (\u0421\u043a\u0430\u0439\u043b\u0438\u043d\u043a)"),
        MncEntity(25010, "\u041c\u0422\u0421 (\u0414\u043e\u043d\u0442\u0435\u043b\u0435\u043a\u043e\u043c)"),
        MncEntity(25011, "Yota"),
        MncEntity(25012, "Tele2"),
        MncEntity(25013, "\u041c\u0422\u0421"),
        MncEntity(25014, "\u041c\u0435\u0433\u0430\u0424\u043e\u043d"),
        MncEntity(25015, "\u0421\u043c\u0430\u0440\u0442\u0441"),
        MncEntity(25016, "Miatel"),
        MncEntity(25017, "Tele2"),
        MncEntity(25018, "\u0410\u0441\u0442\u0440\u0430\u043d(Tele2)"),
        MncEntity(25019, "Tele2"),
        MncEntity(25020, "Tele2"),
        MncEntity(25021, "\u0420\u043e\u0441\u0442\u0435\u043b\u0435\u043a\u043e\u043c"),
        MncEntity(25022, "\u0412\u0430\u0439\u043d\u0430\u0445 \u0422\u0435\u043b\u0435\u043a\u043e\u043c"),
        MncEntity(25023, "\u0414\u0436\u0438 \u0422\u0438 \u042d\u043d \u0422\u0438"),
        MncEntity(25024, "\u041a\u0432\u0430\u043d\u0442\u0435\u043a"),

        MncEntity(25026, "\u0412\u0422\u0411 \u041c\u043e\u0431\u0430\u0439\u043b"),
        MncEntity(25027, "\u041b\u0435\u0442\u0430\u0439"),
        MncEntity(25028, "\u0411\u0438\u043b\u0430\u0439\u043d"),

        MncEntity(25030, "\u041e\u0441\u0442\u0435\u043b\u0435\u043a\u043e\u043c"),
        MncEntity(25032, "WIN-Mobile"),
        MncEntity(25033, "\u0421\u0435\u0432\u041c\u043e\u0431\u0430\u0439\u043b"),
        MncEntity(25034, "\u041a\u0440\u044b\u043c\u0442\u0435\u043b\u0435\u043a\u043e\u043c"),
        MncEntity(25035, "\u041c\u041e\u0422\u0418\u0412"),
        MncEntity(25037, "MCN Telecom"),

        MncEntity(25039, "\u0420\u043e\u0441\u0442\u0435\u043b\u0435\u043a\u043e\u043c"),
        MncEntity(25040, "\u0412\u043e\u0435\u043d\u0442\u0435\u043b\u0435\u043a\u043e\u043c (Tele2)"),
        MncEntity(25041, "\u0413\u0430\u0437\u043f\u0440\u043e\u043c \u0442\u0435\u043b\u0435\u043a\u043e\u043c"),
        MncEntity(25042, "\u041c\u0435\u0436\u0440\u0435\u0433\u0438\u043e\u043d\u0430\u043b\u044c\u043d\u044b\u0439 \u0422\u0440\u0430\u043d\u0437\u0438\u0442\u0422\u0435\u043b\u0435\u043a\u043e\u043c"),
        MncEntity(25043, "EZ Mobile"),
        MncEntity(25044, "Allo Incognito"),
        MncEntity(25045, "\u0413\u0430\u0437\u043f\u0440\u043e\u043c\u0431\u0430\u043d\u043a \u041c\u043e\u0431\u0430\u0439\u043b (Tele2)"),
        MncEntity(25047, "Next Mobile"),
        MncEntity(25048, "V-Tell"),
        MncEntity(25049, "Plusofon"),
        MncEntity(25050, "\u0421\u0431\u0435\u0440\u0431\u0430\u043d\u043a-\u0422\u0435\u043b\u0435\u043a\u043e\u043c"),
        MncEntity(25054, "\u0422\u0430\u0442\u0442\u0435\u043b\u0435\u043a\u043e\u043c"),
        MncEntity(25055, "\u0413\u041b\u041e\u041d\u0410\u0421\u0421"),
        MncEntity(25057, "Matrix Mobile"),
        MncEntity(25058, "\u0422\u0440\u0430\u043d\u0441\u043d\u0435\u0444\u0442\u044c \u0422\u0435\u043b\u0435\u043a\u043e\u043c"),
        MncEntity(25059, "Wifire(\u041c\u0435\u0433\u0430\u0444\u043e\u043d)"),
        MncEntity(25060, "\u0412\u043e\u043b\u043d\u0430 \u043c\u043e\u0431\u0430\u0439\u043b"),
        MncEntity(25062, "\u0422\u0438\u043d\u044c\u043a\u043e\u0444\u0444 \u041c\u043e\u0431\u0430\u0439\u043b"),

        MncEntity(25077, "\u0413\u041b\u041e\u041d\u0410\u0421\u0421"),

        MncEntity(25091, "\u041c\u0435\u0433\u0430\u0444\u043e\u043d"),
        MncEntity(25092, "\u041c\u0422\u0421"),
        MncEntity(25094, "\u041c\u0438\u0440\u0442\u0435\u043b\u0435\u043a\u043e\u043c (\u0425\u0435\u0440\u0441\u043e\u043d)"),

        MncEntity(25096, "(\u0425\u0435\u0440\u0441\u043e\u043d)"),
        MncEntity(25099, "\u0411\u0438\u043b\u0430\u0439\u043d"),

        MncEntity(28967, "\u0410\u043a\u0432\u0430\u0444\u043e\u043d (\u0410\u0431\u0445\u0430\u0437\u0438\u044f)"),
        MncEntity(28988, "A-Mobile (\u0410\u0431\u0445\u0430\u0437\u0438\u044f)"),

        MncEntity(25701, "\u04101 (\u0411\u0435\u043b\u0430\u0440\u0443\u0441\u044c)"),
        MncEntity(25702, "\u041c\u0422\u0421 (\u0411\u0435\u043b\u0430\u0440\u0443\u0441\u044c)"),
        MncEntity(25704, "life:) (\u0411\u0435\u043b\u0430\u0440\u0443\u0441\u044c)"),

        MncEntity(40101, "\u0411\u0438\u043b\u0430\u0439\u043d (\u041a\u0430\u0437\u0430\u0445\u0441\u0442\u0430\u043d)"),
        MncEntity(40102, "Kcell (\u041a\u0430\u0437\u0430\u0445\u0441\u0442\u0430\u043d)"),
        MncEntity(40107, "Atel (\u041a\u0430\u0437\u0430\u0445\u0441\u0442\u0430\u043d)"),
        MncEntity(40108, "\u041a\u0430\u0437\u0430\u0445\u0442\u0435\u043b\u0435\u043a\u043e\u043c (\u041a\u0430\u0437\u0430\u0445\u0441\u0442\u0430\u043d)"),

        MncEntity(40701, "\u0411\u0438\u043b\u0430\u0439\u043d (\u041a\u044b\u0440\u0433\u044b\u0437\u0441\u0442\u0430\u043d)"),
        MncEntity(40703, "Fonex (\u041a\u044b\u0440\u0433\u044b\u0437\u0441\u0442\u0430\u043d)"),
        MncEntity(40705, "MegaCom (\u041a\u044b\u0440\u0433\u044b\u0437\u0441\u0442\u0430\u043d)"),
        MncEntity(40709, "O! (\u041a\u044b\u0440\u0433\u044b\u0437\u0441\u0442\u0430\u043d)")
    )

    /**
     * A plain Boolean fixed to false in source. Any code that tests it sees false in every build
     * made from this source, so switching it needs an edit and a rebuild.
     */
    val REPEATER_DEVELOPER_MODE = false
    /**
     * Stored exactly as "AV1-5B PRO", with a hyphen and one space. An == comparison against it is
     * case-sensitive and matches only this exact text.
     */
    val REPEATER_MODEL_SEMI_AUTO_MODE = "AV1-5B PRO"

    /**
     * Fixed to true. Like the other settings here, it is a plain val rather than a const val, so
     * callers read it through the Const instance at runtime instead of having it inlined.
     */
    val useNewCellsApi = true

}
