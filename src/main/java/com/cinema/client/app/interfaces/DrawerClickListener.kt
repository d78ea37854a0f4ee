/*
 * Receives the position of the menu entry that was tapped.
 */
package com.cinema.client.app.interfaces

interface DrawerClickListener {
    fun onDrawerItemClick(i: Int)
}
