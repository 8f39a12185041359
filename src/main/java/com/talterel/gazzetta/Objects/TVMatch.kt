/*
 * Realm object for one televised match, linking teams, league, sport, hot, HD and live flags,
 * stream and stats URLs and its TVChannel. Every constructor parameter has a default, so a
 * no-argument instance exists, and each is copied into a property, most of them nullable.
 */
package com.talterel.gazzetta.Objects

import io.realm.RealmObject
import java.util.Date

open class TVMatch(matchId: String = "",
              dutarion:String = "",
              league:String = "",
              leagueId:String = "",
              title:String = "",
              hot:Boolean = false,
              isHd:Boolean = false,
              live:Boolean = false,
              startDate:Date = Date(0),
              homeTeam: String = "",
              awayTeam: String = "",
              homeTeamSsId: String = "",
              awayTeamSsId: String = "",
              sportId: Int = -1,
              sportName:String = "",
              liveStatsUrl:String = "",
              liveFeedUrl:String = "",
              time:String = "",
              game:String = "",
              channel:TVChannel? = null):RealmObject() {
    var matchId: String? = matchId
    var dutarion: String? = dutarion
    var league: String? = league
    var leagueId: String? = leagueId
    var title: String? = title
    var hot: Boolean = hot
    var isHd: Boolean = isHd
    var live: Boolean = live
    /**
     * Defaults to Date(0), the epoch, rather than null when no start is given.
     */
    var startDate: Date? = startDate
    var homeTeam: String? = homeTeam
    var awayTeam: String? = awayTeam
    var homeTeamSsId: String? = homeTeamSsId
    var awayTeamSsId: String? = awayTeamSsId
    /**
     * -1 by default; RankGroup.Sport.initFromSportId maps it, like any unknown id, to Other.
     */
    var sportId: Int = sportId
    var sportName:String? = sportName
    var liveStatsUrl: String? = liveStatsUrl
    var liveFeedUrl: String? = liveFeedUrl
    var time: String? = time
    var game: String? = game
    var channel: TVChannel? = channel
}
