/*
 * Supplies images to HTML text in a TextView by returning an empty placeholder drawable at once
 * and filling it in when Glide delivers the image.
 */
package cinema.client.app.core.text

import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.text.Html
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/** Loads each <img> of the HTML into its drawable, then lays the text out again. */
class HtmlImageGetter(val textView: TextView) : Html.ImageGetter {
    override fun getDrawable(source: String?): Drawable {
        // Starts with no levels and zero bounds, so the image takes no space until it loads.
        val holder = LevelListDrawable()
        Glide.with(textView.context).load(source).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                holder.addLevel(1, 1, resource)
                // Level 1 shows the loaded drawable, and the bounds take its intrinsic size.
                holder.level = 1
                holder.setBounds(0, 0, resource.intrinsicWidth, resource.intrinsicHeight)
                // Reassigning the same text is what triggers the layout pass, so the new bounds
                // apply.
                textView.text = textView.text
            }

            // Clearing leaves the holder's loaded level as it is.
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
        return holder
    }
}
