package com.talterel.gazzetta.Objects

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import com.google.gson.annotations.SerializedName as JsonName

class ELRoster : Serializable {
	/**
	 * Bound to the JSON name "player".
	 */
	@JsonName("player")
	val players = ArrayList<ELPlayer>()
}
