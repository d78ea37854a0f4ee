/*
 * Message kinds that showMessage uses to pick the toast length.
 */
package cinema.client.app.core.constants

enum class ErrorType { INFO, ERROR }
