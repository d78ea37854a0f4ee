/*
 * Shows a short toast with the given text from any Context.
 */
package com.cinema.client.app.utils

import android.content.Context
import android.widget.Toast

fun Context.showToastMessage(msg: String?) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
