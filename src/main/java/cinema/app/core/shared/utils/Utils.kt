/*
 * Image and message helpers: loadImage drives Glide, showMessage picks the toast length from
 * MessageType, and ViewUtils exposes both as statics, with a short fade-in, for Java callers.
 */
package cinema.app.core.shared.utils

import android.content.Context
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import cinema.app.core.shared.enums.MessageType
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

/** Loads the url into the view, or the drawable res when there is no url; res also stands in while loading. */
fun ImageView.loadImage(context: Context, url: String? = null, res: Int = 0) {
    // With neither a url nor a drawable the view is left untouched, keeping whatever it already
    // shows.
    if (url.isNullOrEmpty() && res == 0) return
    val request = if (url.isNullOrEmpty()) Glide.with(context).load(res) else Glide.with(context).load(url).placeholder(res)
    // DiskCacheStrategy.ALL keeps both the original and the transformed image on disk.
    request.diskCacheStrategy(DiskCacheStrategy.ALL).into(this)
}

fun AppCompatActivity.showMessage(message: String?, type: MessageType = MessageType.INFO) {
    Toast.makeText(this, message, if (type == MessageType.ERROR) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
}

/** The image and animation helpers, as statics for the Java screens. */
object ViewUtils {
    @JvmStatic
    fun loadImage(view: ImageView, context: Context, url: String?, res: Int = 0) = view.loadImage(context, url, res)

    @JvmStatic
    fun createAnimation(view: View): Animation = AlphaAnimation(0.3f, 1f).apply { duration = 200L }

    @JvmStatic
    fun animateWithEndListener(view: View, listener: Animation.AnimationListener) =
        view.startAnimation(createAnimation(view).apply { setAnimationListener(listener) })
}
