package pager

/**
 * Scroll state of a paged list: settled on a page, or moving (dragged or settling).
 */
sealed class PageState {
    object Idle : PageState()
    object Moving : PageState()
}
