package com.cinema.client.app.utils

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

fun launchCoroutine(scope: CoroutineScope, context: CoroutineContext, start: CoroutineStart = CoroutineStart.DEFAULT, block: suspend CoroutineScope.() -> Unit) =
    scope.launch(context, start, block)

fun Context.showToastMessage(msg: String?) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
