/*
 * Callback whose onLoadMore the utils InfiniteScrollListener calls at the list's bottom.
 */
package ir.zendetro.studio.cinema.listeners

interface LoadMoreListener {
    fun onLoadMore()
}
