/*
 * Request bodies sent to the backend. A bare GetPostsParams() asks for page 1 with no search text
 * and no filters.
 */
package ir.zendetro.studio.cinema.network.networkModels

import ir.zendetro.studio.cinema.model.Filter
import java.io.Serializable

class GetPostsParams : Serializable {
    /**
     * Filters are keyed by taxonomy, so a second filter on the same taxonomy replaces the first.
     */
    var filters: MutableMap<String, Filter> = HashMap()
    var page: Int? = 1
    var search: String? = ""
}

class CommentActionBody(val commentId: String, val action: String)

class UpdateProfileBody(val firstName: String? = null, val lastName: String? = null, val email: String? = null, val phone: String? = null)
