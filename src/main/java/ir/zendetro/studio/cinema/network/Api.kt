/*
 * Declares the backend endpoints as Retrofit suspend calls, all of which answer with an ApiResult.
 * request is the one entry point that runs such a call on App.api. It turns any exception thrown
 * on the way into an error ApiResult, so callers branch on result.error and never catch. request
 * runs in the caller's coroutine context, which is why the screens wrap it in Dispatchers.IO.
 * Lists come back one page at a time, and totalPages tells callers when to stop.
 */
package ir.zendetro.studio.cinema.network

import ir.zendetro.studio.cinema.App
import ir.zendetro.studio.cinema.model.ApplicationData
import ir.zendetro.studio.cinema.model.Category
import ir.zendetro.studio.cinema.model.Comment
import ir.zendetro.studio.cinema.model.Post
import ir.zendetro.studio.cinema.model.ProfileData
import ir.zendetro.studio.cinema.model.SubscriptionPlan
import ir.zendetro.studio.cinema.network.networkModels.CommentActionBody
import ir.zendetro.studio.cinema.network.networkModels.GetPostsParams
import ir.zendetro.studio.cinema.network.networkModels.UpdateProfileBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The backend's answer: data on success, or error with its message; lists carry their page count. */
class ApiResult<T>(val error: Boolean = false, val data: T? = null, val totalPages: Int = 0, val message: String? = null)

interface Api {
    @GET("app") suspend fun appData(): ApiResult<ApplicationData>
    @POST("posts") suspend fun posts(@Body params: GetPostsParams): ApiResult<List<Post>>
    @GET("posts/{id}") suspend fun post(@Path("id") id: Int): ApiResult<Post>
    @GET("terms/{taxonomy}") suspend fun terms(@Path("taxonomy") taxonomy: String): ApiResult<List<Category>>
    @GET("profile") suspend fun profile(): ApiResult<ProfileData>
    @POST("profile") suspend fun updateProfile(@Body body: UpdateProfileBody): ApiResult<ProfileData>
    @GET("favorites") suspend fun favorites(): ApiResult<List<Post>>
    @GET("favorites/{id}") suspend fun favorite(@Path("id") id: Int): ApiResult<Boolean>
    @POST("favorites/{id}") suspend fun toggleFavorite(@Path("id") id: Int): ApiResult<Boolean>
    /**
     * page selects the page of comments, and parent selects the comment whose replies are listed.
     */
    @GET("posts/{id}/comments") suspend fun comments(@Path("id") id: Int, @Query("page") page: Int, @Query("parent") parent: Int): ApiResult<List<Comment>>
    @POST("comments/action") suspend fun commentAction(@Body body: CommentActionBody): ApiResult<Comment>
    @GET("plans") suspend fun plans(): ApiResult<List<SubscriptionPlan>>

    /** Actions answered with a message or a token: auth/login, auth/register, auth/otp, auth/forgot, password, push-token, posts/{id}/rate, posts/{id}/comments, requests, pay. */
    @POST("{path}") suspend fun send(@Path("path", encoded = true) path: String, @Body body: Map<String, @JvmSuppressWildcards Any?>): ApiResult<String>
}

/** Runs one backend call; a call that cannot reach the backend is answered as an error. */
suspend fun <T> request(block: suspend Api.() -> ApiResult<T>): ApiResult<T> =
    try {
        // The block runs with App.api as its receiver, so callers write request { posts(params) }
        // and get the backend's ApiResult unchanged.
        App.api.block()
    } catch (e: Exception) {
        // For example, an unreachable host throws, and the result then has error true, data null
        // and totalPages 0. message falls back to the exception's toString, so it is never null on
        // this path.
        ApiResult(error = true, message = e.message ?: e.toString())
    }
