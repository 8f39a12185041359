/*
 * Holds a title, image and link, plus a private id that still takes part in equality.
 */
package com.talterel.gazzetta.Objects

data class BOIArticle(
		private val id: String,
		val title: String,
		val image: String,
		val link: String
)
