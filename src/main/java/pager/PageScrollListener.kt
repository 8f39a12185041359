package pager

/**
 * Told by [PageScrollHelper] how a paged list scrolls.
 */
interface PageScrollListener {
    /** Each change between [PageState.Idle] and [PageState.Moving]. */
    fun onPageStateChanged(state: PageState)

    /** The page the list settled on, when it differs from the last one. */
    fun onPageChanged(position: Int)

    /** The states one scroll went through, from its first move to settling. */
    fun onPagesStateChanged(pagesState: MutableList<PageState>)
}
