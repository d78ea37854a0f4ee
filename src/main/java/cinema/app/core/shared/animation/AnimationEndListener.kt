/*
 * Turns an animation's end into a Runnable call and ignores start and repeat, so callers need not
 * implement all three callbacks.
 */
package cinema.app.core.shared.animation

import android.view.animation.Animation

open class AnimationEndListener(private val onEnd: Runnable) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}
    override fun onAnimationRepeat(animation: Animation) {}
    override fun onAnimationEnd(animation: Animation) = onEnd.run()
}
