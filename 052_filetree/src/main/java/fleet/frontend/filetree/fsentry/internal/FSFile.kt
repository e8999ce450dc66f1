/*
 * Marker subtype of FSEntry that adds no members of its own.
 */
package fleet.frontend.filetree.fsentry.internal

interface FSFile : FSEntry
