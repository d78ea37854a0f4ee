/*
 * Enumerates the two reactions, LIKE and DISLIKE, in that order.
 */
package cinema.app.core.shared.enums

enum class ReactionType { LIKE, DISLIKE }
