package app.ext

/**
 * A width and a height in pixels, as getScreenSize returns them.
 */
data class Dimensions(val width: Int, val height: Int)
