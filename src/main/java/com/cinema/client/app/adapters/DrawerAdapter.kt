/*
 * Shows the sliding menu's entries, with each item binding its own icon and title, and keeps one
 * entry checked. A tap checks the tapped row, unchecks the rest, redraws every row and reports the
 * position to the listener.
 */
package com.cinema.client.app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cinema.client.app.interfaces.DrawerClickListener
import ir.zendetro.studio.cinema.model.DrawerItem
import ircinemathemescinema.appinostudio.sandbox.android.R

class DrawerAdapter(val items: ArrayList<DrawerItem<DrawerAdapter.ViewHolder>>) : RecyclerView.Adapter<DrawerAdapter.ViewHolder>() {
    var listener: DrawerClickListener? = null

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val icon: ImageView = v.findViewById(R.id.drawer_item_icon)
        val title: TextView = v.findViewById(R.id.drawer_item_title)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_drawer, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each DrawerItem fills the holder itself, so items of different kinds share one row
        // layout.
        items[position].bind(holder)
        holder.itemView.setOnClickListener {
            // layoutPosition is read at tap time, so a recycled row reports the position it holds
            // now.
            items.forEachIndexed { i, item -> item.setChecked(i == holder.layoutPosition) }
            notifyDataSetChanged()
            listener?.onDrawerItemClick(holder.layoutPosition)
        }
    }
}
