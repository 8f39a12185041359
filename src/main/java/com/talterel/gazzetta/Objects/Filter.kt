package com.talterel.gazzetta.Objects

/**
 * A sport the live scores can be filtered by: its name and sport id.
 */
data class Filter(val name: String, val id: Int)
