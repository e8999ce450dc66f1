package elnovia.model.components

/**
 * A linked path from leaf to root; a null parentPath marks a root key.
 */
data class TreePath(val key: Any, val parentPath: TreePath?)
