/*
 * Side-menu rows keep their own checked flag and draw themselves into a DrawerAdapter holder.
 * setChecked only stores the flag, so a change shows up at the row's next bind.
 */
package ir.zendetro.studio.cinema.model

import android.graphics.drawable.Drawable
import com.cinema.client.app.adapters.DrawerAdapter

/** A row of the side menu; the checked row is drawn at full strength. */
abstract class DrawerItem<T : DrawerAdapter.ViewHolder> {
    protected var on = false

    fun setChecked(checked: Boolean) {
        on = checked
    }

    abstract fun bind(holder: T)
}

class DrawerSimpleItem(private val icon: Drawable?, private val title: String) : DrawerItem<DrawerAdapter.ViewHolder>() {
    override fun bind(holder: DrawerAdapter.ViewHolder) {
        holder.icon.setImageDrawable(icon)
        holder.title.text = title
        // Unchecked rows are dimmed to 60% opacity, and the checked row is drawn at full opacity.
        holder.itemView.alpha = if (on) 1f else 0.6f
    }
}
