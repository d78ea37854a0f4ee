/*
 * Serializable data that arrives in backend responses and is passed between screens as intent
 * extras. Every field has a default, so each class can be built empty. Lists default to empty
 * lists rather than null, except where a list is typed nullable. ApplicationData bundles the app
 * options, the ad ids and the user profile. Post holds one title's full detail, with its download
 * links nested as CinemaLinks, then Season, Episode and EpisodeLink.
 */
package ir.zendetro.studio.cinema.model

import java.io.Serializable

/**
 * options is never null, falling back to an all-default AppOptions. profileData is the one mutable
 * field and is null until a profile is set.
 */
class ApplicationData(val options: AppOptions = AppOptions(), val ads: Ads? = null, var profileData: ProfileData? = null) : Serializable

class Ads(val yektanetAppId: String? = null) : Serializable

class Chat(val status: Boolean = false, val link: String? = null) : Serializable

/**
 * Switches read by the screens. signWithoutPass hides the password field so the phone number alone
 * signs in, as AuthTest checks.
 */
class AppOptions(
    val subscription: Boolean = false,
    val chat: Chat = Chat(),
    val shareApp: String? = null,
    val smsOpt: Boolean = false,
    val signWithoutPass: Boolean = false,
    val toolbarImage: Image? = null,
    val showDownloadLink: Boolean = false,
    val showSubtitleLink: Boolean = false,
    val rateView: Int = 0,
    val terms: String? = null
) : Serializable

class Image(val url: String? = null) : Serializable

/**
 * name is mutable while id is fixed. The subclasses pass no arguments, so both fields start at
 * their defaults.
 */
open class Taxonomy(var name: String? = null, val id: Int = 0) : Serializable

class SubtitleLang(val link: String? = null) : Taxonomy()

class ImdbScore : Taxonomy()

/**
 * taxonomy is the filter key and id is the term. CategoryOpener turns Category(id = 5) into
 * filters["category"] = Filter("category", 5). sub nests child categories of the same type.
 */
class Category(val id: Int = 0, val name: String? = null, val taxonomy: String = "category", val sub: List<Category>? = null) : Serializable

/**
 * Pairs a taxonomy with one term id; GetPostsParams keys these by taxonomy.
 */
class Filter(val taxonomy: String, val termId: Int) : Serializable

/**
 * taxonomy and termId select this person's posts, as ActorAllMoviesListFragment does. isDirector
 * is mutable, unlike the other fields.
 */
class Cast(
    val name: String = "",
    val description: String = "",
    val image: String? = null,
    val taxonomy: String = "",
    val termId: Int = 0,
    var isDirector: Boolean = false
) : Serializable

class Film(val link: String? = null, val quality: String? = null) : Serializable

class EpisodeLink(val link: String? = null, val quality: String? = null, val subtitle: String? = null) : Serializable

class Episode(val name: String? = null, val links: List<EpisodeLink> = listOf()) : Serializable

class Season(val name: String? = null, val image: String? = null, val episodes: List<Episode> = listOf()) : Serializable

/**
 * film lists a movie's files and may be null. series nests seasons, then episodes, then each
 * episode's links.
 */
class CinemaLinks(val film: List<Film>? = null, val series: List<Season> = listOf()) : Serializable

/**
 * actors is the only mutable list. postTitle and horizontalImage default to empty strings, not
 * null.
 */
class Post(
    val id: Int = 0,
    val postTitle: String = "",
    val enTitle: String? = null,
    val banner: String? = null,
    val horizontalImage: String = "",
    val image: String? = null,
    val imdbScore: List<ImdbScore>? = null,
    val viewCount: String? = null,
    val rateAverage: String? = null,
    val director: List<Cast> = listOf(),
    val actors: MutableList<Cast> = ArrayList(),
    val postContent: String? = null,
    val cinemaLinks: CinemaLinks? = null,
    val category: List<Category> = listOf(),
    val genre: List<Taxonomy> = listOf(),
    val country: List<Taxonomy> = listOf(),
    val language: List<Taxonomy> = listOf(),
    val timeVideo: List<Taxonomy> = listOf(),
    val initialRelease: List<Taxonomy> = listOf(),
    val subtitleLang: List<Taxonomy> = listOf(),
    val ageRange: List<Taxonomy> = listOf()
) : Serializable

class Comment(
    val commentID: String? = null,
    val commentAuthor: String? = null,
    val commentDate: String? = null,
    val commentContent: String? = null,
    val likes: Int = 0,
    val dislikes: Int = 0,
    val replies: Int = 0
) : Serializable

class Membership(val title: String? = null, val expire: String? = null) : Serializable

class ProfileData(
    val firstName: String? = null,
    val lastName: String? = null,
    val avatar: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val memberships: List<Membership>? = null
) : Serializable

class SubscriptionPlan(val id: Int = 0, val title: String? = null, val price: String? = null, val days: Int = 0) : Serializable

/**
 * A status with an optional message, for reporting the state of a load.
 */
class DataWrapper(val status: Status, val message: String?) {
    enum class Status { SUCCESS, ERROR, LOADING }
}
