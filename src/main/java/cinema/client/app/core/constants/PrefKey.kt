/*
 * Preference keys, stored under their enum names through toString.
 */
package cinema.client.app.core.constants

enum class PrefKey { AUTH_TOKEN, IS_LOGIN }
