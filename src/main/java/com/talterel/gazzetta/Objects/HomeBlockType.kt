/*
 * Fixed set of home block kinds; `undefined` is the fallback when a stored type name matches none.
 */
package com.talterel.gazzetta.Objects

enum class HomeBlockType private constructor() {
    nodequeue,
    term_id,
    node,
    url,
    screen,
    weekend,
    html,
    undefined
}
