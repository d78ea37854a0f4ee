package ir.zendetro.studio.cinema.utils

import android.content.Context
import android.widget.ImageView
import cinema.app.core.shared.utils.loadImage

object CoroutineUtils {
    fun loadImage(view: ImageView, context: Context, url: String?) = view.loadImage(context, url)
}
