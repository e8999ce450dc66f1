/*
 * Declares an entity type that is both FSFile and FSSymlink.
 */
package fleet.frontend.filetree.fsentry.internal

internal interface FSFileSymlink : FSFile, FSSymlink
