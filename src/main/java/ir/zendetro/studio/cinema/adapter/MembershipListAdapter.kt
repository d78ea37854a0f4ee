/*
 * Lists memberships one per row in the platform's simple text item, filling each row from the
 * acc_membership_row string with the membership's title and expiry. The holder has no fields, so
 * binding casts the row view to TextView, which is that layout's root.
 */
package ir.zendetro.studio.cinema.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ir.zendetro.studio.cinema.model.Membership
import ircinemathemescinema.appinostudio.sandbox.android.R

class MembershipListAdapter(private val context: Context, private val items: List<Membership>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false)) {}

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = context.getString(R.string.acc_membership_row, items[position].title, items[position].expire)
    }
}
