/*
 * Holds one standings table: id, name, team rows, grouping mode, sport, and header labels for
 * position, team, matches, wins, draws, loses and points.
 */
package com.talterel.gazzetta.Objects

data class RankGroup(var tid: String,

                     var name: String,

                     var standings: List<TeamRanking>,

                     var type: GroupType,

                     var sport: Sport,

                     var positionLabel: String,

                     var teamLabel: String,

                     var matchesLabel: String,

                     var winsLabel: String,

                     var drawsLabel: String,

                     var losesLabel: String,

                     var pointsLabel: String) {

    enum class Sport {
        Football,
        Basketball,
        Other;

        /**
         * Numeric sport id for each case; initFromSportId below reverses it for known sports.
         */
        val asInteger: Int
            get() {
                return when (this) {
                    RankGroup.Sport.Football -> 2
                    RankGroup.Sport.Basketball -> 13
                    RankGroup.Sport.Other -> 0
                }
            }

        companion object {
            /**
             * Ids other than 2 or 13 give Other, so 5 becomes Other and then 0; the TVMatch
             * default -1 also gives Other.
             */
            fun initFromSportId(id: Int): Sport {
                return when (id) {
                    2 -> Sport.Football
                    13 -> Sport.Basketball
                    else -> Sport.Other
                }
            }
        }
    }

    enum class GroupType{
        Single,
        Groups
    }
}
