package com.talterel.gazzetta.Objects

import java.io.Serializable

/**
 * A standings group: its label and its rows in feed order.
 */
class ELStandingGroup : Serializable {
	val group: String? = null
	val standing = ArrayList<ELStanding>()
}
