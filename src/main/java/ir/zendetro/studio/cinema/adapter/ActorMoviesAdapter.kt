/*
 * Lets code that uses the adapter package name reach the adapters package's ActorMoviesAdapter.
 */
package ir.zendetro.studio.cinema.adapter

typealias ActorMoviesAdapter = ir.zendetro.studio.cinema.adapters.ActorMoviesAdapter
