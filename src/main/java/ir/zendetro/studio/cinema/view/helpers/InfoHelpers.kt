/*
 * Turns tags and categories into the text shown on the movie info screen; a null name gives an
 * empty string. Each named formatter is a separate TagFormatter with the same behaviour, so one
 * can be changed without touching the others.
 */
package ir.zendetro.studio.cinema.view.helpers

import ir.zendetro.studio.cinema.model.Category
import ir.zendetro.studio.cinema.model.Taxonomy
import ir.zendetro.studio.cinema.view.fragments.MovieInfoFragment
import com.cinema.client.app.base.FragmentBackListener

class BackButtonListener(f: MovieInfoFragment) : FragmentBackListener(f)

open class TagFormatter : (Taxonomy) -> CharSequence {
    override fun invoke(tag: Taxonomy) = tag.name.orEmpty()
}

object GenreFormatter : TagFormatter()
object CountryFormatter : TagFormatter()
object LanguageFormatter : TagFormatter()
object TimeFormatter : TagFormatter()
object ReleaseDateFormatter : TagFormatter()
object SubtitleFormatter : TagFormatter()
object AgeRangeFormatter : TagFormatter()

object CategoryFormatter : (Category) -> CharSequence {
    override fun invoke(category: Category) = category.name.orEmpty()
}
