package com.common.utils.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {

    /**
     * Formats epoch milliseconds with the pattern, e.g. ("HH:mm", millis) -> "09:30".
     */
    fun formatTimestamp(pattern: String, millis: Long): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))
    }

    /**
     * Parses text written in the pattern; throws ParseException when it does not match.
     */
    fun formatToDate(text: String, pattern: String): Date {
        return SimpleDateFormat(pattern, Locale.getDefault()).parse(text)!!
    }
}
