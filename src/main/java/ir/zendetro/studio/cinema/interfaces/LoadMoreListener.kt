/*
 * Callback that a scroll listener calls when the next page should load.
 */
package ir.zendetro.studio.cinema.interfaces

interface LoadMoreListener {
    fun loadNextPage()
}
