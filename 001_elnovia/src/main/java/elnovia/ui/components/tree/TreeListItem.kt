package elnovia.ui.components.tree

import elnovia.model.components.TreePath

/**
 * Internal data class representing an item in the flattened list.
 */
internal data class TreeListItem<T>(
    val path: TreePath,
    val treeItem: TreeItem<T>,
    val selectable: Boolean,
    val level: Int,
)
