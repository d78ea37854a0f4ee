package cinema.client.app.core.utils

import android.content.Context
import android.widget.ImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlin.coroutines.CoroutineContext

object CoroutineUtils {
    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext, start: CoroutineStart?, block: suspend CoroutineScope.() -> Unit, mask: Int, marker: Any?) =
        cinema.app.core.shared.utils.CoroutineUtils.launchCoroutine(scope, context, start, block, mask, marker)

    @JvmStatic
    fun loadImage(view: ImageView, context: Context, url: String?, res: Int, mask: Int) =
        cinema.app.core.shared.utils.CoroutineUtils.loadImage(view, context, url, res, mask)
}
