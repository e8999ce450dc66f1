/*
 * Declares an entity type that is both a directory and a symlink.
 */
package fleet.frontend.filetree.fsentry.internal

interface FSDirectorySymlink : FSDirectory, FSSymlink
