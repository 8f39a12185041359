package com.talterel.gazzetta.Objects

import json.JsonName

import java.io.Serializable

class ELGamesPhase : Serializable {
	/**
	 * Bound to the JSON name "phase". The entries are untyped and kept as Any.
	 */
	@JsonName("phase")
	val phases = ArrayList<Any>()
}
