package com.talterel.gazzetta.Objects

import java.io.Serializable

/**
 * A played game of the results feed, matched to its schedule by gamecode.
 */
class ELGameResult : Serializable {
	val gamecode: String = ""
}
