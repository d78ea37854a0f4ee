/*
 * Exposes the shared date formatter as a static method that Java code can call.
 */
package cinema.client.app.core.utils

import android.content.Context
import cinema.app.core.shared.utils.DateFormatter

object DateUtils {
    @JvmStatic
    fun formatDate(context: Context, date: String?) = DateFormatter.format(context, date)
}
