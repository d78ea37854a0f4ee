/*
 * Adds clearViewCache, a hook that does nothing until a subclass overrides it.
 */
package cinema.app.core.shared.base

open class BaseFragment : com.cinema.client.app.base.BaseFragment() {
    open fun clearViewCache() {}
}
