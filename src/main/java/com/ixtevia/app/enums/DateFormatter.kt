/*
 * Formats dates to strings and parses strings back, each constant holding one SimpleDateFormat
 * pattern; null input short-circuits to an empty string or null.
 */
package com.ixtevia.app.enums

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

enum class DateFormatter(private val pattern: String) {
    Full("d MMMM yyyy H:mm:ss"),
    DateSystem("yyyy-MM-dd"),
    DateFullMonthYear("d MMMM yyyy"),
    DateFullMonthYearWithTime("d MMMM yyyy H:mm"),
    DateShortMonthYearWithTime("dd.MM.yyyy H:mm"),
    DateShortMonthYearWithTimeSystem("yyyy-MM-dd_HH-mm-ss"),
    MonthDayFullWithTimeComma("d MMMM, H:mm"),
    DateTrimMonthYear("d MMM yyyy"),
    DateShortMonthYear("dd.MM.yyyy"),
    DateDayMonth("d MMMM"),
    DateDayTrimMonth("d MMM"),
    DateDayMonthShort("dd.MM"),
    DateMonth("LLLL"),
    DateYear("yyyy"),
    DateMonthYear("LLLL yyyy"),
    TimeHoursMinutes("H:mm");

    fun get(date: Date?): String {
        date ?: return ""
        return format(date)
    }

    fun get(date: String?): Date? {
        date ?: return null
        return parse(date)
    }

    /**
     * Builds a new SimpleDateFormat on every call with the current default locale, so no instance
     * is shared between calls.
     */
    private fun format(date: Date): String = with(SimpleDateFormat(pattern, Locale.getDefault())) {
        format(date)
    }

    /**
     * Any parse failure, including text that does not match the pattern, returns null.
     */
    private fun parse(date: String): Date? = try {
        with(SimpleDateFormat(pattern, Locale.getDefault())) {
            parse(date)
        }
    } catch (e: Exception) {
        null
    }
}
