package com.talterel.gazzetta.Objects

import java.io.Serializable
import java.util.Date

/**
 * A subclass must supply every game field and the live-or-finished check.
 */
abstract class ELSchedule : Serializable{
	abstract val gamecode: String

	abstract val hometeam: String

	abstract val awayteam: String

	abstract val localizedDate: Date

	abstract val localizedDateString: String

	abstract val name: String

	abstract fun isLiveOrFinished(): Boolean
}
