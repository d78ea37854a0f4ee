/*
 * An alias, so both names denote the same listener type.
 */
package cinema.app.core.shared.listeners

typealias LoadMoreListener = ir.zendetro.studio.cinema.listeners.LoadMoreListener
