/*
 * Seven constants naming kinds of web content, with no attached data.
 */
package com.talterel.gazzetta.ui

enum class WebContentType {
    singlePlayerURL,
    HTMLString,
    gameURL,
    teamInfoURL,
    lorlarixFormatURL,
    lorlarixHistoryURL,
    url
}
