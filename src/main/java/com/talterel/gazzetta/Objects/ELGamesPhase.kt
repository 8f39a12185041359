package com.talterel.gazzetta.Objects

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ELGamesPhase : Serializable {
	/**
	 * Bound to the JSON name "phase".
	 */
	@SerializedName("phase")
	val phases = ArrayList<ELPhase>()
}
