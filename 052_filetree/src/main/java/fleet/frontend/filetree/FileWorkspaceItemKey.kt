/*
 * Key wrapping one integer entry id, so equality compares only that id.
 */
package fleet.frontend.filetree

data class FileWorkspaceItemKey(val fsEntryEid: Int)
