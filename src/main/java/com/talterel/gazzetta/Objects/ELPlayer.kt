package com.talterel.gazzetta.Objects

import app.feed.sync.ImageItem

import java.io.Serializable

/**
 * One roster entry of a Lorlarix team. The image is filled in later, keyed by the player code.
 */
class ELPlayer : Serializable, ImageItem {
	val code: String = ""
	override var name: String = ""
	override var imageurl: String = ""

	override val extraCode get() = code
}
