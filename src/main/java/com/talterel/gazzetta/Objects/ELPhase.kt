package com.talterel.gazzetta.Objects

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * One phase of a team's season: its games, in feed order.
 */
class ELPhase : Serializable {
	@SerializedName("game")
	val games = ArrayList<ELSchedule>()
}
