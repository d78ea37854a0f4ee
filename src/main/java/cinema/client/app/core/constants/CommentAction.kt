/*
 * The two reactions that can be sent on a comment.
 */
package cinema.client.app.core.constants

enum class CommentAction { LIKE, DISLIKE }
