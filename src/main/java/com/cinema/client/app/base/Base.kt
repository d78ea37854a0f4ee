/*
 * Common bases for activities, screen fragments and toolbar buttons. A fragment opens the detail
 * screen either with an id under "movieId" or with a full post under "movie". The button listeners
 * act on whatever activity hosts the fragment.
 */
package com.cinema.client.app.base

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import ir.zendetro.studio.cinema.model.Post
import ir.zendetro.studio.cinema.view.activities.MainActivity
import ircinemathemescinema.appinostudio.sandbox.android.R

open class BaseActivity : AppCompatActivity()

/** Every screen fragment of the main activity; a notification opens a post from the one shown. */
open class BaseFragment : Fragment() {
    fun openPost(postId: String) {
        NavHostFragment.findNavController(this).navigate(R.id.movieDetailFragment, bundleOf("movieId" to postId))
    }

    fun openPost(post: Post) {
        NavHostFragment.findNavController(this).navigate(R.id.movieDetailFragment, bundleOf("movie" to post))
    }
}

/** A screen's back button. */
open class FragmentBackListener(private val f: Fragment) : View.OnClickListener {
    override fun onClick(v: View) = f.requireActivity().onBackPressed()
}

/** A screen's menu button: opens the sliding menu, or closes it. */
open class MenuToggleListener(private val f: Fragment) : View.OnClickListener {
    /**
     * The cast throws unless the host activity is MainActivity.
     */
    override fun onClick(v: View) = (f.requireActivity() as MainActivity).toggle()
}
