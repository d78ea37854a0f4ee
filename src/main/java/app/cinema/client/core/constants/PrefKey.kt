/*
 * An alias, so both packages use one set of preference keys.
 */
package app.cinema.client.core.constants

typealias PrefKey = cinema.client.app.core.constants.PrefKey
