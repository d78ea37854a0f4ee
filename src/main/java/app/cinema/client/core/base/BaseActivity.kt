/*
 * An alias, not a subclass: both names denote one activity class.
 */
package app.cinema.client.core.base

typealias BaseActivity = com.cinema.client.app.base.BaseActivity
