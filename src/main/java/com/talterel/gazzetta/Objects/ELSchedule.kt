package com.talterel.gazzetta.Objects

import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * One game of the schedules feed; the field names are the feed's element names.
 */
class ELSchedule : Serializable{
	val gamecode: String = ""

	val hometeam: String = ""

	val awayteam: String = ""

	/**
	 * The start, as "yyyy-MM-dd'T'HH:mm:ss" in GMT.
	 */
	private val date: String = ""

	/**
	 * Null when the start cannot be parsed.
	 */
	val localizedDate: Date?
		get() = try {
			dateFormat.parse(date)
		} catch (e: ParseException) {
			null
		}

	/**
	 * Day and hour of the start in the device zone, or "" when it cannot be parsed.
	 */
	val localizedDateString: String
		get() = localizedDate?.let { "${roundOutputDateFormat.format(it)} ${roundOutputHourFormat.format(it)}" } ?: ""

	val name: String = ""

	/**
	 * True once the start is not in the future.
	 */
	val isLiveOrFinished: Boolean
		get() = localizedDate?.let { !it.after(Date()) } ?: false

	companion object {
		private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).apply {
			timeZone = TimeZone.getTimeZone("GMT")
		}
	}
}
