/*
 * Groups one league's matches with its sport; leagueString joins league and sport with a pipe.
 */
package com.talterel.gazzetta.Objects

data class LiveScore(val league: String,
                     val sport: String,
                     val sportId: Int,
                     val matches: List<Match>) {

    val leagueString: String
        get() = "$league | $sport"
}
