/*
 * Pairs a required token string with a delay value that may be null.
 */
package app.ryw

data class RywData(
	val rywToken: String,
	val rywDelay: Long?
)
