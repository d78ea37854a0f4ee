package cinema.client.app.core.utils

import android.content.Context
import android.widget.ImageView

object CoroutineUtils {
    @JvmStatic
    fun loadImage(view: ImageView, context: Context, url: String?, res: Int, mask: Int) =
        cinema.app.core.shared.utils.CoroutineUtils.loadImage(view, context, url, res, mask)
}
