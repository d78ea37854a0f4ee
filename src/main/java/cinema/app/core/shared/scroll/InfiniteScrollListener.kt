/*
 * An alias, so both names denote the same scroll listener class.
 */
package cinema.app.core.shared.scroll

typealias InfiniteScrollListener = ir.zendetro.studio.cinema.utils.InfiniteScrollListener
