/*
 * Fills a detail screen with one movie's metadata, read from the fragment arguments. onCreateView
 * inflates the layout, reads the Post and writes each list field into its text view through a
 * format string, joined by that field's formatter. An empty list shows the "unknown" string
 * instead. The back button gets a BackButtonListener bound to this fragment.
 */
package ir.zendetro.studio.cinema.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ir.zendetro.studio.cinema.model.Post
import ircinemathemescinema.appinostudio.sandbox.android.R
import ir.zendetro.studio.cinema.base.BaseFragment
import ir.zendetro.studio.cinema.view.helpers.BackButtonListener
import ir.zendetro.studio.cinema.view.helpers.GenreFormatter
import ir.zendetro.studio.cinema.view.helpers.CountryFormatter
import ir.zendetro.studio.cinema.view.helpers.LanguageFormatter
import ir.zendetro.studio.cinema.view.helpers.TimeFormatter
import ir.zendetro.studio.cinema.view.helpers.ReleaseDateFormatter
import ir.zendetro.studio.cinema.view.helpers.CategoryFormatter
import ir.zendetro.studio.cinema.view.helpers.SubtitleFormatter
import ir.zendetro.studio.cinema.view.helpers.AgeRangeFormatter
import kotlinx.android.synthetic.main.fragment_movie_info.view.*

class MovieInfoFragment : BaseFragment() {

    // Assigned first thing in onCreateView, so every later step can use it; reading it before then
    // throws.
    lateinit var rootView: View
    var movie: Post? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.fragment_movie_info, container, false)

        // The arguments must hold a Post under the key "movie": the non-null cast throws if the
        // key is missing, which also makes the let block below always run.
        movie = arguments?.getSerializable("movie") as Post

        movie?.let {
            // Each list field uses the same pattern: joinToString maps items through the formatter
            // and separates them with ", ", then every single quote is removed. For example,
            // formatted items "A'" and "B" give "A, B". An empty list puts the "unknown" string
            // into the same template.
            rootView.genre_tv.text = if (it.genre.isNotEmpty())
                getString(
                R.string.genreTag,
                it.genre.joinToString(transform = GenreFormatter).replace("\'", "")
            ) else getString(R.string.genreTag, resources.getString(R.string.unknown))

            rootView.country_tv.text = if (it.country.isNotEmpty())
                getString(
                R.string.countryTag,
                it.country.joinToString(transform = CountryFormatter).replace("\'", "")
            ) else getString(R.string.countryTag, resources.getString(R.string.unknown))

            // Score and view count have no empty check; their values go straight into the format
            // string.
            rootView.cinema_score_tv.text = getString(R.string.cinemaScore, it.rateAverage)

            rootView.language_tv.text = if (it.language.isNotEmpty())
                getString(
                R.string.language,
                it.language.joinToString(transform = LanguageFormatter).replace("\'", "")
            ) else getString(R.string.language, resources.getString(R.string.unknown))

            // Time values go through the same join, quote-stripping and "unknown" fallback as the
            // fields above.
            rootView.movie_time_tv.text = if (it.timeVideo.isNotEmpty())
                getString(
                R.string.movieTimeTag,
                it.timeVideo.joinToString(transform = TimeFormatter).replace("\'", "")
            ) else getString(R.string.movieTimeTag, resources.getString(R.string.unknown))

            rootView.release_date_tv.text = if (it.initialRelease.isNotEmpty())
                getString(
                R.string.releaseDateTag,
                it.initialRelease.joinToString(transform = ReleaseDateFormatter).replace("\'", "")
            ) else getString(R.string.releaseDateTag, resources.getString(R.string.unknown))

            rootView.movie_cat_tv.text = if (it.category.isNotEmpty())
                getString(
                R.string.movieCatTag,
                it.category.joinToString(transform = CategoryFormatter).replace("\'", "")
            ) else getString(R.string.movieCatTag, resources.getString(R.string.unknown))

            rootView.subtitle_tv.text = if (it.subtitleLang.isNotEmpty())
                getString(
                R.string.subtitleTag,
                it.subtitleLang.joinToString(transform = SubtitleFormatter).replace("\'", "")
            ) else getString(R.string.subtitleTag, resources.getString(R.string.unknown))

            rootView.age_range_tv.text = if (it.ageRange.isNotEmpty())
                getString(
                R.string.ageRangeTag,
                it.ageRange.joinToString(transform = AgeRangeFormatter).replace("\'", "")
            ) else getString(R.string.ageRangeTag, resources.getString(R.string.unknown))

            // Reads movie again rather than it; both refer to the same Post here.
            rootView.views_tv.text = getString(R.string.views, movie?.viewCount)
        }

        // The listener receives the fragment itself, so pressing back acts on this screen.
        rootView.back_btn.setOnClickListener(BackButtonListener(this))
        return rootView
    }
}
