/*
 * Reformats a backend timestamp from yyyy-MM-dd HH:mm:ss to dd MMM yyyy HH:mm; null gives an empty
 * string, and any text that fails to parse is returned as it is.
 */
package cinema.app.core.shared.utils

import android.content.Context
import android.text.format.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

object DateFormatter {
    fun format(context: Context, date: String?): CharSequence = try {
        DateFormat.format("dd MMM yyyy HH:mm", SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date.orEmpty()))
    } catch (e: Exception) {
        date.orEmpty()
    }
}
