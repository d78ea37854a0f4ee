/*
 * Adapts a LoadMoreListener to EndScrollListener, which calls loadNextPage whenever the list
 * reaches its bottom.
 */
package ir.zendetro.studio.cinema.listener

import ir.zendetro.studio.cinema.interfaces.LoadMoreListener
import ir.zendetro.studio.cinema.utils.EndScrollListener

class InfiniteScrollListener(l: LoadMoreListener) : EndScrollListener(l::loadNextPage)
