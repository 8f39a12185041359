/*
 * Value holder for a league's id, display name and optional image.
 */
package com.talterel.gazzetta.Objects

data class League(val id: String, val name: String, val image: String?)
