package com.talterel.gazzetta.Objects

import java.io.Serializable

/**
 * One team's row in a standings group; teamCode identifies the club.
 */
class ELStanding : Serializable {
	val teamCode: String = ""
	val name: String = ""
}
