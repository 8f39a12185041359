package com.talterel.gazzetta.Objects

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ELRoster : Serializable {
	/**
	 * Bound to the JSON name "player".
	 */
	@SerializedName("player")
	val players = ArrayList<ELPlayer>()
}
