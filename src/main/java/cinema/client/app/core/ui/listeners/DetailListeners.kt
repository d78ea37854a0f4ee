/*
 * Holds the movie detail screen's click, rating and observer callbacks. Network actions go through
 * call, which runs the request on the IO dispatcher inside the view lifecycle's scope, passes the
 * data to a callback on the main thread and then reports the backend's message through
 * handleResponse. rate builds on call to post one vote to posts/{id}/rate. Observers bring view
 * model results into the fragment: the post itself, the favorite flag and related posts.
 * Navigation passes models to other destinations as bundle arguments.
 */
package cinema.client.app.core.ui.listeners

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import cinema.client.app.core.constants.PrefKey
import ir.zendetro.studio.cinema.App
import ir.zendetro.studio.cinema.model.Cast
import ir.zendetro.studio.cinema.model.DataWrapper
import ir.zendetro.studio.cinema.model.Episode
import ir.zendetro.studio.cinema.model.Film
import ir.zendetro.studio.cinema.model.Post
import ir.zendetro.studio.cinema.model.Season
import ir.zendetro.studio.cinema.network.Api
import ir.zendetro.studio.cinema.network.ApiResult
import ir.zendetro.studio.cinema.network.request
import ir.zendetro.studio.cinema.view.activities.MainActivity
import ir.zendetro.studio.cinema.view.fragments.MovieDetailFragment
import ircinemathemescinema.appinostudio.sandbox.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.cinema.client.app.base.MenuToggleListener
import com.cinema.client.app.base.FragmentBackListener

private fun Fragment.nav(id: Int, vararg args: Pair<String, Any?>) = NavHostFragment.findNavController(this).navigate(id, bundleOf(*args))

/**
 * Hands the link to any app that can view it; startActivity throws if none can.
 */
private fun Fragment.open(link: String) = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))

/** Sends the call off the main thread, hands on its data and shows the backend's answer. */
private fun <T> MovieDetailFragment.call(block: suspend Api.() -> ApiResult<T>, done: (T?) -> Unit = {}) =
    viewLifecycleOwner.lifecycleScope.launch {
        // Only the request runs on IO; done and handleResponse run back on the main thread, where
        // views may be touched.
        val r = withContext(Dispatchers.IO) { request(block) }
        // done runs for every response, before the message is shown, so callbacks must accept
        // null.
        done(r.data)
        // The error flag picks the status, and the backend's message is passed along either way.
        handleResponse(DataWrapper(if (r.error) DataWrapper.Status.ERROR else DataWrapper.Status.SUCCESS, r.message))
    }

/**
 * Sends a single key-value pair, for example "like" to true or "rate" to 4, and uses no data
 * callback.
 */
private fun MovieDetailFragment.rate(vote: Pair<String, Any>) = call({ send("posts/${movie.id}/rate", mapOf(vote)) })

class BackClickListener(f: MovieDetailFragment) : FragmentBackListener(f)

class MenuClickListener(f: MovieDetailFragment) : MenuToggleListener(f)

class ExpandStoryClickListener(val f: MovieDetailFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val story = f.rootView.findViewById<TextView>(R.id.movie_story_tv)
        // Toggles between four lines and unlimited; any other starting value goes to four first.
        story.maxLines = if (story.maxLines == 4) Int.MAX_VALUE else 4
    }
}

/** Opens the film's first link, or a series' first episode. */
class WatchClickListener(val f: MovieDetailFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // A film link wins; only without one does it take the first series entry, its first
        // episode and that episode's first link, and with neither nothing opens.
        val links = f.movie.cinemaLinks
        (links?.film?.firstOrNull()?.link ?: links?.series?.firstOrNull()?.episodes?.firstOrNull()?.links?.firstOrNull()?.link)?.let(f::open)
    }
}

class FavoriteClickListener(val f: MovieDetailFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // A logged-out user is sent to authentication instead, and no request is made.
        if (!App.getPreferences().getBoolean(PrefKey.IS_LOGIN.toString(), false)) return (f.requireActivity() as MainActivity).openAuth()
        // A null result leaves favoriteState unchanged, so the button keeps its last state.
        f.call({ toggleFavorite(f.movie.id) }) { on -> on?.let { f.viewModel.favoriteState.value = it } }
    }
}

class FavoriteStateObserver(val f: MovieDetailFragment) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        // Hides the spinner and shows the button, selected when value is true.
        f.rootView.findViewById<View>(R.id.fav_pb).visibility = View.GONE
        f.rootView.findViewById<View>(R.id.fav_btn).apply { visibility = View.VISIBLE; isSelected = value }
    }
}

class LikeClickListener(val f: MovieDetailFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        f.rate("like" to true)
    }
}

class DislikeClickListener(val f: MovieDetailFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        f.rate("like" to false)
    }
}

class RatingChangeListener(val f: MovieDetailFragment) : RatingBar.OnRatingBarChangeListener {
    override fun onRatingChanged(bar: RatingBar, rating: Float, fromUser: Boolean) {
        // Ignores programmatic changes; the float is truncated, so 3.5 stars sends 3.
        if (fromUser) f.rate("rate" to rating.toInt())
    }
}

class MovieInfoClickListener(val f: MovieDetailFragment) : View.OnClickListener {
    override fun onClick(v: View) = f.nav(R.id.movieInfoFragment, "movie" to f.movie)
}

class ActorClickListener(val f: MovieDetailFragment) : (Cast) -> Unit {
    override fun invoke(actor: Cast) = f.nav(R.id.actorDetailFragment, "actor" to actor)
}

class RelatedMovieClickListener(val f: MovieDetailFragment) : (Post) -> Unit {
    override fun invoke(post: Post) = f.openPost(post)
}

class RelatedMoviesObserver(val f: MovieDetailFragment) : Observer<List<Post>> {
    override fun onChanged(value: List<Post>) {
        // Leaves out the post being shown and appends the rest to what the list already holds.
        f.relatedMovies.addAll(value.filter { it.id != f.movie.id })
        f.relatedMoviesAdapter.notifyDataSetChanged()
    }
}

class SeasonClickListener(val f: MovieDetailFragment) : (Pair<Season, Episode>) -> Unit {
    /**
     * Passes both the season and the episode of the tapped row.
     */
    override fun invoke(row: Pair<Season, Episode>) = f.nav(R.id.episodeDetailFragment, "season" to row.first, "episode" to row.second)
}

class DownloadLinkClickListener(val f: MovieDetailFragment) : (Film) -> Unit {
    override fun invoke(film: Film) {
        // A film without a link does nothing.
        film.link?.let(f::open)
    }
}

class PostObserver(val f: MovieDetailFragment) : Observer<ApiResult<Post>> {
    override fun onChanged(value: ApiResult<Post>) {
        // On missing data it reports the message as an error and returns before setupViews,
        // keeping the previous movie.
        f.movie = value.data ?: return f.handleResponse(DataWrapper(DataWrapper.Status.ERROR, value.message))
        f.setupViews()
    }
}
