/*
 * showMessage shows ERROR as a long toast and INFO as a short one.
 */
package cinema.app.core.shared.enums

enum class MessageType { INFO, ERROR }
