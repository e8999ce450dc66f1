/*
 * Pairs a tree item with a boolean flag and a name, used as sort keys.
 */
package fleet.frontend.filetree

data class SortData(val item: WorkspaceTreeItem,
                    val isDirectory: Boolean,
                    val name: String)
