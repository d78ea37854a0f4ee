/*
 * Makes the constants PrefKey usable from this package under the same name.
 */
package cinema.app.core.shared.enums

typealias PrefKey = cinema.client.app.core.constants.PrefKey
