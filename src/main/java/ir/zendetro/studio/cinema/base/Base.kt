/*
 * Aliases the shared base activity and fragment so that the screens in this package extend them.
 */
package ir.zendetro.studio.cinema.base

typealias BaseActivity = com.cinema.client.app.base.BaseActivity

typealias BaseFragment = com.cinema.client.app.base.BaseFragment
