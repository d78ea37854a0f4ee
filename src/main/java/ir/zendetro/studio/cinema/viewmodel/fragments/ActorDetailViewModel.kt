/*
 * The actor screen uses the archive's posts loader under another name.
 */
package ir.zendetro.studio.cinema.viewmodel.fragments

typealias ActorDetailViewModel = ir.zendetro.studio.cinema.viewmodel.archive.ArchiveViewModel
