package com.talterel.gazzetta.Objects

import json.JsonName

import java.io.Serializable

class ELRoster : Serializable {
	/**
	 * Bound to the JSON name "player". The entries are untyped and kept as Any.
	 */
	@JsonName("player")
	val players = ArrayList<Any>()
}
