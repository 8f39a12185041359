/*
 * Shared formatters: input parses zone-less timestamps, outputs render round headings and game
 * hours.
 */
@file:JvmName("RoundDateFormats")

package com.talterel.gazzetta.Objects

import app.ext.AppConstants
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

internal val roundOutputDateFormat = SimpleDateFormat("EEE, dd MMM yyyy", AppConstants.locale)

/**
 * Hours are shown in the device's default time zone.
 */
internal val roundOutputHourFormat = SimpleDateFormat("HH:mm", AppConstants.locale).apply {
    timeZone = TimeZone.getDefault()
}

/**
 * No time zone is set, so timestamps are read as default-zone local time.
 */
internal val roundInputDateFormat = SimpleDateFormat(
        "yyyy-MM-dd'T'HH:mm:ss", Locale("en_US_POSIX"))
