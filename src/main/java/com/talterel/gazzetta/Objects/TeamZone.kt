/*
 * Immutable pair of a standings zone name and its color string.
 */
package com.talterel.gazzetta.Objects

data class TeamZone(val zoneName: String, val zoneColor: String)
