/*
 * One newspaper edition: front image and thumbnail are required, back ones may be null, plus a
 * link.
 */
package com.talterel.gazzetta.Objects

data class Newspaper(
        val id: String,
        val title: String,
        val frontUrl: String,
        val backUrl: String?,
        val frontThumbUrl: String,
        val backThumbUrl: String?,
        val link: String
)
