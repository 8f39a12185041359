/*
 * Team record bound from JSON by Gson, holding its roster and its games grouped by phase. It acts
 * as an ImageItem whose extra code is the team code. Players and schedules are read through the
 * nested roster and phase wrappers, and capitalizePlayerNames rewrites the roster's names in
 * place.
 */
package com.talterel.gazzetta.Objects

import app.ext.capitalizeWords

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import app.feed.sync.ImageItem

class ELTeam : Serializable, ImageItem {
	@SerializedName("code")
	val code: String = ""
	private val tvcode: String = ""
	override val name: String = ""
	val clubname: String = ""
	val clubalias: String = ""
	private val countrycode: String = ""
	private val countryname: String = ""
	@SerializedName("imageurl")
	override var imageurl: String = ""
		get
		set

	@SerializedName("roster")
	private val roster = ELRoster()

	@SerializedName("games")
	private val phases = ELGamesPhase()

	val players: List<ELPlayer>
		get() = roster.players

	fun capitalizePlayerNames() {
		for (p in roster.players) {
			p.name = p.name.capitalizeWords()
		}
	}

	val gamesAsSchedules: ArrayList<ELSchedule> get() {
		// 36 is only the starting capacity, and the list grows past it when needed.
		val schedules = ArrayList<ELSchedule>(36)
		// Phases in feed order, each phase's games in order.
		for (phase in phases.phases) {
			schedules.addAll(phase.games)
		}
		return schedules
	}

	override val extraCode get() = code
}
