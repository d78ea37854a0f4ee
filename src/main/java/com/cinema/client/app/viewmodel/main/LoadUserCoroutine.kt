/*
 * Loads the user's profile into the content view model only when the stored login flag is set. A
 * failed request or missing data leaves userData as it was, and postValue lets this run off the
 * main thread.
 */
package com.cinema.client.app.viewmodel.main

import cinema.app.core.shared.viewmodel.main.ContentViewModel
import cinema.client.app.core.constants.PrefKey
import ir.zendetro.studio.cinema.App
import ir.zendetro.studio.cinema.network.request
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

class LoadUserCoroutine(private val vm: ContentViewModel, c: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (App.getPrefs().getBoolean(PrefKey.IS_LOGIN.toString(), false)) {
            request { profile() }.data?.let { vm.userData.postValue(it) }
        }
    }
}
