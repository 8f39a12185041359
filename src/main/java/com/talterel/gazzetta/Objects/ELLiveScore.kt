package com.talterel.gazzetta.Objects

import java.io.Serializable

/**
 * A game in progress, matched to its schedule by gamecode.
 */
class ELLiveScore : Serializable {
	val gamecode: String = ""
}
