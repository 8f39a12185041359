/*
 * Pairs a highlight name with its video ids; integrationId is one mutable value shared by every
 * instance.
 */
package com.talterel.gazzetta.Objects

data class LeagueHighlight(val videoIds: List<String>, val name: String) {
    companion object {
        var integrationId: String = ""
    }
}
