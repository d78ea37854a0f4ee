/*
 * Lets code in this package use the core preference keys under a local name.
 */
package com.cinema.client.app.prefs

typealias PrefKey = cinema.client.app.core.constants.PrefKey
