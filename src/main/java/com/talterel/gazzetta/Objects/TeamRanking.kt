/*
 * Standings row for one team, with a lookup of the matching cached team's tid.
 */
package com.talterel.gazzetta.Objects

import app.data.ContentCache

data class TeamRanking(
        val teamId:   String,
        val teamName: String,
        val zone: TeamZone?,
        val matches:  Int,
        val wins:     Int,
        val draws:    Int,
        val losses:   Int,
        val points:   Int
){

    /**
     * Looked up again on every read, and null when ContentCache returns no team for teamId.
     */
    val teamGazzettaTid: String? get() {
        val team = ContentCache.instance.getTeamByStatsScoreId(teamId)
        return team?.tid
    }

}
