/*
 * Scroll listener that calls its callback when the list cannot scroll down any further.
 */
package ir.zendetro.studio.cinema.utils

import androidx.recyclerview.widget.RecyclerView
import ir.zendetro.studio.cinema.listeners.LoadMoreListener

/** Asks for more once the list cannot scroll further down, also when a short page fits the screen. */
open class EndScrollListener(private val more: () -> Unit) : RecyclerView.OnScrollListener() {
    override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
        // This runs on every scroll callback while the list is at its bottom, so more() can fire
        // several times in a row.
        if (!rv.canScrollVertically(1)) more()
    }
}

class InfiniteScrollListener(l: LoadMoreListener) : EndScrollListener(l::onLoadMore)
