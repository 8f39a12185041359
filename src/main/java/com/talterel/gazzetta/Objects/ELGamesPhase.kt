package com.talterel.gazzetta.Objects

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import com.google.gson.annotations.SerializedName as JsonName

class ELGamesPhase : Serializable {
	/**
	 * Bound to the JSON name "phase".
	 */
	@JsonName("phase")
	val phases = ArrayList<ELPhase>()
}
