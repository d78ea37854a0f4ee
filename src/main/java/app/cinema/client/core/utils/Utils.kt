/*
 * Forwards to loadImage with the same defaults, so nothing loads without a url or a drawable.
 */
package app.cinema.client.core.utils

import android.content.Context
import android.widget.ImageView
import cinema.app.core.shared.utils.loadImage

fun ImageView.load(context: Context, url: String? = null, backgroundDrawableRes: Int = 0) = loadImage(context, url, backgroundDrawableRes)
