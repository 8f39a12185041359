package com.talterel.gazzetta.Objects

import android.support.v4.media.session.b_2

import json.JsonName

import java.io.Serializable

import app.feed.sync.ImageItem

class ELTeam : Serializable, ImageItem {
	@JsonName("code")
	val code: String = ""
	private val tvcode: String = ""
	override val name: String = ""
	val clubname: String = ""
	val clubalias: String = ""
	private val countrycode: String = ""
	private val countryname: String = ""
	@JsonName("imageurl")
	override var imageurl: String = ""
		get
		set

	/**
	 * Starts empty, so players is an empty list until a roster is filled in.
	 */
	@JsonName("roster")
	private val roster = ELRoster()

	@JsonName("games")
	private val phases = ELGamesPhase()

	/**
	 * Returns the roster's own list, not a copy, so changes to the roster show through.
	 */
	val players: List<Any>
		get() = roster.players

	fun capitalizePlayerNames() {
		// Any player entry ends in an exception.
		for (p in roster.players) {
			b_2.a(p)
			throw NullPointerException()
		}
	}

	fun getGamesAsSchedules(): ArrayList<ELSchedule>{
		// A capacity of 36 only presizes the list. With no phases, an empty list is returned.
		val schedules = ArrayList<ELSchedule>(36)
		// Any phase entry ends in an exception.
		for (phase in phases.phases) {
			b_2.a(phase)
			throw NullPointerException()
		}
		return schedules
	}

	/**
	 * The team code serves as the ImageItem extra code.
	 */
	override fun getExtraCode() = code
}
